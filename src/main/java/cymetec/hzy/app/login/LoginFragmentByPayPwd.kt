/*
 * Collects a phone number, an SMS verification code and a six-digit payment password, checks them,
 * and sends the password with the code to the user-info update API, finishing the host activity on
 * success. The resend button calls requestGetCode, and a successful send calls next(). next()
 * starts a java.util.Timer that fires every second; its task only posts to mHandler, so initTime
 * runs on the handler's looper and updates the countdown views there. While isUserApi is false,
 * both requests skip the network and go straight to their success handling. onDestroy stops the
 * timer and clears queued handler messages so no countdown tick reaches the views after teardown.
 */
package cymetec.hzy.app.login

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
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
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getInputPhone
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.setPayPassword
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView

import java.util.Timer
import java.util.TimerTask

class LoginFragmentByPayPwd : BaseFragment() {
    /**
     * Filled in onCreate from the "entryType" argument that newInstance writes; it stays 0 when
     * the fragment has no arguments.
     */
    private var entryType = 0


    /**
     * Index into the phone-prefix list of the last picked entry; it is passed to the picker as the
     * initial selection. It starts at 0, which matches initView showing the first entry.
     */
    private var optionPhoneAbbr: Int = 0
    /**
     * Reassigned in next() because a cancelled java.util.Timer cannot schedule tasks again.
     */
    private var timer = Timer()
    /**
     * Assigned only in next(), right before it is scheduled.
     */
    private lateinit var timerTask: TimerTask
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * fragment. This lets the timer's background thread hand each tick over to that thread.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }
    /**
     * Seconds left in the countdown. initTime decrements before it displays, so the first tick
     * shows "59s" and the 60th tick (time 0) resets it to 60 and re-enables the button.
     */
    private var time: Int = 60

