/*
 * Drives a reset-password screen: the user picks a phone prefix, enters a phone number, requests
 * an SMS code, types a new password twice and confirms. initView wires every click. The confirm
 * handler checks only the rows that are visible, then the host activity's agreement flag, then
 * calls requestData; requestUpdatePwd finishes the host activity on success. The code button
 * starts a 60-second countdown in which a Timer thread sends messages to mHandler, and initTime
 * updates the labels. onDestroy stops both the timer and mHandler.
 */
package cymetec.hzy.app.login

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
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
import hzy.app.networklibrary.util.getInputPhone
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView

import java.util.Timer
import java.util.TimerTask

class LoginFragmentByUpdatePwd:BaseFragment() {

    private var entryType = 0
    /**
     * Index into the PhoneAbbrUtil list, passed to the picker as its initial selection so it
     * reopens on the last choice; 0 matches the listBean[0] code shown by initView.
     */
    private var optionPhoneAbbr = 0//当前选择的号码位置

    companion object{
        /**
         * entryType goes into the arguments Bundle so it survives fragment re-creation; onCreate
         * reads it back.
         */
        fun newInstance(entryType: Int): LoginFragmentByUpdatePwd {
            val fragment = LoginFragmentByUpdatePwd()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_login_by_update_pwd
    }

    override fun getEmptyLayout(): View? {
        return mView.findViewById(R.id.root_layout)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 when the key is missing, matching the field's initial value.
            entryType = it.getInt("entryType")
        }
    }


    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if(!isInitRoot()){

        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The root layout is built lazily the first time the fragment becomes visible after its
        // view exists; the isInitRoot check keeps it from being built twice.
        if(!isInitView()){
            return
        }
        if (isUserVisible()) {
            if(!isInitRoot()){
                initRootLayout()
            }
        }
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Covers a fragment that is already visible when its view is created, since
        // setUserVisibleHint may have run before mView existed and returned early.
        if(isUserVisible()){
            initRootLayout()
        }
        return mView
    }


