/*
 * Runs the user settings screen. It loads the profile through userInfo, fills the avatar and phone
 * rows, and wires each row to a confirm dialog or another screen. An avatar change goes from the
 * picker to onActivityResult, then to uploadPhoto, which sends local files to OSS, and ends in
 * requestUpdateData, which saves headIcon as the avatar. Logout and account cancellation both go
 * through requestLeaveAccount. That method clears login info on success and opens the login
 * screen. isFromActResult and isFirstResume steer onResume so the profile is not fetched twice.
 * headIcon carries the avatar value from server load, to picker path, to uploaded file name.
 */
package cymetec.hzy.app.mine

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.common.AppTipDialogFragment
import cymetec.hzy.app.common.XieyiActivity
import cymetec.hzy.app.login.LoginDealActivity
import cymetec.hzy.app.login.LoginLayoutTaskActivity
import cymetec.hzy.app.login.LoginUtil

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import rx.Observable
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.GlideCacheUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getPayPassword
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getTuisongNotify
import hzy.app.networklibrary.util.setHttpUrlLocal
import hzy.app.networklibrary.util.setTuisongNotify
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil

import kotlinx.android.synthetic.main.mine_activity_setting.*

/**
 * @描述      设置页面
 */
class SettingActivity : AppBaseActivity() {
    // Set to true only in onActivityResult after a successful pick for request code 188. onResume
    // runs after that callback, reads the flag to skip the profile refetch and show the loading
    // dialog, and then resets it.
    private var isFromActResult = false
    /**
     * 是否第一次创建
     */
    private var isFirstResume: Boolean = true
    // Holds the server avatar after a load, then the local picked path, then the OSS file name
    // after upload; requestUpdateData sends whatever it holds at that moment.
    private var headIcon = ""