    /**
     * When false, requestData finishes the activity without a request, and requestGetCode starts
     * the countdown without sending a code.
     */
    private var isUserApi: Boolean = true

    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_login_by_pay_pwd
    }

    override fun initData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When there are no arguments, entryType keeps its default of 0.
        val b = arguments
        if (b != null) {
            entryType = b.getInt("entryType")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
        }
    }

    /**
     * Paged-fragment path: the root layout is built only once the view exists, the page is
     * visible, and the root has not been built yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    /**
     * Covers a fragment that is already visible when its view is created; unlike
     * setUserVisibleHint, this call does not check isInitRoot first.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    /**
     * Hides the keyboard, then opens the prefix picker preselected at optionPhoneAbbr. Picking
     * index 2, for example, shows the code of list entry 2 in textView and stores 2, so the next
     * open starts there.
     */
    internal fun changePhoneType(textView: TextView) {
        AppUtil.hideInput(mContext)
        val phoneAbbrList = PhoneAbbrUtil.getPhoneAbbrList(mContext)
        PickerDialogUtil.initKindInfoPickerView(
                mContext,
                optionPhoneAbbr,
                phoneAbbrList,
                object : OptionsPickerView.OnOptionsSelectListener {
                    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, options4: Int, view: View) {
                        textView.text = phoneAbbrList[options1].code
                        optionPhoneAbbr = options1
                    }
                },
                getString(R.string.user_qingxuanze),
                R.color.black).show()
    }

    override fun initView(mView: View) {
        val phoneAbbrList = PhoneAbbrUtil.getPhoneAbbrList(mContext)
        // Guards the [0] lookup; with an empty list the label keeps its layout text.
        if (!phoneAbbrList.isEmpty()) {
            mView.findViewById<TextViewApp>(R.id.select_photo_type_text).text = phoneAbbrList[0].code
        }
        mView.findViewById<TextViewApp>(R.id.select_photo_type_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            changePhoneType(mView.findViewById(R.id.select_photo_type_text))
        }
        //初始化数据
        mView.findViewById<EditTextApp>(R.id.phone_edit).setText(mContext.getPhone())
        mView.findViewById<EditTextApp>(R.id.phone_edit).setSelection(mContext.getPhone().length)

        if (mView.findViewById<EditTextApp>(R.id.phone_edit).text.isNullOrEmpty()) {//输入框手机号
            //手机号
            mView.findViewById<EditTextApp>(R.id.phone_edit).setText(mContext.getInputPhone())
            mView.findViewById<EditTextApp>(R.id.phone_edit).setSelection(mContext.getInputPhone().length)
        }


        // Each tap flips isSelected. Selected shows the password as plain text, unselected masks
        // it. The cursor is put back at the end after the transformation changes.
        mView.findViewById<ImageButton>(R.id.pwd_eye).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected = !mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected
            val pwdStr = mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()
            if (mView.findViewById<ImageButton>(R.id.pwd_eye).isSelected) {//显示
                mView.findViewById<EditTextApp>(R.id.pwd_edit).transformationMethod = HideReturnsTransformationMethod.getInstance()
                mView.findViewById<EditTextApp>(R.id.pwd_edit).setSelection(pwdStr.length)
            } else {//隐藏
                mView.findViewById<EditTextApp>(R.id.pwd_edit).transformationMethod = PasswordTransformationMethod.getInstance()
                mView.findViewById<EditTextApp>(R.id.pwd_edit).setSelection(pwdStr.length)
            }
        }
        // Same toggle as above, applied to the second password field and its own eye button.
        mView.findViewById<ImageButton>(R.id.pwd_eye2).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected = !mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected
            val code2Str = mView.findViewById<EditTextApp>(R.id.pwd_edit2).text.toString()
            if (mView.findViewById<ImageButton>(R.id.pwd_eye2).isSelected) {//显示
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).transformationMethod = HideReturnsTransformationMethod.getInstance()
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).setSelection(code2Str.length)
            } else {//隐藏
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).transformationMethod = PasswordTransformationMethod.getInstance()
                mView.findViewById<EditTextApp>(R.id.pwd_edit2).setSelection(code2Str.length)
            }
        }
        // Checks run in order and stop at the first failure with a toast. The phone, code and
        // password checks apply only when their layout is visible; the agreement check then runs
        // for whichever of the three login activity types hosts the fragment.
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            if (mView.findViewById<LinearLayout>(R.id.phone_layout).visibility == View.VISIBLE) {
                //手机号
                val phoneNo = mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
                if (!AppUtil.isPhoneNo(phoneNo)) {
                    mContext.showToast(getString(R.string.shuru_zhengque_shoujihao_str))
                    return@setOnClickListener
                }
            }
            if (mView.findViewById<LinearLayout>(R.id.code_layout).visibility == View.VISIBLE) {
                val etCode = mView.findViewById<EditTextApp>(R.id.code_edit)
                if (TextUtils.isEmpty(etCode.text.toString())) {
                    //验证码
                    mContext.showToast(getString(R.string.toast_shuru_yanzhengma_str))
                    return@setOnClickListener
                }
            }
            if (mView.findViewById<LinearLayout>(R.id.pwd_edit_layout).visibility == View.VISIBLE) {
                //支付密码必须为6位
                val etPwd = mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()
                // The length must be exactly 6; for example, "12345" or an empty field shows the
                // toast and nothing is sent.
                if (etPwd.length != 6) {
                    mContext.showToast("请设置6位数的支付密码")
                    return@setOnClickListener
                }
            }
            AppUtil.hideInput(mContext)
            // Each host type exposes its own isAgreeXieyi, so the fragment checks each one; a host
            // of any other type skips the agreement check.
            if (mContext is LoginLayoutActivity) {
                if (!(mContext as LoginLayoutActivity).isAgreeXieyi()) {
                    mContext.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                    return@setOnClickListener
                }
            }
            if (mContext is LoginAppbarLayoutActivity) {
                if (!(mContext as LoginAppbarLayoutActivity).isAgreeXieyi()) {
                    mContext.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                    return@setOnClickListener
                }
            }
            if (mContext is LoginLayoutTaskActivity) {
                if (!(mContext as LoginLayoutTaskActivity).isAgreeXieyi()) {
                    mContext.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                    return@setOnClickListener
                }
            }
            //手机号
            val phoneNo = mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
            //验证码
            val code = mView.findViewById<EditTextApp>(R.id.code_edit).text.toString()
            //支付密码
            val pwd = mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()

            requestData(phoneNo, code, pwd)
        }
        //支付密码只能输入6位数字
        AppUtil.setNumberEditNoLimit(mView.findViewById<EditTextApp>(R.id.pwd_edit), 6)
        // The button is disabled before the request so repeated taps cannot send twice. The error
        // callback re-enables it, and so does initTime when the countdown ends.
        mView.findViewById<TextViewApp>(R.id.code_time_text2).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            //手机号
            val phoneNo = mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
            if (!AppUtil.isPhoneNo(phoneNo)) {
                mContext.showToast(getString(R.string.shuru_zhengque_shoujihao_str))
                return@setOnClickListener
            }
            AppUtil.hideInput(mContext)
            //设置验证码一定时间不可用
            mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = false
            //请求接口获取验证码
            requestGetCode(phoneNo)
        }

    }

    //监听输入框内容改变
    private fun setTextWatch(editView: EditText, confirmView: View, vararg views: EditText) {
        // The confirm view is enabled only when every field in views has text; editView only
        // triggers the check. With no views passed, confirmView is always enabled.
        editView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var isEnable = true
                views.forEach {
                    if (it.text.isNullOrEmpty())
                        isEnable = false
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
        if (isInitRoot()) {

        }
    }

    /**
     * 提交支付密码
     */
    internal fun requestData(phone: String, code: String, pwd: String) {
        // Both paths end in initViewData, which closes the host activity: directly when isUserApi
        // is false, or after a successful update.
        AppUtil.hideInput(mContext)
        if (!isUserApi) {//假数据
            initViewData()
            return
        }
        // The loading dialog is shown before the update request is sent.
        mContext.showDialogLoading(true)
        requestUpdatePwd(phone, code, pwd)
    }

    /**
     * 获取验证码
     */
    internal fun requestGetCode(phone: String) {
        AppUtil.hideInput(mContext)
        if (!isUserApi) {//假数据
            // The fake path runs the same common success handling and countdown start as a real
            // response, without any request.
            BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)
            next()
            return
        }
        mContext.showDialogLoading(true)
        // The body carries the entered phone and the fixed smsType "2".
        BaseRequestUtil.requestApiString(
                BaseRequestUtil.getHttpApi().sendCode(
                        BaseRequestBody.SendCodeBody().apply {
                            this.phone = phone
                            this.smsType = "2"
                        }
                ),
                mContext,
                this,
                object : HttpObserver<String>(mContext) {
                    // In debug builds, a non-empty t.data is typed into the code field. mView?.let
                    // skips this if the view is already gone when the response arrives.
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentByPayPwd, null, 1)
                        //调试模式下自动填入返回的验证码
                        if (LogUtil.DEBUG) {
                            val code = t.data
                            if (!code.isNullOrEmpty()) {
                                mView?.let {
                                    mView!!.findViewById<EditTextApp>(R.id.code_edit).setText(code)
                                    mView!!.findViewById<EditTextApp>(R.id.code_edit).setSelection(code.length)
                                }
                            }
                        }

                        next()
                    }

                    // next() has not run on this path, so no countdown will re-enable the button;
                    // it is re-enabled here instead.
                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(
                            mContext,
                            this@LoginFragmentByPayPwd,
                            errorInfo,
                            null,
                            1
                        )
                        //获取验证码失败
                        mView?.let {
                            //恢复验证码状态
                            mView!!.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = true
                        }

                    }

                }
        )
    }

    /**
     * 取消倒计时
     */
    override fun onDestroy() {
        // Cancelling the timer stops new ticks, and removing messages drops ticks that were
        // already queued, so initTime cannot touch views after destroy.
        super.onDestroy()
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    //更新验证码倒计时状态
    private fun initTime() {
        // Example: starting from 60, ticks show 59s down to 1s while the resend button stays
        // hidden and disabled. At 0 the timer stops, time returns to 60, and the button comes back
        // with its normal text.
        time--//递减
        if (time <= 0) {
            timer.cancel()
            time = 60//验证码倒计时恢复设置
            // If the view is gone, only the counter and timer state change.
            mView?.let {
                //恢复验证码状态
                mView!!.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = true
                mView!!.findViewById<TextViewApp>(R.id.code_time_text2).text = getString(R.string.yzm_huoqu_tip_str)
                mView!!.findViewById<TextViewApp>(R.id.code_time_text2).visibility = View.VISIBLE
                mView!!.findViewById<TextViewApp>(R.id.code_tip_time_text).visibility = View.INVISIBLE
            }
        } else {//递减
            mView?.let {
                //倒计时中
                mView!!.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = false
                mView!!.findViewById<TextViewApp>(R.id.code_time_text2).text = "${time}s"
                mView!!.findViewById<TextViewApp>(R.id.code_time_text2).visibility = View.INVISIBLE
                mView!!.findViewById<TextViewApp>(R.id.code_tip_time_text).text = "${time}s"
                mView!!.findViewById<TextViewApp>(R.id.code_tip_time_text).visibility = View.VISIBLE
            }
        }

    }

    //获取验证码成功
    private fun next() {
        // The current timer is cancelled first so a second successful send cannot run two
        // countdowns. time is not reset here; it is 60 only after a countdown has completed.
        mContext.showToast(getString(R.string.toast_yanzm_yifasong_str))
        //重置时间
        timer.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }
        }
        //start
        timer.schedule(timerTask, 0, 1000)
    }

    /**
     * Builds a LoginInfoBean with token "1" and userId 1. The phone comes from the phone field, or
     * from a fixed number when the field is empty or the view is gone.
     */
    private fun loginTemp(): LoginInfoBean {
        val loginInfoBean = LoginInfoBean().apply {
            token = "1"
            userId = 1
        }
        val getPhone = if (mView?.findViewById<EditTextApp>(R.id.phone_edit)?.text.isNullOrEmpty()) {
            "18712341234"
        } else {
            mView!!.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
        }
        loginInfoBean.phone = getPhone

        return loginInfoBean
    }


    /**
     * 配置密码
     */
    private fun requestUpdatePwd(phone: String, code: String, pwd: String) {
        // The request body carries only the payment password and the verification code.
        val body = BaseRequestBody.UpdateUserInfoBody()
        body.payPassword = pwd
        body.code = code
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateUserInfo(body), mContext, this,
            object : HttpObserver<String>(mContext) {
                // On success, the new password is saved locally with setPayPassword, the server
                // message is shown, and the host activity is closed.
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentByPayPwd, null, 1)
                    mContext.setPayPassword(pwd)
                    mContext.showToast(t.msg)
                    initViewData()
                }

                override fun error(errorInfo: String) {
                    // On failure, the common error handling runs and the fragment stays open so
                    // the user can retry.
                    BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentByPayPwd, errorInfo, null, 1)
                }
            })
    }

    private fun initViewData() {
        // Finishes the host activity rather than only removing this fragment.
        mContext.finish()
    }

    //是否跳转到首页
    private fun isToMain(): Boolean {
        // Always returns true.
        return true
    }

    fun showKeyBoard(isShow: Boolean, height: Int) {

    }


    companion object {
        /**
         * Stores entryType under the same key that onCreate reads it back from.
         */
        fun newInstance(entryType: Int): LoginFragmentByPayPwd {
            val fragment = LoginFragmentByPayPwd()
            val args = Bundle()
            args.putInt("entryType", entryType)
            fragment.arguments = args
            return fragment
        }
    }
}
