/*
 * Lets the user bind a phone number to their login by entering the number and an SMS code, then
 * stores the returned token and continues the login flow. The view is built lazily once it is both
 * created and visible, and initView wires the country-code picker, the send-code button and the
 * confirm button. Sending a code starts a countdown in which a Timer thread posts ticks to
 * mHandler, and initTime updates the button on the handler's thread. Confirming validates the
 * visible inputs and the host activity's agreement check, then calls one of two bind requests
 * depending on entryType, and initViewData saves the result.
 */
package cymetec.hzy.app.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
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
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import cymetec.hzy.app.R
import cymetec.hzy.app.util.PhoneAbbrUtil

import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.getInputPhone
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView

import java.util.Timer
import java.util.TimerTask

/**
 * The host activity types checked on confirm decide whether an agreement check applies, and
 * entryType picks which bind request runs.
 */
class LoginFragmentByBindPhone : BaseFragment() {
    /**
     * When false, requestData and requestGetCode skip the network and behave as if the request
     * succeeded, using locally built data.
     */
    private var isUserApi = true
    override fun getEmptyLayout() = mView!!.findViewById<FrameLayout>(R.id.root_layout)

    /**
     * Read from the arguments in onCreate; the value 5 selects requestBindPhone and every other
     * value selects requestBindPhoneUpdate.
     */
    private var entryType = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 when the key is absent, so a fragment not created through
            // newInstance takes the requestBindPhoneUpdate path.
            entryType = it.getInt("entryType")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
        }
    }

    //是否被用户进行查看
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Guards against the visibility callback arriving before onCreateView has produced the
        // view.
        if (!isInitView()) return
        // Paired with onCreateView: the root layout is built once, either at view creation if
        // already visible or later on the first visible hint.
        if (isUserVisible() && !isInitRoot()) initRootLayout()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) initRootLayout()
        return mView!!
    }

    override fun initData() {

    }

    /**
     * Index of the last chosen entry in the phone prefix list; it starts at 0 to match the entry
     * initView shows first, and it preselects that row each time the picker opens.
     */
    private var optionPhoneAbbr = 0

    fun changePhoneType(textView: TextView) {
        AppUtil.hideInput(mContext)
        // The list is fetched again on each open, and the listener indexes this same list, so the
        // chosen row and the code shown always come from one list.
        val phoneAbbrList = PhoneAbbrUtil.getPhoneAbbrList(mContext)
        PickerDialogUtil.initKindInfoPickerView(
            mContext,
            optionPhoneAbbr,
            phoneAbbrList,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(
                    options1: Int, options2: Int, options3: Int, options4: Int, v: View?
                ) {
                    textView.text = phoneAbbrList[options1].code
                    // Remembering the index makes the next picker open start on the current choice
                    // rather than the first entry.
                    optionPhoneAbbr = options1
                }
            },
            getString(R.string.user_qingxuanze),
            R.color.black
        ).show()
    }

    override fun initView(mView: View) {
        var phoneAbbrList = PhoneAbbrUtil.getPhoneAbbrList(mContext)
        // With an empty list the prefix text keeps whatever the layout defines.
        if(phoneAbbrList.isNotEmpty())
            mView.findViewById<TextViewApp>(R.id.select_photo_type_text).text = phoneAbbrList[0].code

        mView.findViewById<TextViewApp>(R.id.select_photo_type_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            changePhoneType(mView.findViewById<TextViewApp>(R.id.select_photo_type_text))
        }

        mView.findViewById<EditTextApp>(R.id.phone_edit).setText(mContext.getInputPhone())
        // Places the cursor after the prefilled number so typing appends to it.
        mView.findViewById<EditTextApp>(R.id.phone_edit).setSelection(mContext.getInputPhone().length)

        //确认绑定
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The phone and code checks only run for sections currently shown, so a hidden section
            // never blocks confirmation.
            if (mView.findViewById<LinearLayout>(R.id.phone_layout).visibility == View.VISIBLE) {
                val phone = mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
                if (!AppUtil.isPhoneNo(phone)) {
                    mContext.showToast(getString(R.string.shuru_zhengque_shoujihao_str))
                    return@setOnClickListener
                }
            }
            if (mView.findViewById<LinearLayout>(R.id.code_layout).visibility == View.VISIBLE) {
                val code = mView.findViewById<EditTextApp>(R.id.code_edit)
                if (TextUtils.isEmpty(code.text.toString())) {
                    mContext.showToast(getString(R.string.toast_shuru_yanzhengma_str))
                    return@setOnClickListener
                }
            }
            AppUtil.hideInput(mContext)
            // Only these three host activities have an agreement check; in any other host the
            // request goes ahead without one.
            when(mContext){
                is LoginLayoutActivity->{
                    if(!(mContext as LoginLayoutActivity).isAgreeXieyi()){
                        mContext.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                        return@setOnClickListener
                    }
                }
                is LoginAppbarLayoutActivity->{
                    if(!(mContext as LoginAppbarLayoutActivity).isAgreeXieyi()){
                        mContext.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                        return@setOnClickListener
                    }
                }
                is LoginLayoutTaskActivity->{
                    if(!(mContext as LoginLayoutTaskActivity).isAgreeXieyi()){
                        mContext.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                        return@setOnClickListener
                    }
                }
            }
            requestData(
                mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString(),
                mView.findViewById<EditTextApp>(R.id.code_edit).text.toString())
        }

        //重新获取短信验证码
        mView.findViewById<TextViewApp>(R.id.code_time_text2).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val phone = mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
            if (!AppUtil.isPhoneNo(phone)) {
                mContext.showToast(getString(R.string.shuru_zhengque_shoujihao_str))
                return@setOnClickListener
            }
            AppUtil.hideInput(mContext)
            // Disabled before the request so repeated taps cannot send several codes; error
            // re-enables it, while success leaves it to the countdown.
            mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = false
            requestGetCode(phone)
        }
    }


    private fun setTextWatch(editView: EditText, confirmView: View, vararg views: EditText) {
        editView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                var yesState = 0
                views.forEach {
                    if (it.text == null || it.text.isEmpty()) {
                        yesState = 0
                    } else {
                        yesState++
                    }
                }
                confirmView.isEnabled = yesState == views.size
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_login_by_bind_phone
    }

    fun showKeyBoard(isShow: Boolean, height: Int) {

    }

    fun requestData(phone: String, code: String) {
        AppUtil.hideInput(mContext)
        // The offline branch finishes the login straight away with data from loginTemp.
        if (!isUserApi) {
            initViewData(loginTemp())
            return
        }
        mContext.showDialogLoading(true)
        // Both branches rely on the loading dialog shown just above being closed by the shared
        // success and error handlers in the request callbacks.
        if (entryType == 5) {
            requestBindPhone(phone, code)
        } else {
            requestBindPhoneUpdate(phone, code)
        }

    }

    //获取短信验证码
    private var timer: Timer = Timer()
    /**
     * Rebuilt in next() for each countdown; only touched after next() has assigned it.
     */
    private lateinit var timerTask: TimerTask
    private val mHandler = @SuppressLint("HandlerLeak")
    /**
     * Lets initTime run on the handler's thread instead of the Timer thread, since it changes
     * views.
     */
    object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }

    fun requestGetCode(phone: String) {
        AppUtil.hideInput(mContext)
        if (!isUserApi) {
            BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)
            next()
            return
        }
        mContext.showDialogLoading(true)
        val body = BaseRequestBody.SendCodeBody()
        body.phone = phone
        // The request body sets only these two fields.
        body.smsType = "4"
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().sendCode(body), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentByBindPhone, null, 1)
                    // In debug builds a non-empty code returned by the server is filled into the
                    // code field, with the cursor at its end.
                    if (LogUtil.DEBUG) {
                        t.data?.let { code ->
                            if (code.isEmpty()) return@let
                            mView!!.findViewById<EditTextApp>(R.id.code_edit).setText(code)
                            mView!!.findViewById<EditTextApp>(R.id.code_edit)
                                .setSelection(code.length)
                        }
                    }
                    // Starts the countdown only after a successful send, so a failed send leaves
                    // the button usable.
                    this@LoginFragmentByBindPhone.next()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext, this@LoginFragmentByBindPhone, errorInfo, null, 1
                    )
                    mView!!.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = true
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks and drops queued messages so no tick reaches initTime after the
        // fragment is destroyed.
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Seconds left in the countdown; reset to 60 only when it reaches zero.
     */
    private var time: Int = 60
    private fun initTime() {
        // Example: the first tick runs at once and shows 59s, the tick one second later shows 58s,
        // and about 58 seconds after the first tick time hits 0, so the button is re-enabled,
        // reads the get-code text and 60 is restored.
        time--
        if (time <= 0) {
            timer.cancel()
            time = 60
            mView!!.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = true
            mView!!.findViewById<TextViewApp>(R.id.code_time_text2).text =
                getString(R.string.yzm_huoqu_tip_str)
            mView!!.findViewById<TextViewApp>(R.id.code_time_text2).visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the tip's space in the layout, so the surrounding
            // views do not shift when the countdown ends.
            mView!!.findViewById<TextViewApp>(R.id.code_tip_time_text).visibility = View.INVISIBLE
        } else {
            mView!!.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = false
            mView!!.findViewById<TextViewApp>(R.id.code_time_text2).text = "${time}s"
            mView!!.findViewById<TextViewApp>(R.id.code_time_text2).visibility = View.INVISIBLE
            mView!!.findViewById<TextViewApp>(R.id.code_tip_time_text).text = "${time}s"
            mView!!.findViewById<TextViewApp>(R.id.code_tip_time_text).visibility = View.VISIBLE
        }
    }


    private fun next() {
        mContext.showToast(getString(R.string.toast_yanzm_yifasong_str))
        // A cancelled java.util.Timer cannot schedule new tasks, so a fresh Timer is made after
        // cancelling the old one.
        timer.cancel()
        this.timer = Timer()
        this.timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }
        }
        // Zero delay makes the first tick immediate, then one tick per second.
        timer.schedule(timerTask, 0, 1000)
    }


    private fun requestBindPhone(phone: String, code: String) {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().bindPhone(phone, code), mContext, this,
            object : HttpObserver<LoginInfoBean>(mContext) {
                override fun next(t: BaseResponse<LoginInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentByBindPhone, null, 1)
                    // Login only proceeds when the response carries data; a null body ends with
                    // just the shared handling.
                    t.data?.let {
                        initViewData(it)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext, this@LoginFragmentByBindPhone, errorInfo, null, 1
                    )
                }
            }
        )

    }


    private fun requestBindPhoneUpdate(phone: String, code: String) {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().bindPhone(phone, code, null, 1), mContext, this,
            object : HttpObserver<LoginInfoBean>(mContext) {
                override fun next(t: BaseResponse<LoginInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentByBindPhone, null, 1)
                    t.data?.let {
                        mContext.showToastCenterText(t.msg)
                        initViewData(it)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext, this@LoginFragmentByBindPhone, errorInfo, null, 1
                    )
                }
            }
        )

    }

    /**
     * Builds login data locally: fixed token and user id, and the typed phone, or a fixed number
     * when the field is empty.
     */
    private fun loginTemp(): LoginInfoBean {
        val data = LoginInfoBean()
        data.token = "1"
        data.userId = 1
        data.phone  =  if (mView!!.findViewById<EditTextApp>(R.id.phone_edit).text.isNullOrEmpty()) {
            "13000000000"
        } else {
            mView!!.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
        }
        return data
    }

    private fun initViewData(data: LoginInfoBean) {
        // Old stored login info is cleared before the new token is saved, so no earlier session's
        // values remain.
        LoginUtil.clearLoginInfo(mContext)
        LoginUtil.setLoginInfo(mContext, data.token)
        // isToMain() always returns true, so only the dealLoginData branch runs.
        if (isToMain())
            LoginUtil.dealLoginData(mContext, data.token)
        else mContext.finish()
    }

    private fun isToMain(): Boolean {
        return true
    }

    companion object {
        /**
         * Passing entryType through arguments lets it survive fragment recreation, since onCreate
         * reads it back from the bundle.
         */
        fun newInstance(entryType: Int): LoginFragmentByBindPhone {
            val login = LoginFragmentByBindPhone()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            login.arguments = bundle
            return login
        }
    }
}