    companion object {
        /**
         * Starts the screen with no extras, so every open shows the same settings.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, SettingActivity::class.java))
        }
    }

    override fun getEmptyLayout(): View? = root_layout

    override fun getLayoutId(): Int = R.layout.mine_activity_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        // The push toggle is saved only here, so its state is kept whenever the screen leaves the
        // foreground, not at each tap.
        mContext.setTuisongNotify(tuisong_tb.isChecked())
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true, mContext.isDefaultSelector())
        layout_header.setTitle(getString(R.string.setting_setting))

        initLoginLayout()
        initClickPhoto()


        // Debug builds only: the two header texts switch the stored base URL flag between local
        // and online servers, and a toast confirms the choice.
        if (LogUtil.DEBUG) {
            layout_header.getFabiaoText().text = "本地"
            layout_header.getFabiaoText().visibility = if (LogUtil.DEBUG) View.VISIBLE else View.GONE
            layout_header.getFabiaoText2().text = "线上"
            layout_header.getFabiaoText2().visibility = if (LogUtil.DEBUG) View.VISIBLE else View.GONE

            layout_header.getFabiaoText().setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    mContext.setHttpUrlLocal(true)
                    mContext.showToast("使用本地Url")
                }
            })

            layout_header.getFabiaoText2().setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    mContext.setHttpUrlLocal(false)
                    mContext.showToast("使用线上Url")
                }
            })
        }
        logout_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                // The logout request Observable is built only when the user confirms, so
                // cancelling the dialog sends nothing.
                val appTipDialogFragment = AppTipDialogFragment.newInstance(getString(R.string.setting_tuichu_denglu_tip_str), getString(R.string.wenxin_tishi_str))
                appTipDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    /**
                     * 确定按钮点击
                     */
                    override fun onConfirmClick() {
                        requestLeaveAccount(BaseRequestUtil.getHttpApi().tuichudenglu())
                    }
                })
                val fragmentManager = mContext.supportFragmentManager
                appTipDialogFragment.show(fragmentManager, AppTipDialogFragment::class.java.name)
            }
        })


        // The cache row is hidden, yet its size text and click handler are still set, so making it
        // visible again needs no other change here.
        qingchuhuancun.setVisibility(View.GONE)
        var cacheSize = GlideCacheUtil.getInstance().getCacheSize(mContext)
        qingchuhuancun.setContentStr(cacheSize)
        qingchuhuancun.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val appTipDialogFragment = AppTipDialogFragment.newInstance(getString(R.string.setting_queding_qingchu_huancun))
                appTipDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    /**
                     * 确定按钮点击
                     */
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        GlideCacheUtil.getInstance().clearImageAllCache(mContext)
                        // The label is set to "0KB" directly after clearing rather than measuring
                        // the cache again.
                        qingchuhuancun.setContentStr("0KB")
                    }
                })
                val fragmentManager = supportFragmentManager
                appTipDialogFragment.show(fragmentManager, AppTipDialogFragment::class.java.name)
            }
        })

        // Loads the stored push preference into the toggle; onPause writes the toggle back.
        tuisong_tb.setChecked(mContext.getTuisongNotify())

        yijianfankui_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                YijianfankuiActivity.newInstance(mContext)
            }
        })

        about_us.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                AboutUsActivity.newInstance(mContext)
            }
        })

        yonghuxieyi.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // The number goes to XieyiActivity together with the title; this row passes 1 and
                // the privacy row below passes 2.
                XieyiActivity.newInstance(mContext, 1, getString(R.string.yonghu_xieyi_str_title))
            }
        })

        yingsixieyi.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                XieyiActivity.newInstance(mContext, 2, getString(R.string.yinsi_zhengce_str_title))
            }
        })
        qiehuanzhanghao_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                QiehuanzhanghaoActivity.newInstance(mContext)
            }
        })
        zhuxiao_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Confirming account cancellation calls requestZhuxiaoAccount without a code, so
                // the request is sent with code = null.
                val zhuxiaoTipDialogFragment = ZhuxiaoTipDialogFragment.newInstance()
                zhuxiaoTipDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        requestZhuxiaoAccount()
                    }
                })
                val fragmentManager = supportFragmentManager
                zhuxiaoTipDialogFragment.show(fragmentManager, ZhuxiaoTipDialogFragment::class.java.name)
            }
        })
        // Runs last so that every view and listener is in place before the first response can call
        // initViewData.
        initData()
    }

    // On the first resume only the login layout refreshes. After a successful avatar pick the
    // loading dialog is shown and no fetch happens. After returning from any other screen, or from
    // a cancelled pick, both flags are false and the profile is fetched again.
    override fun onResume() {
        super.onResume()
        // Called on every resume because login state can change on screens opened from here, such
        // as account switching.
        initLoginLayout()
        if (!isFromActResult && !isFirstResume) {
            requestData()
        }
        if (isFromActResult) {
            mContext.showDialogLoading(true)
        }
        isFromActResult = false
        isFirstResume = false
    }

    private fun initLoginLayout() {
        // The logout row shows only while the user is logged in.
        if (mContext.isLoginOnly()) {
            logout_text_layout.setVisibility(View.VISIBLE)
        }else{
            logout_text_layout.setVisibility(View.GONE)
        }
    }


    private fun initData() {
        // Shows the empty layout's loading state before the request. retry below repeats the same
        // two steps.
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        // On success the shared handler runs first, then initViewData is called only when data is
        // non-null. Errors go only to the shared error handler, so the views keep their old
        // content.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@SettingActivity, null)
                t.data?.let { initViewData(it) }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@SettingActivity, errorInfo, null)
            }
        })
    }

    // Runs on every successful load and registers the row listeners again each time. Each new
    // listener captures this info, so dialogs always use the latest profile.
    private fun initViewData(info: PersonInfoBean) {
        // A null avatar from the server becomes "", which shows the default drawable instead.
        headIcon = info.getHeadIcon() ?: ""
        if (headIcon.isEmpty()) {
            header_icon.setCircleImageUrl(R.drawable.morentouxiang_update)
        } else {
            header_icon.setCircleImageUrl(headIcon)
        }

        if (info.getPhone().isNullOrEmpty()) {
            // Writes the stored phone into info, so both the row text and the change-phone dialog
            // below show it when the server sends none.
            info.setPhone(mContext.getPhone())
        }

        shoujihao_text.setContentStr(AppUtil.hidePhone(info.getPhone()))
        // The password rows never show a value; only their click handlers matter.
        zhifumima_text.setContentStr("")
        denglumima_text.setContentStr("")


        shoujihao_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Uses the same masked phone as the row, so the full number is never shown in the
                // dialog.
                val contentStr = "当前登录手机号码为${AppUtil.hidePhone(info.getPhone())}，是否更换？"
                val appTipDialog = AppTipDialogFragment.newInstance(contentStr, "", R.color.gray_3, true, true, "更换", "取消")
                appTipDialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    /**
                     * 确定按钮点击
                     */
                    override fun onConfirmClick() {
                        LoginDealActivity.newInstance(mContext, "绑定手机号", Constant.ENTRY_TYPE_BIND_PHONE_UPDATE, Constant.DEAL_TYPE_TO_NORMAL)
                    }
                })
                val fragmentManager = supportFragmentManager
                appTipDialog.show(fragmentManager, AppTipDialogFragment::class.java.name)
            }
        })

        zhifumima_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                // With no stored pay password the set screen opens at once. Otherwise the user
                // must first type the current one. It is compared locally with the stored value: a
                // mismatch shows a toast, and a match opens the same set screen.
                if (mContext.getPayPassword().isEmpty()) {
                    LoginDealActivity.newInstance(mContext, "设置支付密码", Constant.ENTRY_TYPE_SET_PAY_PWD, Constant.DEAL_TYPE_TO_NORMAL)
                } else {
                    val dialogFragment = InputPayPwdDialogFragment.newInstance()
                    dialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick(content: String) {
                            if (content != mContext.getPayPassword()) {
                                mContext.showToast(getString(R.string.zhifu_mima_cuowu_str))
                            } else {
                                LoginDealActivity.newInstance(mContext, "设置支付密码", Constant.ENTRY_TYPE_SET_PAY_PWD, Constant.DEAL_TYPE_TO_NORMAL)
                            }
                        }
                    })
                    val fragmentManager = supportFragmentManager
                    dialogFragment.show(fragmentManager, InputPayPwdDialogFragment::class.java.name)
                }
            }
        })

        denglumima_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                LoginDealActivity.newInstance(mContext, "设置密码", Constant.ENTRY_TYPE_UPDATE_PWD, Constant.DEAL_TYPE_TO_NORMAL)
            }
        })

    }

    private fun initClickPhoto() {
        header_icon_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // 188 is the request code that onActivityResult matches to treat the result as a
                // new avatar.
                initPictureSelector(188)
            }
        })
    }

    // code defaults to null, which is what the confirm dialog uses.
    private fun requestZhuxiaoAccount(code: String? = null) {
        requestLeaveAccount(BaseRequestUtil.getHttpApi().zhuxiaoAccount(code = code))
    }

    /**
     * 退出登录、注销账号：请求成功后清除登录信息，回到登录页
     */
    private fun requestLeaveAccount(api: Observable<BaseResponse<String>>) {
        // Shows the loading dialog first. On success the shared handler runs, stored login info is
        // cleared, and the login screen opens with the finish-all deal type before this activity
        // finishes. On error only the shared handler runs and the user stays logged in.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(api, mContext, mContext, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, mContext, null, 1)
                LoginUtil.clearLoginInfo(mContext)
                LoginLayoutTaskActivity.newInstance(mContext, Constant.ENTRY_TYPE_LOGIN_BY_PWD, Constant.DEAL_TYPE_TO_FINISH_ALL)
                mContext.finish()
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, mContext, errorInfo, null, 1)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or missing data does nothing here, so isFromActResult stays false and
        // the next onResume refetches the profile.
        if (data != null && resultCode == RESULT_OK) {
            when (requestCode) {
                188 -> {
                    //1、修改头像
                    isFromActResult = true
                    val list = PictureSelector.obtainMultipleResult(data)
                    // selectionMode(1) limits the pick to one item. Any item that is not an image
                    // is skipped without upload.
                    list.forEach {
                        val pictureType = it.pictureType
                        if (pictureType.contains("image", true)) {
                            // Crop is on by default, so the cropped file is preferred whenever one
                            // was made.
                            val imagePath = if (it.isCut) it.cutPath else it.path
                            headIcon = imagePath
                            // The local image shows right away, before the upload finishes.
                            header_icon.setCircleImageUrl(headIcon)
                            uploadPhoto(headIcon)
                        }
                    }
                }
            }
        }
    }

    // A path that does not start with "http" (any case) counts as a local file and is uploaded to
    // OSS under DIR_IMG. An http URL or an empty value goes straight to requestUpdateData. Either
    // path ends with the server being told the avatar value.
    private fun uploadPhoto(imageUrl: String) {
        showDialogLoading(true)
        if (imageUrl != null && !imageUrl.isEmpty()) {
            if (!imageUrl.startsWith("http", true)) {
                OSSUploadUtil.uploadOss(mContext, imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                        LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize========" + Thread.currentThread().name, this@SettingActivity)
                    }

                    override fun onSuccess(fileName: String, filePath: String) {
                        LogUtil.show("====fileName=====$fileName=======filePath=======$filePath========" + Thread.currentThread().name, this@SettingActivity)
                        // The server is sent the OSS file name, not the local path, while the
                        // header keeps showing the local image.
                        headIcon = fileName
                        requestUpdateData()
                    }

                    override fun onFail() {
                        LogUtil.show("========" + Thread.currentThread().name, this@SettingActivity)
                        // On failure the loading dialog shown at the start is hidden here, because
                        // no update request follows to hide it.
                        showDialogLoading(false)
                        showToast("上传图片失败")
                    }
                })
            } else {
                requestUpdateData()
            }
        } else {
            requestUpdateData()
        }

    }

    private fun requestUpdateData() {
        // Only avatar is set in the body; the other fields keep the body's defaults.
        val body = BaseRequestBody.UpdateUserInfoBody()
        body.avatar = headIcon
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateUserInfo(body), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@SettingActivity, null, 1)
                // Shows the server's own message text on success.
                mContext.showToast(t.msg)
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@SettingActivity, errorInfo, null, 1)
            }
        })
    }

    // Asks for storage read and write access before opening the picker; both kinds of denial show
    // the same dialog, so no picker opens without permission.
    private fun initPictureSelector(requestCode: Int, isEnableCrop: Boolean = true) {
        val basePermission = object : BasePermission {
            override fun grantPermission(permission: String) {
                // Opens a single-image gallery with camera, free crop and no compression;
                // forResult sends the pick back to onActivityResult under requestCode.
                PictureSelector.create(mContext)
                        .openGallery(PictureMimeType.ofImage()) //图片
                        .theme(R.style.picture_QQ_style) //主题样式
                        .selectionMode(1)  //单选
                        .previewImage(true) //是否可预览图片
                        .imageSpanCount(3) //每行显示个数
                        .isCamera(true) //是否显示拍照按钮
                        .isGif(false) //是否显示gif图片
                        .isZoomAnim(true) //图片列表点击 缩放效果
                        .enableCrop(isEnableCrop)// 是否裁剪
                        .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
                        .showCropFrame(true)// 是否显示裁剪矩形边框
                        .showCropGrid(false)//是否显示裁剪矩形网格
                        .compress(false)//是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩
                        .minimumCompressSize(100)//小于100kb的图片不压缩
                        .forResult(requestCode) //结果回调onActivityResult code
            }

            override fun deniedAskPermission(permission: String) {
                PermissionUtil.showPermissionDialog(mContext, getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(permission: String) {
                PermissionUtil.showPermissionDialog(mContext, getString(R.string.duxie_quxian_jujue_tip_text))
            }
        }
        StringUtil.requestPermissions(mContext, basePermission, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

}
