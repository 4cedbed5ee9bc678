/*
 * Lets the user pick and crop an avatar and saves it to their profile. Tapping the avatar row asks
 * for storage permission and opens the image picker with request code 188, and onActivityResult
 * keeps the chosen local path in headIcon and previews it. The confirm button then calls
 * uploadPhoto. A local file is sent to OSS first and headIcon is replaced with the uploaded file
 * name; when headIcon is empty or already a web address, uploadPhoto goes straight to
 * requestUpdateData. A successful update closes the host activity.
 */
package cymetec.hzy.app.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import cymetec.hzy.app.R

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil

/**
 * 完善用户资料
 */
class BaseInfoFragment : BaseFragment() {

    /**
     * Taken from the "entryType" argument in onCreate; stays 0 when no arguments are set.
     */
    private var entryType = 0

    /**
     * Holds the avatar in one of three forms: empty, a local file path from the picker, or an OSS
     * file name or http URL ready to send as the avatar field.
     */
    var headIcon = ""

    companion object {
        /**
         * Arguments go through a Bundle so the entry type survives when the system recreates the
         * fragment.
         */
        fun newInstance(entryType: Int = 0): BaseInfoFragment {
            val fragment = BaseInfoFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getEmptyLayout(): View? {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
        }
    }

    override fun retry() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility can change before the view exists; in that case onCreateView does the setup
        // instead.
        if (!isInitView()) {
            return
        }
        // The isInitRoot check stops a page that is already set up from being set up again each
        // time it becomes visible.
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_base_info
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Covers the case where the fragment is already visible when its view is made;
        // setUserVisibleHint covers it becoming visible later.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    override fun initData() {

    }

    override fun initView(mView: View) {
        initClickPhoto()
        mView.findViewById<LinearLayout>(R.id.confirm_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Returns early when AppUtil.isFastClick reports a rapid repeat tap, so one
                    // press starts only one upload.
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    var isShowIcon =
                        mView.findViewById<LinearLayout>(R.id.header_icon_layout).visibility == View.VISIBLE
                    // An avatar is required only while the avatar row is shown. When the row is
                    // hidden, an empty headIcon still goes on to uploadPhoto, which then skips the
                    // upload.
                    if (isShowIcon && headIcon.isEmpty()) {
                        mContext.showToast(
                            getString(R.string.toast_shanchuan_toux_str)
                        )
                        return
                    }
                    uploadPhoto(headIcon)
                }
            })
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(),
            mContext,
            this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                // On success the shared handler runs first, then a non-null data object fills
                // headIcon and the stored user info.
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@BaseInfoFragment, null)
                    t.data?.run {
                        initViewData(this)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@BaseInfoFragment, errorInfo, null)
                }
            })
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initViewData(info: PersonInfoBean) {
        // A null avatar becomes an empty string, which uploadPhoto treats as nothing to upload.
        headIcon = info.headIcon ?: ""
        mContext.setUserInfo(info)
    }

    private fun initClickPhoto() {
        mView.findViewById<LinearLayout>(R.id.header_icon_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // 188 is the request code that onActivityResult checks to recognise the picker's
            // result.
            initPictureSelector(188)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other request code, a cancel, or no data are ignored here.
        if (data != null && requestCode == 188 && resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            // initPictureSelector sets single selection, but if several images came back the last
            // one would win, because each one overwrites headIcon.
            for (it in selectList) {
                val mimeType = it.pictureType
                if (mimeType.contains("image", true)) {
                    //图片
                    val uploadPath = if (it.isCut) it.cutPath else it.path
                    headIcon = uploadPath
                    //加载本地图片
                    mView.findViewById<CircleImageView>(R.id.header_icon).setCircleImageUrl(
                        headIcon
                    );
                }
            }
        }
    }

    private fun initPictureSelector(requestCode: Int) {
        // Both storage permissions are requested together. Only a grant opens the gallery, and
        // both kinds of denial show the same storage permission dialog.
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(this@BaseInfoFragment)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_QQ_style)
                    .imageSpanCount(3)// 每行显示个数
                    .selectionMode(1)// 单选
                    .previewImage(true)// 是否可预览图片
                    .isCamera(true)
                    .isGif(false)// 是否显示gif图片
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .enableCrop(true)// 是否裁剪
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .compress(false)// 是否压缩
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(requestCode)
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(
                    mContext,
                    getString(R.string.quanxian_cunchu_str)
                )
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(
                    mContext,
                    getString(R.string.quanxian_cunchu_str)
                )
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    internal fun uploadPhoto(imageUrl: String) {
        // The loading dialog is shown before any path is taken; the OSS failure callback hides it
        // again and shows a toast.
        mContext.showDialogLoading(true)
        if (imageUrl.isEmpty()) {
            requestUpdateData()
            return
        }
        if (imageUrl.startsWith("http",true)) {
            requestUpdateData()
            return
        }
        OSSUploadUtil.uploadOss(
            mContext,
            imageUrl,
            Constant.DIR_IMG,
            object : OSSUploadProgressCallback {
                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show(
                        "====fileName=====" + fileName + "=======filePath=======" + filePath + "========" + Thread.currentThread().name,
                        this@BaseInfoFragment
                    )
                    // The OSS file name, not the local path, becomes the avatar value sent to the
                    // server.
                    headIcon = fileName
                    requestUpdateData()
                }

                override fun onFail() {
                    LogUtil.show(
                        "========" + Thread.currentThread().name,
                        this@BaseInfoFragment
                    )
                    mContext.showDialogLoading(false)
                    mContext.showToast("上传图片失败")
                }

                override fun onUploading(
                    current: Int,
                    currentSize: String,
                    totalSize: String
                ) {

                }
            })
    }

    /**
     * 请求修改数据
     */
    private fun requestUpdateData() {
        // Sends whatever headIcon holds at call time, so it must run after the OSS success
        // callback has replaced a local path.
        val body = BaseRequestBody.UpdateUserInfoBody()
        body.avatar = headIcon
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateUserInfo(body), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(response: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@BaseInfoFragment, null, 1)
                    mContext.showToast(response.msg)
                    // Success closes the whole host activity, not just this fragment.
                    mContext.finish()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@BaseInfoFragment, errorInfo, null, 1)
                }
            })
    }
}
