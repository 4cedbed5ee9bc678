/*
 * Lets a logged-in user edit profile fields and save them to the server. On start, requestData
 * fetches the current profile and initViewData fills the views. Meanwhile, initAddressOption
 * searches the area list on an executor thread to preselect the located city. Each field row opens
 * a text, date, single-choice or area picker, and the result is written straight into the row text
 * or into the option fields. Saving runs confirm_text → uploadPhoto, which uploads a local avatar
 * to OSS when needed, then requestUpdateData builds the body from the views and, on success, posts
 * UpdateUserInfoEvent and finishes.
 */
package cymetec.hzy.app.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.common.InputContentDialogFragment
import cymetec.hzy.app.util.isNoLoginToLogin

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureConfig
import cn.luck.picture.lib.config.PictureMimeType

import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.OptionData
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLGs
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView
import hzy.app.pickerview.wheelview.TimePickerView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.mine_activity_userinfo_update.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description  用户基本信息修改
 */
class UpdateUserInfoActivity : AppBaseActivity() {

    /**
     * root_layout is handed to the base class as the layout for empty and loading states, which
     * showEmptyLoading in initData and retry relies on.
     */
    override fun getEmptyLayout(): View? {
        return root_layout
    }

    companion object {
        /**
         * Starts the screen only when isNoLoginToLogin returns true; on false nothing is started
         * and the caller gets no signal.
         */
        fun newInstance(mContext: BaseActivity) {
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            mContext.startActivity(Intent(mContext, UpdateUserInfoActivity::class.java))
        }
    }

    /**
     * Indices of the current area picker selection at its three levels. showChoose passes them as
     * the preselected position, and initAddressOption may seed the first two from the located
     * city.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0
    /**
     * optionSex is both an index into mListSex and the server's sex value. initViewData copies
     * info.sex into it and requestUpdateData sends it back as text, so 0 maps to the first picker
     * entry and any other value to the second.
     */
    private var optionSex = 0
    private var optionXingzuo = 0

    /**
     * Filled on the first picker open and reused afterwards, so each list is built once per
     * activity instance.
     */
    private val mListSex = ArrayList<String>()
    private val mListXingzuo = ArrayList<String>()

