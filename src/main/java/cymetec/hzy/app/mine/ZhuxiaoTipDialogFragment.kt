/*
 * Confirmation dialog with a content text and two buttons. The confirm button calls
 * mOnDismissListener.onConfirmClick() and closes the dialog; the cancel button only closes it.
 * onStart sizes the window to the screen width minus 32dp per side and to the height of its
 * content, up to a cap.
 */
package cymetec.hzy.app.mine

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cymetec.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

/**
 * 注销账号前的确认提示，确认时 onConfirmClick()
 */
class ZhuxiaoTipDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(): ZhuxiaoTipDialogFragment {
            return ZhuxiaoTipDialogFragment()
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_dialog_zhuxiao_tip
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.findViewById<TextViewApp>(R.id.content_text).text = getString(R.string.zhuxiao_tip_content)
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Rapid repeat taps are ignored. If no listener is set, confirm only dismisses the
            // dialog.
            mOnDismissListener?.onConfirmClick()
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        val rootLayout = mView.findViewById<LinearLayout>(R.id.root_layout)
        val width = AppUtil.getDisplayW() - AppUtil.dp2px(32f) * 2
        // Measuring at the final width with an unspecified height gives the height the content
        // wants. On a 2000px-tall screen the cap is 1600, so content measuring 900 gets 900 and
        // content measuring 1900 gets 1600.
        rootLayout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        // 最高为屏幕的五分之四
        setDialogHeight(Math.min(AppUtil.getDisplayH() * 4 / 5, rootLayout.measuredHeight), Gravity.CENTER, width, android.R.style.Animation_Dialog)
    }
}
