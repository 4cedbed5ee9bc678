/*
 * Bottom sheet that offers other sign-in choices. Each choice row passes its TYPE_ constant to
 * mOnDismissListener.onConfirmClick(type) and then closes the dialog, while the cancel row only
 * closes it. The root layout is set up as soon as the view is created. onStart pins the window to
 * the bottom of the screen at full width.
 */
package cymetec.hzy.app.login

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import cymetec.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

/**
 * 其他登录方式，选择后通过 onConfirmClick(type) 返回：26 LINE、27 Kakao、28 Facebook、30 Google
 */
class LoginThirdDialogFragment : BaseDialogFragment() {

    companion object {
        const val TYPE_LINE = 26
        const val TYPE_KAKAO = 27
        const val TYPE_FACEBOOK = 28
        const val TYPE_GOOGLE = 30

        fun newInstance(): LoginThirdDialogFragment {
            return LoginThirdDialogFragment()
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_dialog_login_thrid
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The root layout is set up only after the base class has created the view, so mView is
        // ready before it is returned.
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        initClick(mView.findViewById(R.id.line_text), TYPE_LINE)
        initClick(mView.findViewById(R.id.kakao_text), TYPE_KAKAO)
        initClick(mView.findViewById(R.id.facebook_text), TYPE_FACEBOOK)
        initClick(mView.findViewById(R.id.google_text), TYPE_GOOGLE)
        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            dismiss()
        }
    }

    /**
     * Rapid repeat taps are ignored. If no listener is set, a tap only dismisses the dialog.
     */
    private fun initClick(textView: TextViewApp, type: Int) {
        textView.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.onConfirmClick(type)
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // The height wraps the content and the width matches the parent, with the window anchored
        // to the bottom edge.
        setDialogHeight(WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, 0)
    }
}