    /**
     * Area ids matching the chosen indices. An empty option1Id means no area has been recorded
     * yet, which initAddressOption checks before seeding.
     */
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""
    /**
     * headIcon holds either the server avatar URL, a local file path from the picker, or the OSS
     * file name after an upload; uploadPhoto tells these apart by the http prefix.
     */
    private var headIcon = ""
    private var backPhoto = ""
    /**
     * Request codes passed to the picture selector and compared in onActivityResult.
     * requestTypeLogo is also given to layout_photo_select and matched against
     * PhotoSelectEvent.requestCode in eventInfo.
     */
    private var requestTypeBackPhoto = 32
    private var requestTypeLogo = 33

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Edits the text of any TextView in a dialog prefilled with the view's hint and current text.
     * The view only changes when the dialog confirms, receiving the confirmed content.
     */
    private fun openInputContentDialog(
        textView: TextView,
        maxLength: Int = 60,
        isInputNumber: Boolean = false,
        isInputFloat: Boolean = false
    ) {
        // Taps inside the fast-click window are dropped so the dialog is not shown twice.
        if (AppUtil.isFastClick()) {
            return
        }
        // The first argument is the same mContext.hashCode() string that eventInfo compares with
        // PhotoSelectEvent.eventType.
        val inputContentDialogFragment = InputContentDialogFragment.newInstance(
            mContext.hashCode().toString(), textView.hint.toString(), textView.text.toString(),
            maxLength, isInputNumber, isInputFloat
        )
        inputContentDialogFragment.setMOnDismissListener(object :
            BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(content: String) {
                textView.text = content
            }
        })
        inputContentDialogFragment.show(
            supportFragmentManager,
            InputContentDialogFragment::class.java.name
        )
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_userinfo_update
    }

    override fun initView() {
        immersionBar().apply {
            AppUtil.setFullScreenAndMarginImmersion(
                this,
                mContext,
                layout_header,
                true,
                true
            )
        }

        layout_header.setTitle(getString(R.string.user_bianji_ziliao))
        layout_header.fabiaoText.text = getString(R.string.user_baocun_tip)
        layout_header.fabiaoText.setTextColor(resources.getColor(R.color.main_color))
        layout_header.fabiaoText.paint.isFakeBoldText = true
        // The header's text button gets the save text but stays hidden; saving goes through
        // confirm_text.
        layout_header.fabiaoText.visibility = View.GONE

        // Starts the background search that preselects the area picker from the located city; it
        // is launched before the profile request in initData.
        initAddressOption(getCityLocation())

        confirm_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // An avatar is required: headIcon must already be set, from the server data or
                // from a pick in onActivityResult, before any upload or request starts.
                if (headIcon.isEmpty()) {
                    showToast(getString(R.string.user_qing_shangchuan_toux))
                    return
                }
                if (nicheng.contentTextStr.isEmpty()) {
                    mContext.showToast("请输入昵称")
                    return
                }
                // uploadPhoto then decides whether an OSS upload has to finish before
                // requestUpdateData runs.
                AppUtil.hideInput(this@UpdateUserInfoActivity)
                uploadPhoto(headIcon)
            }
        })

        nicheng.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Uses the defaults: at most 60 characters, free text input.
                openInputContentDialog(nicheng.contentText)
            }
        })

        bianqian_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
            }
        })

        birthday.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                changeDate(birthday.contentText)
            }
        })

        xingzuo_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                changeXingzuo(xingzuo_text.contentText)
            }
        })

        sex_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                changeSex(sex_text.contentText)
            }
        })

        address_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                showChoose(address_text.contentText)
            }
        })

        // requestTypeLogo is passed here, and results arriving under that code are fed back to
        // this grid in onActivityResult.
        layout_photo_select.initData(
            mContext, 12, requestTypeLogo, null, AppUtil.getDisplayW()
            , 4, R.drawable.release_add
        )

        // Wires the avatar and back photo pickers; initData then shows the loading state and
        // requests the profile.
        initClickPhoto()

        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Picks a value from a two-entry list and stores the chosen index in optionSex. For example,
     * choosing the second entry sets optionSex to 1, which requestUpdateData later sends as "1".
     */
    private fun changeSex(textView: TextView) {
        AppUtil.hideInput(mContext)
        if (mListSex.isEmpty()) {
            mListSex.add(getString(R.string.user_xingbie_nan))
            mListSex.add(getString(R.string.user_xingbie_nv))
        }

        // optionSex preselects the current entry, so the picker opens on the value loaded by
        // initViewData or picked last.
        PickerDialogUtil.initStringPickerView(
            mContext, optionSex, mListSex, object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(
                    options1: Int,
                    option2: Int,
                    options3: Int,
                    v: Int,
                    v1: View?
                ) {

                    textView.text = mListSex[options1]
                    optionSex = options1
                }
            }, getString(R.string.user_xuanze_xingbie), R.color.black
        ).show()
    }

    /**
     * Same flow as changeSex but backed by xingzuo_array. optionXingzuo only remembers the index
     * for the next opening and is not sent by requestUpdateData.
     */
    private fun changeXingzuo(textView: TextView) {
        AppUtil.hideInput(mContext)
        if (mListXingzuo.isEmpty()) {
            val xingzuoArray = resources.getStringArray(R.array.xingzuo_array)
            mListXingzuo.addAll(xingzuoArray)

        }

        PickerDialogUtil.initStringPickerView(
            mContext, optionXingzuo, mListXingzuo, object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(
                    options1: Int,
                    option2: Int,
                    options3: Int,
                    v: Int,
                    v1: View?
                ) {

                    textView.text = mListXingzuo[options1]
                    optionXingzuo = options1
                }
            }, "选择星座", R.color.black
        ).show()
    }

    /**
     * Opens a date picker bounded from 1 January 1900 to now. It is preselected on the current
     * text or, when that is empty, on the same day sixteen years before today.
     */
    private fun changeDate(textView: TextView) {
        AppUtil.hideInput(mContext)
        val birthday = textView.text.toString()
        val selectedDate = Calendar.getInstance()
        selectedDate.add(Calendar.YEAR, -16)
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        if (birthday.isNotEmpty()) {
            // Nonempty text must be in the yyyy-MM-dd pattern, the same pattern onTimeSelect
            // writes, for parse to succeed.
            selectedDate.time = sdf.parse(birthday)
        }

        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so month 0 here is January.
        startDate.set(1900, 0, 1)


        val endDate = Calendar.getInstance()

        PickerDialogUtil.initTimePickView(
            mContext,
            object : TimePickerView.OnTimeSelectListener {
                // The chosen date is only shown in the row; it reaches the server when
                // requestUpdateData reads birthday.contentTextStr.
                override fun onTimeSelect(date: Date, v: View?) {
                    val timeStr = sdf.format(date)
                    textView.text = timeStr

                }
            },
            selectedDate, startDate, endDate, "选择出生日期"
        ).show()

    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Reloads the profile the same way initData does, showing the loading state first.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Copies the server profile into the views and into headIcon and optionSex, which saving reads
     * back. It runs only when the response carries data.
     */
    private fun initViewData(info: PersonInfoBean) {
        this.headIcon = info.headIcon ?: ""
        // An empty avatar shows the default drawable while headIcon stays empty, so confirm_text
        // refuses to save until a photo is picked.
        if (headIcon.isEmpty()) {
            header_icon.setCircleImageUrl(R.drawable.morentouxiang_update)
        } else {
            header_icon.setCircleImageUrl(headIcon)
        }
        nicheng.contentStr = info.nickname

        zhenshixingming.contentStr = info.nameReal

        optionSex = info.sex

        sex_text.contentStr =
            getString(if (optionSex == 0) R.string.user_xingbie_nan else R.string.user_xingbie_nv)

        // A null or empty birthday is shown as empty text, which requestUpdateData turns back into
        // null.
        if (info.birthday.isNullOrEmpty()) {
            birthday.contentStr = ""
        } else {
            birthday.contentStr = info.birthday
        }

        xuexiao_text.contentStr = info.schoolName
        xuehao_text.contentStr = info.studentId

    }

    /**
     * Finds the first second-level area whose name equals city and records its indices and ids, so
     * showChoose opens on that area. An empty city skips the search entirely.
     */
    private fun initAddressOption(city: String) {
        var isTransFinally = false
        if (city.isNotEmpty()) {
            // getAreaList is called on the calling thread before the executor starts reading
            // areaList1.
            OptionData.getAreaList(mContext)
            val cached = ExecutorObj.newExecutorService()
            // The search runs on an executor thread, and option1, option2, option1Id and option2Id
            // are written back on the main thread after initAddressOption returns.
            cached.execute(object : Runnable {
                override fun run() {
                    run {
                        val size = OptionData.areaList1.size
                        for (i in 0 until size) {
                            val area1Bean = OptionData.areaList1[i]
                            val area2Size = area1Bean.child.size
                            for (ii in 0 until area2Size) {
                                val area2Bean = area1Bean.child[ii]
                                // Matching is by exact name on the second level only; option3 and
                                // option3Id are left untouched.
                                if (area2Bean.name == city) {
                                    isTransFinally = true
                                    runOnUiThread {
                                        // If the user has already confirmed an area through
                                        // showChoose, option1Id is set and this late result is
                                        // ignored.
                                        if (option1Id.isEmpty()) {
                                            option1 = i
                                            option1Id = area1Bean.id
                                            option2 = ii
                                            option2Id = area2Bean.id
                                        }
                                    }
                                    // This break leaves the inner loop, and isTransFinally then
                                    // stops the outer loop, so only the first match counts.
                                    break
                                }
                            }
                            if (isTransFinally) {
                                break
                            }
                        }
                    }
                }
            })
        }

    }

    /**
     * Opens the three-level area picker at the stored indices. Confirming stores all three indices
     * and ids but shows only the second-level name.
     */
    private fun showChoose(textView: TextView) {
        AppUtil.hideInput(this)

        OptionData.getAreaList(mContext)
        PickerDialogUtil.initCityPickView(
            mContext,
            option1,
            option2,
            option3,
            OptionData.areaList1,
            OptionData.areaList2,
            null,
            OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, v, v1 ->
                val area1Bean = OptionData.areaList1[options1].name
                // For example, options1 = 2 and options2 = 0 shows areaList2[2][0].name. The id
                // lookups need areaList2 and areaList3 to hold entries at every chosen index.
                val area2Bean = OptionData.areaList2[options1][options2].name
                option1Id = OptionData.areaList1[options1].id
                option2Id = OptionData.areaList2[options1][options2].id
                option3Id = OptionData.areaList3[options1][options2][options3].id

                textView.text = area2Bean
                option1 = options1
                option2 = options2
                option3 = options3

            }, getString(R.string.user_xuanze_suozaidi), R.color.black
        ).show()
    }


    /**
     * Loads the profile. On success the shared handler runs and initViewData fills the views,
     * while a null data body leaves them unchanged. On error the shared error handler gets the
     * message.
     */
    private fun requestData() {

        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfo(), mContext, this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(bean: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@UpdateUserInfoActivity, null)
                    val userInfo = bean.data
                    userInfo?.let {
                       initViewData(it)
                    }

                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@UpdateUserInfoActivity, errorInfo, null
                    )
                }
            })
    }


    /**
     * Builds the update body from the current views and fields, so any pending avatar upload must
     * have set headIcon first, as uploadPhoto arranges.
     */
    private fun requestUpdateData() {

        val body = BaseRequestBody.UpdateUserInfoBody()
        body.avatar = headIcon
        body.nickname = nicheng.contentTextStr
        body.nameReal = zhenshixingming.contentTextStr
        body.sex = optionSex.toString()
        // An empty birthday is sent as null instead of empty text.
        body.birthday = if (birthday.contentTextStr.isNullOrEmpty()) null else birthday.contentTextStr
        body.schoolName = xuexiao_text.contentTextStr
        body.studentId = xuehao_text.contentTextStr

        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().updateUserInfo(body), mContext, this@UpdateUserInfoActivity,
            object : HttpObserver<String>(mContext) {
                // On success, shows the server message, posts UpdateUserInfoEvent tagged with this
                // class name and closes the screen. On error the screen stays open with its edits.
                override fun next(bean: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@UpdateUserInfoActivity, null, 1)
                    mContext.showToastCenterText(bean.msg)

                    val userInfoEvent = UpdateUserInfoEvent()
                    userInfoEvent.setEventType(UpdateUserInfoActivity::class.java.name)
                    EventBusUtil.post(userInfoEvent)
                    finish()
                }
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext, this@UpdateUserInfoActivity, errorInfo, null, 1
                    )
                }

            })

    }

    /**
     * Both handlers open the picker: the avatar uses the library's CHOOSE_REQUEST with cropping
     * on, and the back photo uses requestTypeBackPhoto with cropping off.
     */
    private fun initClickPhoto() {
        header_icon_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                initPictureSelector(PictureConfig.CHOOSE_REQUEST)

            }
        })


        back_photo_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                initPictureSelector(requestTypeBackPhoto, false)

            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A pick that returns no data is ignored, as is any result whose code is not RESULT_OK.
        if (data == null) return
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 图片选择
                var selectList = PictureSelector.obtainMultipleResult(data)

                // Only image entries are used; if several come back, the last one wins.
                for (media in selectList) {
                    val pictureMimeType = media.pictureType
                    if (pictureMimeType.contains("image", true)) {
                        // When the picker cropped the image, the cropped file is used. headIcon is
                        // now a local path, which uploadPhoto will upload before saving.
                        headIcon = if (media.isCut) media.cutPath else media.path
                        header_icon.setCircleImageUrl(headIcon)
                    }
                }
            } else if (requestCode == requestTypeLogo) {
                // Each returned path becomes a PhotoListBean, and the whole list is handed to the
                // grid through setData.
                val list = PictureSelector.obtainMultipleResult(data)
                var newList = ArrayList<PhotoListBean>()
                for (index in list.indices) {
                    var photoListBean = PhotoListBean()
                    photoListBean.setPhotoPath(list[index].path)
                    newList.add(photoListBean)
                }

                layout_photo_select.setData(mContext, newList)
            } else if (requestCode == requestTypeBackPhoto) {
                // 图片选择
                var selectList = PictureSelector.obtainMultipleResult(data)

                for (media in selectList) {
                    val pictureMimeType = media.pictureType
                    if (pictureMimeType.contains("image", true)) {
                        // The back photo is opened without cropping, so media.path is used; the
                        // placeholder tip is hidden and the image shown.
                        backPhoto = media.path
                        shangchuan_tip_img.visibility = View.GONE
                        back_photo_img.visibility = View.VISIBLE
                        back_photo_img.setImageURLGs(backPhoto, R.drawable.default_placeholder, 2)
                    }
                }
            }
        }
    }


    /**
     * @param isEnableCrop 是否裁剪
     * */
    private fun initPictureSelector(requestCode: Int, isEnableCrop: Boolean = true) {
        // Opens the gallery only after storage read and write permissions are granted. Both denial
        // paths show the same explanation dialog and open no picker. requestCode goes to
        // forResult, which is how onActivityResult tells the avatar, grid and back photo results
        // apart.
        StringUtil.requestPermissions(mContext!!, object : BasePermission {
            @SuppressLint("CheckResult")
            override fun grantPermission(name: String) {
                PictureSelector.create(mContext)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_QQ_style)

                    .selectionMode(PictureConfig.SINGLE)
                    .previewImage(true)
                    .imageSpanCount(3)
                    .isCamera(true)
                    .isGif(false)
                    .isZoomAnim(true)
                    .enableCrop(isEnableCrop)
                    .freeStyleCropEnabled(true)
                    .showCropFrame(true)
                    .showCropGrid(false)
                    .compress(false)
                    .synOrAsy(true)
                    .minimumCompressSize(100)
                    .forResult(requestCode)
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(
                    mContext!!, getString(R.string.duxie_quxian_jujue_tip_text)
                )
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(
                    mContext!!, getString(R.string.duxie_quxian_jujue_tip_text)
                )
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
    }

    /**
     * Takes the avatar value from confirm_text. Empty values and http URLs go straight to
     * requestUpdateData; anything else is treated as a local file and uploaded to OSS under
     * Constant.DIR_IMG first.
     */
    private fun uploadPhoto(imageUrl: String) {

        // onFail hides this dialog itself; on the other paths it is left open while
        // requestUpdateData runs.
        showDialogLoading(true)

        if (imageUrl.isEmpty()) {
            requestUpdateData()
        } else if (imageUrl.startsWith("http", true)) {
            requestUpdateData()
        } else {
            OSSUploadUtil.uploadOss(mContext, imageUrl, Constant.DIR_IMG,
                object : OSSUploadProgressCallback {
                    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                        LogUtil.show(
                            "=======current=======" + current + "===========currentSize======" + currentSize
                                    + "==========totalSize=======" + totalSize
                                    + "========" + Thread.currentThread().name,
                            this@UpdateUserInfoActivity
                        )
                    }

                    override fun onSuccess(fileName: String, filePath: String) {
                        LogUtil.show(
                            "====fileName=====" + fileName + "=======filePath=======" + filePath
                                    + "========" + Thread.currentThread().name,
                            this@UpdateUserInfoActivity
                        )
                        // The uploaded name replaces the local path, so the update body sends the
                        // OSS name instead of the device path.
                        headIcon = fileName
                        requestUpdateData()
                    }

                    // On failure no update request is made; the dialog is hidden and a toast
                    // shown, so the user can tap save again.
                    override fun onFail() {
                        LogUtil.show(
                            "========" + Thread.currentThread().name,
                            this@UpdateUserInfoActivity
                        )
                        showDialogLoading(false)
                        showToast("上传图片失败")
                    }
                })
        }
    }

    /**
     * Makes the same decision as uploadPhoto for a back photo value. When an upload is needed, the
     * OSS name is stored in backPhoto, and every path ends in
     * layout_photo_select.requestUploadPhoto.
     */
    private fun uploadPhotoBack(imageUrl: String) {

        showDialogLoading(true)

        if (imageUrl.isEmpty()) {
            layout_photo_select.requestUploadPhoto(mContext)
        } else if (imageUrl.startsWith("http", true)) {
            layout_photo_select.requestUploadPhoto(mContext)
        } else {
            OSSUploadUtil.uploadOss(mContext, imageUrl, Constant.DIR_IMG,
                object : OSSUploadProgressCallback {
                    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                        LogUtil.show(
                            "=======current=======" + current + "===========currentSize======" + currentSize
                                    + "==========totalSize=======" + totalSize
                                    + "========" + Thread.currentThread().name,
                            this@UpdateUserInfoActivity
                        )
                    }

                    override fun onSuccess(fileName: String, filePath: String) {
                        LogUtil.show(
                            "====fileName=====" + fileName + "=======filePath=======" + filePath
                                    + "========" + Thread.currentThread().name,
                            this@UpdateUserInfoActivity
                        )
                        backPhoto = fileName
                        layout_photo_select.requestUploadPhoto(mContext)
                    }

                    override fun onFail() {
                        LogUtil.show(
                            "========" + Thread.currentThread().name,
                            this@UpdateUserInfoActivity
                        )
                        showDialogLoading(false)
                        showToast("上传图片失败")
                    }
                })
        }
    }

    /**
     * Runs on the main thread for PhotoSelectEvent. Only events tagged with this activity's
     * hashCode string and carrying requestTypeLogo trigger requestUpdateData, so events from other
     * screens or with other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        if (event.eventType == mContext.hashCode().toString()) {
            if (event.requestCode == requestTypeLogo) {
                requestUpdateData()
            }
        }
    }

}
