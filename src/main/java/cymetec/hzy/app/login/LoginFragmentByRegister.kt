/*
 * Registration screen: the fragment builds its layout lazily once it is visible, checks the phone,
 * code and password fields on confirm, and sends either a verification-code request or a register
 * request through BaseRequestUtil. A successful code request starts a Timer whose task posts to
 * mHandler once per second, so initTime updates the countdown on the main thread, counting from 60
 * down to 0 before it re-enables the send button. A successful register passes the returned token
 * to initViewData, which resets and stores login info through LoginUtil. The isUserApi flag
 * chooses between the network path and a local path that skips both requests.
 */
package cymetec.hzy.app.login

import android.app.Activity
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
import android.widget.FrameLayout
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

/**
 * 注册
 */
class LoginFragmentByRegister: BaseFragment() {

    override fun getLayoutId():Int{return R.layout.login_fragment_login_by_register}
    /**
     * Returns root_layout from the inflated view, so it can only be called after getMView() is
     * non-null; otherwise the !! throws.
     */
    override fun getEmptyLayout():View{return getMView()!!.findViewById<FrameLayout>(R.id.root_layout)}


    /**
     * Read from the "entryType" argument in onCreate; stays 0 when the fragment has no arguments.
     */
    private var entryType = 0
    /**
     * Row index last chosen in the picker, passed back as the picker's initial selection so
     * reopening shows the previous choice; starts at 0 to match list[0] shown in initView.
     */
    private var optionPhoneAbbr = 0// 记录缩写选择
    /**
     * Assigned only in next(), and a new task is created on every call.
     */
    private lateinit var timerTask: TimerTask

    companion object {

        /**
         * Puts entryType into the arguments Bundle under "entryType", so the value survives
         * fragment recreation and is read back in onCreate.
         */
        fun newInstance(entryType:Int): LoginFragmentByRegister {
            val loginFragMentByLogin = LoginFragmentByRegister()
            val args = Bundle()
            args.putInt("entryType", entryType)
            loginFragMentByLogin.arguments = args
            return loginFragMentByLogin
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            entryType = arguments!!.getInt("entryType")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if(!isInitRoot()){// 说明没有初始化完成过

        }
    }

    /**
     * 懒加载
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before the view exists; in that case this returns early and
        // onCreateView builds the layout if the fragment is already visible.
        if (!isInitView()) {
            return
        }
        if (isUserVisible()) {//并且可见,才开始调用我们的重写方法
            // The isInitRoot guard means the layout is built only once, even when visibility
            // toggles repeatedly.
            if(!isInitRoot()){
                initRootLayout()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the root now only if the fragment is already visible; otherwise it waits for
        // setUserVisibleHint.
        if(isUserVisible()){
            initRootLayout()
        }
        return getMView()
    }

    /**
     * 选择手机类型
     */
    fun changePhoneType(textView: TextView) {
        // Hides the soft keyboard so it does not cover the picker; mContext must be an Activity or
        // the cast throws.
        AppUtil.hideInput(mContext!! as Activity)
        val list = PhoneAbbrUtil.getPhoneAbbrList(mContext!!)
        // Only options1, the chosen row, is used. For example, picking the third row sets the
        // label to list[2].code and optionPhoneAbbr to 2.
        PickerDialogUtil.initKindInfoPickerView(mContext!!, optionPhoneAbbr, list, OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, options4, v ->
            textView.text = list[options1].code
            optionPhoneAbbr = options1
        }, getString(R.string.user_qingxuanze), R.color.black).show()
    }