    fun changePhoneType(textView: TextView) {
        // The keyboard is hidden first so it does not cover the picker; only options1 is used, to
        // write the chosen code into textView and remember its index.
        AppUtil.hideInput(mContext)
        val listBean = PhoneAbbrUtil.getPhoneAbbrList(mContext)
        PickerDialogUtil.initKindInfoPickerView(
                mContext,
                optionPhoneAbbr,
                listBean,
                OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, options4, v ->
                    textView.text = listBean[options1].code
                    optionPhoneAbbr = options1
                },
                getString(R.string.user_qingxuanze), R.color.black
        ).show()
    }


    override fun initData() {
    }


    override fun initView(mView: View) {
            val listBean = PhoneAbbrUtil.getPhoneAbbrList(mContext)
            if (listBean.isNotEmpty()) {
                mView.findViewById<TextViewApp>(R.id.select_photo_type_text).text =
                        listBean[0].code
            }
            mView.findViewById<TextViewApp>(R.id.select_photo_type_text).setOnClickListener {
                if(AppUtil.isFastClick()){
                    return@setOnClickListener
                }
                val select_photo_type_text = mView.findViewById<TextViewApp>(R.id.select_photo_type_text)
                changePhoneType(select_photo_type_text)
            }
            // Prefill order: the logged-in phone comes first, and the previously typed phone is
            // used only if that leaves the field empty; setSelection puts the cursor after the
            // text.
            mView.findViewById<EditTextApp>(R.id.phone_edit).setText(mContext.getPhone())//如果有登陆就使用登陆的号码
            mView.findViewById<EditTextApp>(R.id.phone_edit).setSelection(mContext.getPhone().length)
            val phone = mView.findViewById<EditTextApp>(R.id.phone_edit).text
            if(phone.isNullOrEmpty()){
                mView.findViewById<EditTextApp>(R.id.phone_edit).setText(mContext.getInputPhone())//如果有之前输入过，就用之前输入过的
                mView.findViewById<EditTextApp>(R.id.phone_edit).setSelection(mContext.getInputPhone().length)
            }

            mView.findViewById<ImageButton>(R.id.pwd_eye).setOnClickListener {
                if(AppUtil.isFastClick()){
                    return@setOnClickListener
                }
                // The selected state of the eye button means the password is shown in plain text;
                // each tap flips it.
                mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected =!mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected
                val text = mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()
                if (mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected) {
                    mView.findViewById<EditTextApp>(R.id.pwd_edit).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    // Changing transformationMethod can move the cursor, so it is put back at the
                    // end of the current text.
                    mView.findViewById<EditTextApp>(R.id.pwd_edit).setSelection(text.length)
                } else {
                    mView.findViewById<EditTextApp>(R.id.pwd_edit).transformationMethod = PasswordTransformationMethod.getInstance()
                    mView.findViewById<EditTextApp>(R.id.pwd_edit).setSelection(text.length)
                }
            }
        // Same toggle as pwd_eye, applied to the second password field.
        mView.findViewById<ImageButton>(R.id.pwd_eye2).setOnClickListener {
            if(AppUtil.isFastClick()){
                return@setOnClickListener
            }
            mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected =!mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected
            val text = mView.findViewById<EditTextApp>(R.id.pwd_edit2).text.toString()
            if (mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected) {
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).transformationMethod = HideReturnsTransformationMethod.getInstance()
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).setSelection(text.length)
            } else {
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).transformationMethod = PasswordTransformationMethod.getInstance()
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).setSelection(text.length)
            }
        }
            mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
                if(AppUtil.isFastClick()){
                    return@setOnClickListener
                }
                // Each check runs only when its layout is VISIBLE, so hidden rows are skipped; the
                // first failing check shows a toast and stops the click.
                if(mView.findViewById<LinearLayout>(R.id.phone_layout).visibility == View.VISIBLE) {
                    val phone = mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
                    if (!AppUtil.isPhoneNo(phone)) {
                        mContext.showToast(getString(R.string.shuru_zhengque_shoujihao_str))
                        return@setOnClickListener
                    }
                }
                if(mView.findViewById<LinearLayout>(R.id.code_layout).visibility == View.VISIBLE) {
                    val code = mView.findViewById<EditTextApp>(R.id.code_edit)
                    if (TextUtils.isEmpty(code.text.toString())) {
                        mContext.showToast(getString(R.string.toast_shuru_yanzhengma_str))
                        return@setOnClickListener
                    }
                }
                if(mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility == View.VISIBLE) {
                    val pwd = mView.findViewById<EditTextApp>(R.id.pwd_edit)
                    // Minimum length is 6, for example "12345" is rejected; the filters set below
                    // cap pwd_edit at 20 characters.
                    if (pwd.text.toString().length < 6) {
                        mContext.showToast(getString(R.string.mima_shuru_with_limit_str))
                        return@setOnClickListener
                    }
                }
                if(mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility == View.VISIBLE){
                    val pwd2 = mView.findViewById<EditTextApp>(R.id.pwd_edit2).text.toString()
                    // Exact string comparison against pwd_edit, so "abc123" and "abc123 " count as
                    // different.
                    if (pwd2 != mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()) {
                        mContext.showToast(getString(R.string.toast_mima_buyizhi_str))
                        return@setOnClickListener
                    }
                }

                // Only the three host activity types below are asked for agreement; any other host
                // skips this check.
                AppUtil.hideInput(mContext)
                if(mContext is LoginLayoutActivity){
                    if(!(mContext as LoginLayoutActivity).isAgreeXieyi()){
                        mContext.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                        return@setOnClickListener
                    }
                }
                if(mContext is LoginAppbarLayoutActivity){
                    if(!(mContext as LoginAppbarLayoutActivity).isAgreeXieyi()){
                        mContext.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                        return@setOnClickListener
                    }
                }
                if(mContext is LoginLayoutTaskActivity){
                    if(!(mContext as LoginLayoutTaskActivity).isAgreeXieyi()){
                        mContext.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                        return@setOnClickListener
                    }
                }
                // Values are read at click time; code_edit is read and sent even when code_layout
                // is hidden.
                requestData(mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString(),
                        mView.findViewById<EditTextApp>(R.id.code_edit).text.toString(),
                        mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString())

            }


        // The InputFilter from AppUtil limits which characters are accepted, and LengthFilter caps
        // the length at 20.
        mView.findViewById<EditTextApp>(R.id.pwd_edit).filters = arrayOf(AppUtil.getInputFilterPwd(), InputFilter.LengthFilter(20))
        mView.findViewById<TextViewApp>(R.id.code_time_text2).setOnClickListener {
            if(AppUtil.isFastClick()){
                return@setOnClickListener
            }
                val phoneStr = mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
                if (!AppUtil.isPhoneNo(phoneStr)) {
                    mContext.showToast(getString(R.string.shuru_zhengque_shoujihao_str))
                    return@setOnClickListener
                }
                AppUtil.hideInput(mContext)
                // The button is disabled before the request so repeated taps cannot send twice; it
                // is enabled again on request error or when the countdown ends.
                mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = false
                requestGetCode(phoneStr)
            }
    }

    /**
     * Sets confirmView enabled only when every field in views is non-empty; editView itself is
     * checked only if it is also passed in views, and an empty views list always enables
     * confirmView.
     */
    private fun setTextWatch(editView: EditText, confirmView: View, vararg views: EditText) {
        editView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var isAllHas = true
                for (text in views) {
                    if (text.text.isNullOrEmpty()) {
                        isAllHas = false
                    }
                }
                confirmView.isEnabled = isAllHas
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun onResume() {
        super.onResume()
        if(!isInitRoot()){

        }
    }

    /**
     * 修改密码
     */
    fun requestData(phone:String,code: String,pwd:String) {
        AppUtil.hideInput(mContext)
        // When isUserApi is false no request is sent and the host activity is finished at once.
        if (!isUserApi) {
            initViewData()
            return
        }
        mContext.showDialogLoading(true)
        requestUpdatePwd(phone,code,pwd)
    }

    /**
     * 获取验证码
     */
    fun requestGetCode(phone:String){
        AppUtil.hideInput(mContext)
        // The path without the network still runs nextInfoCommon and starts the countdown, so the
        // screen behaves as if a code was sent.
        if (!isUserApi) {
            BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)
            next()
            return
        }
        mContext.showDialogLoading(true)
        val mModel = BaseRequestBody.SendCodeBody()
        mModel.phone = phone
        mModel.smsType = "2"
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().sendCode(mModel), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentByUpdatePwd, null, 1)
                // In debug builds, non-empty response data is copied into the code field with the
                // cursor at its end.
                if(LogUtil.DEBUG){
                    val data = t.data
                    if(!data.isNullOrEmpty()){
                        mView.findViewById<EditTextApp>(R.id.code_edit).setText(data)
                        mView.findViewById<EditTextApp>(R.id.code_edit).setSelection(data.length)
                    }
                }
                next()
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentByUpdatePwd, errorInfo, null, 1)
                // Re-enables the code button because the countdown, which would enable it later,
                // never started.
                mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = true
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer and clearing pending messages keeps initTime from running and
        // touching mView after the fragment is destroyed.
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    private var timerTask: TimerTask? = null
    /**
     * When false, requestData and requestGetCode take their branches that skip the network.
     */
    private var isUserApi = true

    /**
     * Replaced with a new Timer in next() because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    private var timer = Timer()

    /**
     * TimerTask.run executes on the Timer's own thread; sending a message here moves initTime onto
     * the looper thread of this Handler, where views may be changed.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }

    /**
     * Seconds left in the countdown; initTime puts it back to 60 when the countdown ends.
     */
    private var time = 60

    private fun initTime() {
        // Pre-decrement with a first tick at delay 0: 60 becomes 59 at once and "59s" is shown;
        // when time goes from 1 to 0 the countdown ends, so the code button returns after about 59
        // seconds.
        if (--time <= 0) {
            timer.cancel()
            time = 60
            mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = true
            mView.findViewById<TextViewApp>(R.id.code_time_text2).text = getString(R.string.yzm_huoqu_tip_str)
            mView.findViewById<TextViewApp>(R.id.code_time_text2).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.code_tip_time_text).visibility = View.INVISIBLE
        } else {
            // While counting, code_time_text2 is hidden and code_tip_time_text shows the same "Ns"
            // text in its place.
            mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = false
            mView.findViewById<TextViewApp>(R.id.code_time_text2).text = (time.toString() + "s").toString()
            mView.findViewById<TextViewApp>(R.id.code_time_text2).visibility = View.INVISIBLE
            mView.findViewById<TextViewApp>(R.id.code_tip_time_text).text = (time.toString() + "s").toString()
            mView.findViewById<TextViewApp>(R.id.code_tip_time_text).visibility = View.VISIBLE
        }

    }


    private fun next() {
        // The old timer is cancelled before a new one is created, so a second call never leaves
        // two tasks ticking; time is not reset here, so a second call mid-countdown continues from
        // the current value.
        mContext.showToast(getString(R.string.toast_yanzm_yifasong_str))
        timer.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }
        }
        // No delay and a 1000 ms period, so mHandler receives one message per second.
        timer.schedule(timerTask, 0, 1000)
    }


    fun showKeyBoard(isShow: Boolean, height: Int) {

    }


    private fun loginTemp(): LoginInfoBean {
        val bean = LoginInfoBean()
        bean.token = "1"
        bean.userId=1
        // An empty phone field falls back to the fixed number; the token and userId are fixed too.
        bean.phone = if (mView.findViewById<EditTextApp>(R.id.phone_edit).text.isNullOrEmpty()) {
            "18700000000"
        } else {
            mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
        }
        return bean
    }


    private fun requestUpdatePwd(
        phone: String,
        code: String,
        pwd: String,
    ) {
        val addressParams = BaseRequestBody.RegisterBody()
        addressParams.phone = phone
        addressParams.code = code
        addressParams.password = pwd
        // The same value is sent as both password and confirmPassword, because the confirm handler
        // has already matched pwd_edit2 against pwd_edit.
        addressParams.confirmPassword = pwd
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().updatePwd(addressParams),
            mContext,
            this,
            object : HttpObserver<String>(mContext){
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentByUpdatePwd, null, 1)
                    // The server's msg is shown centred, then initViewData finishes the host
                    // activity.
                    mContext.showToastCenterText(t.msg)
                    initViewData()
                }

                override fun error(errorInfo: String) {
                    // On failure the screen stays open so the user can correct the input and
                    // confirm again.
                    BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentByUpdatePwd, errorInfo, null, 1)
                }
            }
        )
    }

    private fun initViewData() {
        // Finishing the host activity closes the screen after a successful update, or straight
        // away when the network is not used.
        mContext.finish()
    }


    private fun isToMain(): Boolean {
        return true
    }

}
