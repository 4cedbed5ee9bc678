/*
 * Shows a dialog that collects a six-digit payment password in a VerificationCodeView and hands
 * the finished value to mOnDismissListener before closing. The factory stores the cancel flag in
 * the arguments, and onCreate reads it back. initView then applies that flag to outside touches
 * and the back key. It also wires the input callbacks and opens the soft keyboard after the first
 * layout pass. onStart sizes the window to the content's measured height, and a "forgot" link
 * sends the user to the payment-password setup screen instead.
 */
package cymetec.hzy.app.mine

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton

import cymetec.hzy.app.R
import cymetec.hzy.app.login.LoginDealActivity

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.codeview.VerificationCodeView

class InputPayPwdDialogFragment : BaseDialogFragment() {

    /**
     * Defaults to true, and is replaced by the "isCancel" argument in onCreate; the same flag
     * governs both touch-outside cancelling and the back key.
     */
    private var isCancel = true
    /**
     * Mirrors the code view's current text and is refreshed on every completion or deletion
     * callback, so it can be read from outside after the dialog closes.
     */
    var inputContent = ""
    override fun getEmptyLayout(): View {
        return mView.findViewById<View>(R.id.root_layout) as FrameLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            // Bundle.getBoolean returns false for a missing key, so arguments that lack "isCancel"
            // make the dialog non-cancelable.
            isCancel = arguments.getBoolean("isCancel")
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Nothing runs until the base class has built its views; after that, the first time the
        // fragment becomes visible without a root layout, the layout and data are initialised.
        if (!isInitView) {
            return
        }
        if (isVisibleToUser && !isInitRoot) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {

        if (dialog != null) {
            dialog!!.setCanceledOnTouchOutside(isCancel)
        }
        if (dialog != null) {
            // Swallow the back key when the dialog is not cancelable
            dialog!!.setOnKeyListener(object :DialogInterface.OnKeyListener{
                override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                    // With isCancel true this returns false, so back is handled normally and
                    // cancels the dialog.
                    return keyCode == KeyEvent.KEYCODE_BACK && !isCancel
                }
            })
        }

        mView.findViewById<ImageButton>(R.id.back_img).setOnClickListener {
            dismiss()
        }

        mView.findViewById<VerificationCodeView>(R.id.code_view_dialog).setInputCompleteListener(object : VerificationCodeView.InputCompleteListener {
            override fun inputComplete() {
                LogUtil.show("input==========")
                inputContent = mView.findViewById<VerificationCodeView>(R.id.code_view_dialog).inputContent
                // Only an exact six-character value confirms. The keyboard is hidden and the
                // listener notified before dismiss().
                if (inputContent.length == 6) {
                    AppUtil.hideInput(mContext)
                    mOnDismissListener?.onConfirmClick(inputContent)
                    dismiss()
                }
            }

            override fun deleteContent() {
                LogUtil.show("delete========")
                inputContent = mView.findViewById<VerificationCodeView>(R.id.code_view_dialog).inputContent
            }
        })
        mView.findViewById<VerificationCodeView>(R.id.code_view_dialog).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes the keyboard request happen once; otherwise
                // every later relayout would reopen it.
                mView.findViewById<VerificationCodeView>(R.id.code_view_dialog).viewTreeObserver.removeOnGlobalLayoutListener(this)
                mView.findViewById<VerificationCodeView>(R.id.code_view_dialog).postDelayed({
                    EditTextUtil.showSoft(mContext, mView.findViewById<VerificationCodeView>(R.id.code_view_dialog).editText)
                }, 100)
            }
        })

        mView.findViewById<TextViewApp>(R.id.wangji_pay_pwd_tip_text).setOnClickListener {
            // Rapid repeat taps are ignored, so one tap launches one activity.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            LoginDealActivity.newInstance(mContext, "设置支付密码", Constant.ENTRY_TYPE_SET_PAY_PWD, Constant.DEAL_TYPE_TO_NORMAL)
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Measuring with UNSPECIFIED gives the content's natural height, which becomes the window
        // height, centred with full width and the platform dialog animation.
        mView.findViewById<View>(R.id.root_layout).measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED)
        setDialogHeight(mView.findViewById<View>(R.id.root_layout).measuredHeight, Gravity.CENTER, WindowManager.LayoutParams.MATCH_PARENT,
                android.R.style.Animation_Dialog)
    }

    override fun onPause() {
        super.onPause()
        if (!isInitRoot) {

        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {

        }
    }

    override fun retry() {
        super.retry()
    }

    private fun initData() {


    }

    companion object {
        /**
         * Omitting the argument yields a cancelable dialog.
         */
        fun newInstance(isCancel: Boolean = true): InputPayPwdDialogFragment {
            val args = Bundle()
            args.putBoolean("isCancel", isCancel)
            val fragment = InputPayPwdDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment_dialog_input_pay_pwd


}
