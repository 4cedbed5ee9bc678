/*
 * Runs a login screen where the user signs in with a phone number and an SMS code. Tapping the
 * code button checks the phone number and requests a code. On success, next() starts a Timer that
 * posts a message every second to mHandler, and initTime runs on the handler's thread to count the
 * button down from 60 before enabling it again. Tapping confirm checks the visible fields and the
 * host activity's agreement flag, then requestData sends the login, and the returned string goes
 * to initViewData. The root layout is built the first time the fragment is visible, and onDestroy
 * stops the timer and its pending messages.
 */
package cymetec.hzy.app.login

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cymetec.hzy.app.R
import cymetec.hzy.app.util.PhoneAbbrUtil
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getInputPhone
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView
import java.util.Timer
import java.util.TimerTask

class LoginFragmentByCode : BaseFragment() {

    companion object {
        /**
         * Puts entryType into the arguments bundle, which onCreate reads back, so the value comes
         * back when the fragment is rebuilt from its arguments.
         */
        fun newInstance(entryType : Int): LoginFragmentByCode {
            val fm = LoginFragmentByCode()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fm.arguments = bundle
            return fm
        }
    }

    /**
     * Stays 0 when there is no arguments bundle, or when the key is missing, because getInt falls
     * back to 0.
     */
    private var entryType : Int = 0

    /**
     * Index of the chosen dialing prefix in PhoneAbbrUtil's list. It starts at 0 to match the
     * entry initView shows, is passed to the picker as the first selection, and is updated on each
     * pick.
     */
    private var optionPhoneAbbr = 0

    /**
     * Assigned only in next(), just before it is scheduled.
     */
    private lateinit var timerTask: TimerTask

    // When false, the API is skipped and local stub data is used instead
    private var isUserApi = true

    /**
     * Replaced in next(), because a java.util.Timer that has been cancelled throws
     * IllegalStateException on any later schedule call.
     */
    private var timer = Timer()