    override fun initView(mView: View) {

        //1. 获取缩写信息
        val list = PhoneAbbrUtil.getPhoneAbbrList(mContext!!)
        // With an empty list the label keeps the text from the layout.
        if(list.isNotEmpty()){
            mView.findViewById<TextViewApp>(R.id.select_photo_type_text).text = list[0].code
        }
        mView.findViewById<TextViewApp>(R.id.select_photo_type_text).setOnClickListener {
            // isFastClick drops rapid repeat taps; every click handler here starts with the same
            // guard.
            if (AppUtil.isFastClick()) return@setOnClickListener
            changePhoneType(mView.findViewById(R.id.select_photo_type_text))
        }
        // Prefills the phone field and puts the cursor after the last character.
        mView.findViewById<EditTextApp>(R.id.phone_edit).setText(mContext!!.getInputPhone())
        mView.findViewById<EditTextApp>(R.id.phone_edit).setSelection(mContext!!.getInputPhone().length)

        // 输入框切换
        mView.findViewById<ImageButton>(R.id.pwd_eye).setOnClickListener {

            if (AppUtil.isFastClick()) return@setOnClickListener
            // Selected means the password is shown. The state is flipped first, and the branch
            // below reads the new value.
            mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected = !mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected
            var str = mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()
            if (mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected) {
                //设置EditText文本为可见的
                mView.findViewById<EditTextApp>(R.id.pwd_edit).transformationMethod = HideReturnsTransformationMethod.getInstance()
                // Changing transformationMethod moves the cursor, so it is put back at the end
                // using the length read before the switch.
                mView.findViewById<EditTextApp>(R.id.pwd_edit).setSelection(str.length)
            } else {
                //设置EditText文本为隐藏的
                mView.findViewById<EditTextApp>(R.id.pwd_edit).transformationMethod = PasswordTransformationMethod.getInstance()
                mView.findViewById<EditTextApp>(R.id.pwd_edit).setSelection(str.length)
            }

        }
        // Same show/hide toggle as above, for the confirm-password field.
        mView.findViewById<ImageButton>(R.id.pwd_eye2).setOnClickListener {

            if (AppUtil.isFastClick()) return@setOnClickListener
            mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected = !mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected
            var str = mView.findViewById<EditTextApp>(R.id.pwd_edit2).text.toString()
            if (mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected) {
                //设置EditText文本为可见的
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).transformationMethod = HideReturnsTransformationMethod.getInstance()
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).setSelection(str.length)
            } else {
                //设置EditText文本为隐藏的
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).transformationMethod = PasswordTransformationMethod.getInstance()
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).setSelection(str.length)
            }

        }

        // Opens LoginLayoutActivity in password-login mode with the normal deal type.
        mView.findViewById<TextViewApp>(R.id.other_login_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            LoginLayoutActivity.newInstance(mContext!!,Constant.ENTRY_TYPE_LOGIN_BY_PWD, Constant.DEAL_TYPE_TO_NORMAL)
        }
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {

            if (AppUtil.isFastClick()) return@setOnClickListener
            // Each check runs only when its layout is visible, so hidden sections are skipped. The
            // order is phone, code, password length, password match, then agreement, and the first
            // failure shows a toast and stops.
            if(mView.findViewById<LinearLayout>(R.id.phone_layout).visibility==View.VISIBLE){
                //验证电话号码格式
                var phone = mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
                if (!AppUtil.isPhoneNo(phone)) {
                    mContext!!.showToast(getString(R.string.shuru_zhengque_shoujihao_str))
                    return@setOnClickListener
                }
            }
            //验证验证码
            if(mView.findViewById<LinearLayout>(R.id.code_layout).visibility==View.VISIBLE){
                if (TextUtils.isEmpty(mView.findViewById<EditTextApp>(R.id.code_edit).text.toString())) {
                    mContext!!.showToast(getString(R.string.toast_shuru_yanzhengma_str))
                    return@setOnClickListener
                }
            }
            // 新密码
            if(mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility==View.VISIBLE){
                // At least 6 characters. Together with the 20-character LengthFilter below, the
                // password length must be 6–20; "abc12" (5 chars) fails here.
                if (mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString().length < 6) {
                    mContext!!.showToast(getString(R.string.mima_shuru_with_limit_str))
                    return@setOnClickListener
                }
            }
            // 确认密码
            if(mView.findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility==View.VISIBLE){
                // The two passwords are compared only when the confirm layout is visible.
                if (mView.findViewById<EditTextApp>(R.id.pwd_edit2).text.toString()!=mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()) {
                    mContext!!.showToast(getString(R.string.toast_mima_buyizhi_str))
                    return@setOnClickListener
                }
            }
            // 隐藏软键盘
            AppUtil.hideInput(mContext!! as Activity)
            // Agreement is checked for each of these three host activity types; any other host
            // skips the check.
            if(mContext!! is LoginLayoutActivity){
                if(!(mContext!! as LoginLayoutActivity).isAgreeXieyi()){
                    mContext!!.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                    return@setOnClickListener
                }
            }
            if(mContext!! is LoginAppbarLayoutActivity){
                if(!(mContext!! as LoginAppbarLayoutActivity).isAgreeXieyi()){
                    mContext!!.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                    return@setOnClickListener
                }
            }
            if(mContext!! is LoginLayoutTaskActivity){
                if(!(mContext!! as LoginLayoutTaskActivity).isAgreeXieyi()){
                    mContext!!.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                    return@setOnClickListener
                }
            }
            // code_edit's text is sent even when code_layout is hidden.
            requestData(mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
                ,mView.findViewById<EditTextApp>(R.id.code_edit).text.toString()
                , mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString())
        }

        // Only pwd_edit gets the AppUtil password filter and the 20-character cap; pwd_edit2 has
        // no filters.
        mView.findViewById<EditTextApp>(R.id.pwd_edit).filters = arrayOf(AppUtil.getInputFilterPwd(),InputFilter.LengthFilter(20))

        //获取验证码
        mView.findViewById<TextViewApp>(R.id.code_time_text2).setOnClickListener {

            if (AppUtil.isFastClick()) return@setOnClickListener
            var phone = mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
            if (!AppUtil.isPhoneNo(phone)) {
                mContext!!.showToast(getString(R.string.shuru_zhengque_shoujihao_str))
                return@setOnClickListener
            }
            AppUtil.hideInput(mContext!! as Activity)

            // Disabled before the request so repeated taps cannot send twice. It is enabled again
            // in requestGetCode's error callback or when the countdown ends.
            mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled =false
            requestGetCode(phone)

        }
    }

    /**
     * 检验文本是否有输入
     */
    private fun setTextWatch(editView: EditText, confirmView: View, vararg views: EditText) {
        // The listener sits on editView, but it checks every field in views; confirmView is
        // enabled only when all of them are non-empty. editView itself counts only if it is also
        // passed in views, and an empty views list always enables.
        editView.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var isIn = true
                views.forEach {
                    if(it.text.isNullOrEmpty()) {
                        isIn = false
                    }
                }
                confirmView.isEnabled = isIn
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun initData() {

    }


    override fun onResume() {
        super.onResume()
        if(!isInitRoot()){// 说明没有初始化完成过
        }
    }

    fun showKeyBoard(isShow: Boolean, height: Int) {
    }

    /**
     * When true, real network requests are made. When false, requestData calls initViewData("1")
     * directly and requestGetCode starts the countdown without sending anything.
     */
    private var isUserApi = true
    /**
     * 注册
     */
    fun requestData( phone:String, code:String, pwd:String ){

        AppUtil.hideInput(mContext!! as Activity)
        // Local path: stores the token "1" without calling the register API.
        if(!isUserApi) {
            initViewData("1")
            return
        }
        mContext!!.showDialogLoading(true)
        requestRegister(phone, code, pwd)
    }
    /**
     * 获取验证码
     */
    fun requestGetCode( phone:String ){

        AppUtil.hideInput(mContext!! as Activity)
        if(!isUserApi) {
            // Local path: runs the same success bookkeeping and countdown as a real send.
            BaseRequestUtil.nextInfoCommon(mContext!!, this, null, 1)// 回调
            next()
            return
        }
        mContext!!.showDialogLoading(true)

        val send = BaseRequestBody.SendCodeBody()
        send.phone = phone
        // smsType is sent as a fixed string on every code request from this screen.
        send.smsType = "3"

        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().sendCode(send), mContext!!, this, object : HttpObserver<String>(mContext!!) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext!!, this@LoginFragmentByRegister, null, 1)// 回调

                // Only when LogUtil.DEBUG is set, any code returned in data is filled into
                // code_edit, with the cursor at its end.
                if (LogUtil.DEBUG) {
                    val data = t.data
                    if(!data.isNullOrEmpty()){
                        mView.findViewById<EditTextApp>(R.id.code_edit).setText(data)
                        mView.findViewById<EditTextApp>(R.id.code_edit).setSelection(data.length)
                    }
                }
                // The qualified call runs the fragment's next(), not the observer's own next(t).
                this@LoginFragmentByRegister.next()
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext!!, this@LoginFragmentByRegister, errorInfo, null, 1)
                // On failure the send button comes back at once and no countdown starts.
                mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = true
            }
        })
    }


    /**
     * Replaced in next() because a cancelled java.util.Timer cannot schedule again.
     */
    private var timer = Timer()
    /**
     * The no-argument Handler uses the looper of the creating thread, the main thread here.
     * TimerTask.run executes on the timer's background thread, so all view changes go through this
     * handler.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }
    /**
     * Seconds remaining. It is decremented before display, so the first tick (delay 0) shows
     * "59s". When it reaches 0, the button is restored and time goes back to 60.
     */
    private var time = 60
    private fun initTime() {
        time--
        if (time <= 0) {
            // Cancelling stops further ticks, and resetting time to 60 makes the next send count
            // from 59 again.
            timer.cancel()
            time = 60
            mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = true
            mView.findViewById<TextViewApp>(R.id.code_time_text2).text = getString(R.string.yzm_huoqu_tip_str)
            mView.findViewById<TextViewApp>(R.id.code_time_text2).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.code_tip_time_text).visibility = View.INVISIBLE
        } else {
            // During the countdown the send button is INVISIBLE, keeping its space, while
            // code_tip_time_text shows the same seconds.
            mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = false
            mView.findViewById<TextViewApp>(R.id.code_time_text2).text = "${time}s"
            mView.findViewById<TextViewApp>(R.id.code_time_text2).visibility = View.INVISIBLE
            mView.findViewById<TextViewApp>(R.id.code_tip_time_text).text = "${time}s"
            mView.findViewById<TextViewApp>(R.id.code_tip_time_text).visibility = View.VISIBLE
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticks and drops queued messages so initTime does not touch the views after the
        // fragment is destroyed.
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }
    private fun next(){

        // The toast appears on both the real and the local send paths.
        mContext!!.showToast(getString(R.string.toast_yanzm_yifasong_str))

        // Cancels any running timer first, so two timers cannot each decrement time every second.
        timer.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }
        }
        // The first tick runs immediately, then one tick every 1000 ms.
        timer.schedule(timerTask, 0, 1000)
    }

    /**
     * Builds a LoginInfoBean with fixed token "1" and userId 1. The phone comes from phone_edit,
     * or a fixed fallback number when the field is empty.
     */
    private fun loginTemp():LoginInfoBean {
        val temp = LoginInfoBean()
        temp.token = "1"
        temp.userId = 1
        temp.phone = mView.findViewById<EditTextApp>(R.id.phone_edit).text.let { if (it.isNullOrEmpty()) { "18712341234" }else{ mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()} }
        return temp
    }
    /**
     * 注册
     */
    private fun requestRegister(phone:String, code:String, pwd:String){

        // confirmPassword gets the same pwd because the match was already checked on the client.
        val register = BaseRequestBody.RegisterBody()
        register.phone = phone
        register.code = code
        register.password = pwd
        register.confirmPassword = pwd

        // recode is set only when the invitation field has text; otherwise it keeps the body's
        // default.
        if(!mView.findViewById<EditTextApp>(R.id.yaoqingma_edit).text.isNullOrEmpty()){
            register.recode = mView.findViewById<EditTextApp>(R.id.yaoqingma_edit).text.toString()
        }
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().register(register), mContext!!, this, object : HttpObserver<String>(mContext!!) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext!!, this@LoginFragmentByRegister, null, 1)// 回调
                val data = t.data
                // A null data token skips the login step; only the common success handling runs.
                if(data != null){
                    initViewData(data)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext!!, this@LoginFragmentByRegister, errorInfo, null, 1)
            }
        })
    }

    private fun initViewData(token:String){

        // Existing login info is cleared before the new token is stored, so old values cannot mix
        // with the new ones.
        LoginUtil.clearLoginInfo(mContext!!)
        LoginUtil.setLoginInfo(mContext!!, token)
        // isToMain always returns true, so dealLoginData handles the token.
        if(isToMain()){
            LoginUtil.dealLoginData(mContext!!, token)
        }else{
            mContext!!.finish()
        }
    }

    private fun isToMain() : Boolean {
        return true
    }



}
