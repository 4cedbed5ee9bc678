/*
 * Runs a phone-and-password login screen: it checks the typed phone number and password, confirms
 * that the host activity's agreement box is ticked, sends a login request and saves the returned
 * login data before handing it to LoginUtil. The root layout is built lazily: in onCreateView if
 * the fragment is already visible, otherwise on the first setUserVisibleHint call after the view
 * exists. The same screen also opens a country-code picker, the password-reset and registration
 * screens, code login, and a dialog that starts third-party logins.
 */
package cymetec.hzy.app.login

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import cymetec.hzy.app.R
import cymetec.hzy.app.util.PhoneAbbrUtil

import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.PhoneAbbrInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getInputPhone
import hzy.app.networklibrary.util.setInputPhone
import hzy.app.networklibrary.util.lineLogin
import hzy.app.networklibrary.util.kakaoLogin
import hzy.app.networklibrary.util.facebookLogin
import hzy.app.networklibrary.util.googleLogin
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView

class LoginFragmentByPwd : BaseFragment() {

    /**
     * Read from the "entryType" argument in onCreate; stays 0 when the fragment was built without
     * arguments.
     */
    private var entryType = 0
    /**
     * Index into the PhoneAbbrUtil list of the last chosen country code. It starts at 0 to match
     * the first entry that initView shows, and it is passed to the picker as the preselected row.
     */
    private var optionPhoneAbbr = 0
    /**
     * When false, requestData skips the network and passes "1" straight to initViewData.
     */
    private var isUserApi = true


    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null unless the fragment came from newInstance or was given a bundle some
        // other way, and then entryType keeps its default.
        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {

        }
    }

    /**
     * This can be called before the view is inflated, so the isInitView guard returns early. The
     * isInitRoot check makes sure initRootLayout runs at most once, however often visibility
     * flips.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    /**
     * super inflates mView. If the fragment is not yet visible, building the root layout waits
     * until setUserVisibleHint reports it visible.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_login_by_pwd
    }

    override fun initData() {

    }

    /**
     * Reloads the code list on each call and preselects optionPhoneAbbr. Picking the third entry
     * writes its code into textView and sets optionPhoneAbbr to 2, so the next open starts on that
     * row.
     */
    fun changePhoneType(textView: TextView) {
        AppUtil.hideInput(mContext)
        val optionsItems: ArrayList<PhoneAbbrInfo> = PhoneAbbrUtil.getPhoneAbbrList(mContext)
        PickerDialogUtil.initKindInfoPickerView(mContext, optionPhoneAbbr, optionsItems, object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, position: Int, v: View?) {
                val groupInfo: PhoneAbbrInfo = optionsItems[options1]
                textView.text = groupInfo.code
                optionPhoneAbbr = options1
            }
        }, getString(R.string.user_qingxuanze), R.color.black).show()
    }

    override fun initView(mView: View) {
        // Prefills the phone saved through setInputPhone and puts the cursor at its end.
        mView.findViewById<EditTextApp>(R.id.phone_edit).setText(mContext.getInputPhone())
        mView.findViewById<EditTextApp>(R.id.phone_edit).setSelection(mContext.getInputPhone().length)

        val optionsItems: ArrayList<PhoneAbbrInfo> = PhoneAbbrUtil.getPhoneAbbrList(mContext)
        // With an empty list the label keeps whatever text the layout gives it.
        if (!optionsItems.isEmpty()) {
            mView.findViewById<TextViewApp>(R.id.select_photo_type_text).text = optionsItems[0].code
        }
        mView.findViewById<TextViewApp>(R.id.select_photo_type_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            changePhoneType(mView.findViewById<TextViewApp>(R.id.select_photo_type_text))
        }

        mView.findViewById<LinearLayout>(R.id.forget_pwd_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Saves the typed phone into the same store that initView reads from, before opening
            // the password reset screen.
            mContext.setInputPhone(mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString())
            LoginDealActivity.newInstance(mContext, getString(R.string.chongshemima_str), Constant.ENTRY_TYPE_UPDATE_PWD, Constant.DEAL_TYPE_TO_NORMAL)
        }

        mView.findViewById<TextViewApp>(R.id.register_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            LoginLayoutActivity.newInstance(mContext, Constant.ENTRY_TYPE_REGISTER, Constant.DEAL_TYPE_TO_NORMAL, "注册账号")
        }

        mView.findViewById<ImageButton>(R.id.pwd_eye).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // A selected eye means the password is shown in plain text. After the transformation
            // method is swapped, the cursor is put back at the end of the text.
            mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected = !mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected
            var pwd: String = mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()
            if (mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected) {
                mView.findViewById<EditTextApp>(R.id.pwd_edit).transformationMethod = HideReturnsTransformationMethod.getInstance()//密码可见
                mView.findViewById<EditTextApp>(R.id.pwd_edit).setSelection(pwd.length)//设置光标位置
            } else {
                mView.findViewById<EditTextApp>(R.id.pwd_edit).transformationMethod = PasswordTransformationMethod.getInstance()//密码不可见
                mView.findViewById<EditTextApp>(R.id.pwd_edit).setSelection(pwd.length)//设置光标位置
            }
        }
        mView.findViewById<TextViewApp>(R.id.other_login_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            LoginLayoutActivity.newInstance(mContext, Constant.ENTRY_TYPE_LOGIN_BY_CODE, Constant.DEAL_TYPE_TO_NORMAL)
        }
        mView.findViewById<TextViewApp>(R.id.other_login_text2).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The dialog reports the chosen provider through onConfirmClick. Types 26, 27, 28 and
            // 30 call the LINE, Kakao, Facebook and Google login helpers; any other type does
            // nothing.
            LoginThirdDialogFragment.newInstance().apply {
                setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(type: Int) {
                        when (type) {
                            26 -> {
                                mContext.lineLogin()
                            }
                            27 -> {
                                mContext.kakaoLogin()
                            }
                            28 -> {
                                mContext.facebookLogin()
                            }
                            30 -> {
                                mContext.googleLogin()
                            }
                        }
                    }
                })
            }.show(mContext.supportFragmentManager, LoginThirdDialogFragment::class.java.name)
        }
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Each check runs only while its layout is visible, so a hidden field is never
            // validated.
            if (mView.findViewById<LinearLayout>(R.id.phone_layout).visibility == View.VISIBLE) {
                var phone = mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
                if (!AppUtil.isPhoneNo(phone)) {
                    mContext.showToast(getString(R.string.shuru_zhengque_shoujihao_str))
                    return@setOnClickListener
                }
            }
            if (mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility == View.VISIBLE) {
                var pwd = mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()
                // Together with the 20-character LengthFilter set at the end of initView, an
                // accepted password is 6 to 20 characters long.
                if (pwd.length < 6) {
                    mContext.showToast(getString(R.string.shuru_mima_tip_str))
                    return@setOnClickListener
                }
            }
            AppUtil.hideInput(mContext)

            // Each of the three known host activities must report agreement; a host of any other
            // type skips this check entirely.
            if (mContext is LoginLayoutActivity && !(mContext as LoginLayoutActivity).isAgreeXieyi()) {
                mContext.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                return@setOnClickListener
            }
            if (mContext is LoginAppbarLayoutActivity && !(mContext as LoginAppbarLayoutActivity).isAgreeXieyi()) {
                mContext.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                return@setOnClickListener
            }
            if (mContext is LoginLayoutTaskActivity && !(mContext as LoginLayoutTaskActivity).isAgreeXieyi()) {
                mContext.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                return@setOnClickListener
            }
            // The fields are read again here because the earlier values only exist inside the
            // visibility checks.
            val phone = mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
            val pwd: String = mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()
            requestData(phone, pwd)
        }
        // The password filter from AppUtil runs first, then the length cap; pasting 25 characters
        // keeps only the first 20.
        mView.findViewById<EditTextApp>(R.id.pwd_edit).filters = arrayOf<InputFilter>(AppUtil.getInputFilterPwd(), InputFilter.LengthFilter(20))
    }

    /**
     * Only editView is watched. On each change, confirmView is enabled only if every EditText in
     * views is non-empty; with no views passed it is always enabled.
     */
    private fun setTextWatch(editView: EditText, confirmView: View, vararg views: EditText) {
        editView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var isEnable = true
                views.forEach {
                    if (it.text.isNullOrEmpty()) {
                        isEnable = false
                    }
                }
                confirmView.isEnabled = isEnable
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    /**
     * Called from the confirm click after validation. It shows the loading dialog only on the
     * network path, so the isUserApi false branch never opens it.
     */
    fun requestData(phone: String, pwd: String) {
        AppUtil.hideInput(mContext)
        if (!isUserApi) {
            initViewData("1")
            return
        }
        mContext.showDialogLoading(true)
        requestLoginByPwd(phone, pwd)
    }

    /**
     * 手机号登录
     */
    private fun requestLoginByPwd(phone: String, pwd: String) {
        // The request always sends type "1" together with the typed phone and password.
        val loginBody = BaseRequestBody.LoginBody().apply {
            this.phone = phone
            this.password = pwd
            this.type = "1"
        }
        // On success the shared next handler runs first. If data is null nothing is saved and the
        // user stays on this screen. Errors go to the shared error handler.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().login(loginBody), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentByPwd, null, 1)
                t.data?.also {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentByPwd, errorInfo, null, 1)
            }

        })
    }

    private fun loginTemp(): LoginInfoBean {
        val loginInfoBean = LoginInfoBean()
        loginInfoBean.token = "1"
        loginInfoBean.userId = 1
        loginInfoBean.phone = if (mView.findViewById<EditTextApp>(R.id.phone_edit).text.isNullOrEmpty()) {
            "12300000000"
        } else {
            mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
        }
        return loginInfoBean
    }

    private fun initViewData(data: String) {
        // Old login data is cleared first, so nothing from a previous account is left mixed into
        // the new record.
        LoginUtil.clearLoginInfo(mContext) // 先清空旧的登录信息
        LoginUtil.setLoginInfo(mContext, data) // 保存的登录数据
        // isToMain always returns true, so dealLoginData always runs and the finish branch is
        // never taken.
        if (isToMain()) { // 去主页
            LoginUtil.dealLoginData(mContext, data)
        } else {
            mContext.finish()
        }
    }

    // 设置是否去主页
    private fun isToMain(): Boolean {
        return true
    }

    fun showKeyBoard(isShow: Boolean, height: Int) {

    }

    companion object {
        /**
         * Puts entryType in the bundle that onCreate reads it back from.
         */
        fun newInstance(entryType: Int) =
                LoginFragmentByPwd().apply {
                    arguments = Bundle().apply {
                        putInt("entryType", entryType)
                    }
                }
    }
}