    /**
     * Timer tasks run on the Timer's own background thread, so each tick is posted here and
     * initTime changes views on the thread this Handler is bound to.
     */
    private var mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }

    /**
     * Seconds left in the countdown. initTime decrements before it displays, so the first tick
     * shows 59, and the value goes back to 60 when it reaches 0.
     */
    private var time = 60

    override fun getEmptyLayout(): View {
        // Throws if called before the view exists, because mView is force-unwrapped.
        var mView = this.mView!!
        return mView.findViewById(R.id.root_layout);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            entryType = bundle.getInt("entryType")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before the view exists there is nothing to build; onCreateView covers that case once it
        // runs.
        if (!isInitView()) {
            return
        }
        if (isUserVisible()) {
            // Builds the root layout only once, the first time the fragment becomes visible to the
            // user.
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // If the fragment is not visible yet, the root layout is built later in
        // setUserVisibleHint.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_login_by_code
    }

    override fun initData() {
    }

    /**
     * Hides the keyboard and reloads the prefix list. On selection it writes the chosen code into
     * the given TextView and keeps the index, so the next picker opens on it.
     */
    fun changePhoneType(textView : TextView) {
        AppUtil.hideInput(this.mContext as Activity)
        val phoneAbbrList = PhoneAbbrUtil.getPhoneAbbrList(this.mContext!!)
        val pvOptions = PickerDialogUtil.initKindInfoPickerView(this.mContext!!, this.optionPhoneAbbr,
            phoneAbbrList, object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(
                    options1: Int,
                    options2: Int,
                    options3: Int,
                    options4: Int,
                    v: View?
                ) {
                    textView.text = phoneAbbrList[options1].code
                    optionPhoneAbbr = options1
                }
            }, getString(R.string.user_qingxuanze), R.color.black)
        pvOptions.show()
    }

    override fun initView(mView: View) {
        val phoneAbbrList = PhoneAbbrUtil.getPhoneAbbrList(this.mContext!!)
        // With an empty list the label keeps its layout text, and no index is read.
        if (phoneAbbrList.isNotEmpty()) {
            mView.findViewById<TextViewApp>(R.id.select_photo_type_text).text = phoneAbbrList[0].code
        }
        mView.findViewById<TextViewApp>(R.id.select_photo_type_text).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Ignores rapid repeat taps, the same as the other click handlers.
                if (AppUtil.isFastClick()) {
                    return
                }
                changePhoneType(mView.findViewById<TextViewApp>(R.id.select_photo_type_text))
            }
        })

        // Fills in the last entered phone number and puts the cursor at its end.
        mView.findViewById<EditTextApp>(R.id.phone_edit).setText(mContext!!.getInputPhone())
        mView.findViewById<EditTextApp>(R.id.phone_edit).setSelection(mContext!!.getInputPhone().length)

        mView.findViewById<TextViewApp>(R.id.register_text).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                LoginLayoutActivity.newInstance(mContext!!, Constant.ENTRY_TYPE_REGISTER, Constant.DEAL_TYPE_TO_NORMAL, "注册账号")
            }
        })
        mView.findViewById<TextViewApp>(R.id.other_login_text).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                LoginLayoutTaskActivity.newInstance(mContext!!, Constant.ENTRY_TYPE_LOGIN_BY_PWD, Constant.DEAL_TYPE_TO_NORMAL)
            }
        })
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Fields are checked only when their layout is visible. The order is phone, then
                // code, then agreement; the first failure shows a toast and stops the login.
                if (mView.findViewById<LinearLayout>(R.id.phone_layout).visibility == View.VISIBLE) {
                    if (!AppUtil.isPhoneNo(mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString())){
                        mContext.showToast(getString(R.string.shuru_zhengque_shoujihao_str))
                        return
                    }
                }
                if (mView.findViewById<LinearLayout>(R.id.code_layout).visibility == View.VISIBLE) {
                    if (TextUtils.isEmpty(mView.findViewById<EditTextApp>(R.id.code_edit).text.toString())){
                        mContext.showToast(getString(R.string.toast_shuru_yanzhengma_str))
                        return
                    }
                }
                AppUtil.hideInput(mContext as Activity)
                // The agreement is checked only for these three host activity types; any other
                // host goes straight to the request.
                when (mContext) {
                    is LoginLayoutActivity -> {
                        if (!(mContext as LoginLayoutActivity).isAgreeXieyi()) {
                            mContext.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                            return
                        }
                    }
                    is LoginAppbarLayoutActivity -> {
                        if (!(mContext as LoginAppbarLayoutActivity).isAgreeXieyi()) {
                            mContext.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                            return
                        }
                    }
                    is LoginLayoutTaskActivity -> {
                        if (!(mContext as LoginLayoutTaskActivity).isAgreeXieyi()) {
                            mContext.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                            return
                        }
                    }
                }
                requestData(mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString(),
                    mView.findViewById<EditTextApp>(R.id.code_edit).text.toString())
            }
        })
        mView.findViewById<TextViewApp>(R.id.code_time_text2).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val toString = mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
                if (!AppUtil.isPhoneNo(toString)) {
                    mContext.showToast(getString(R.string.shuru_zhengque_shoujihao_str))
                    return
                }
                AppUtil.hideInput(mContext as Activity)
                // The button is disabled before the request so a second tap cannot send again. It
                // is enabled again in error() or when the countdown ends.
                mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = false
                requestGetCode(toString)
            }
        })
    }

    /**
     * Enables confirmView only while every field in views is non-empty. editView only triggers the
     * check and is not tested unless it is also in views; with no views, confirmView is always
     * enabled.
     */
    private fun setTextWatch(editView: EditText, confirmView: View, vararg views: EditText) {
        editView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                var isNoNull = true
                for (i in views.indices) {
                    if (views[i].text.isNullOrEmpty()) {
                        isNoNull = false
                    }
                }
                confirmView.isEnabled = isNoNull
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    fun requestData(phone : String, code : String) {
        AppUtil.hideInput(mContext as Activity)
        // With isUserApi false, the login string "1" is stored at once through initViewData, with
        // no network call.
        if (!isUserApi) {
            initViewData("1")
            return
        }
        mContext.showDialogLoading(true)
        requestLoginByCode(phone, code)
    }

    fun requestGetCode(phone : String) {
        AppUtil.hideInput(mContext as Activity)
        if (!isUserApi) {
            // The stub path runs the same success handling and countdown as a real response.
            BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)
            next()
            return
        }
        mContext.showDialogLoading(true)
        val body = BaseRequestBody.SendCodeBody()
        body.phone = phone
        body.smsType = "1"
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().sendCode(body), mContext, this, object: HttpObserver<String>(mContext){
            override fun next(response: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentByCode, null, 1)
                // When LogUtil.DEBUG is set, non-empty response data is put into the code field,
                // with the cursor at its end.
                if (LogUtil.DEBUG) {
                    val str = response.data
                    if (!str.isNullOrEmpty()) {
                        mView.findViewById<EditTextApp>(R.id.code_edit).setText(str)
                        mView.findViewById<EditTextApp>(R.id.code_edit).setSelection(str.length)
                    }
                }
                // The countdown starts only after a successful send.
                next()
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentByCode, errorInfo, null, 1)
                // After a failure the button is enabled again so the user can retry; no countdown
                // runs.
                mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = true
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops new ticks and drops messages already queued, so initTime does not run after the
        // fragment is destroyed.
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Example: time 60 goes to 59 on the first tick, shows "59s" in code_tip_time_text and hides
     * the code button. On the 60th tick time reaches 0, the timer is cancelled, time goes back to
     * 60 and the button shows its prompt again.
     */
    private fun initTime() {
        time--
        if (time <= 0) {
            timer.cancel()
            time = 60
            mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = true
            mView.findViewById<TextViewApp>(R.id.code_time_text2).text = getString(R.string.yzm_huoqu_tip_str)
            mView.findViewById<TextViewApp>(R.id.code_time_text2).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.code_tip_time_text).visibility = View.INVISIBLE
        } else {
            mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = false
            mView.findViewById<TextViewApp>(R.id.code_time_text2).text = time.toString() + "s"
            mView.findViewById<TextViewApp>(R.id.code_time_text2).visibility = View.INVISIBLE
            mView.findViewById<TextViewApp>(R.id.code_tip_time_text).text = time.toString() + "s"
            mView.findViewById<TextViewApp>(R.id.code_tip_time_text).visibility = View.VISIBLE
        }
    }

    private fun next() {
        mContext.showToast(getString(R.string.toast_yanzm_yifasong_str))
        // Cancels any countdown already running, so two timers never tick together, then makes a
        // new Timer because the old one cannot be reused.
        timer.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }
        }
        // With a delay of 0, the first tick fires at once, so "59s" shows immediately and then
        // changes every 1000 ms.
        timer.schedule(timerTask, 0, 1000)
    }

    fun showKeyBoard(isShow : Boolean, height : Int) {

    }

    private fun requestLoginByCode(phone : String, code: String) {
        val body = BaseRequestBody.LoginBody()
        body.phone = phone
        body.code = code
        body.type = "2"
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().login(body), mContext, this, object : HttpObserver<String>(mContext){
            override fun next(response: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentByCode, null, 1)
                val bean = response.data
                // If the data is null, only nextInfoCommon runs and the user stays on this screen.
                bean?.let { initViewData(it) }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentByCode, errorInfo, null, 1)
            }
        })
    }

    /**
     * Builds a LoginInfoBean from the phone field and uses a fixed number when the field is empty.
     */
    private fun loginTemp() : LoginInfoBean {
        val bean = LoginInfoBean()
        bean.token = "1"
        bean.userId = 1
        bean.phone = if (mView.findViewById<EditTextApp>(R.id.phone_edit).text.isNullOrEmpty()) {
            "18712341234"
        } else {
            mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
        }
        return bean
    }

    private fun initViewData(loginString : String) {
        // Clears stored login info before saving the new string, so values from an earlier login
        // are not mixed in.
        LoginUtil.clearLoginInfo(mContext!!)
        LoginUtil.setLoginInfo(mContext, loginString)
        // isToMain always returns true, so dealLoginData runs and the finish branch is never
        // taken.
        if (isToMain()) {
            LoginUtil.dealLoginData(mContext, loginString)
        } else {
            mContext.finish()
        }
    }

    private fun isToMain(): Boolean {
        return true
    }
}
