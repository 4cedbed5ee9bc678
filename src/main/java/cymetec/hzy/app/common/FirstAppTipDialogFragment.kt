/*
 * Shows a dialog that cannot be cancelled. Its text has two tappable keywords that open
 * XieyiActivity, and its two buttons report the user's choice through mOnDismissListener before
 * closing. onCreateView lets the base class set up mView, then calls initRootLayout before
 * returning it. onStart sizes the window from the measured height of the content. The dialog keeps
 * no result of its own; the caller decides what confirming or declining means.
 */
package cymetec.hzy.app.common

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cymetec.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LongClickAbleLinkMovementMethod
import hzy.app.networklibrary.view.MyClickableSpan
import hzy.app.networklibrary.view.TextViewApp

/**
 * 首次启动的用户协议和隐私政策提示：同意后继续，不同意关闭应用
 */
class FirstAppTipDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(): FirstAppTipDialogFragment {
            return FirstAppTipDialogFragment()
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_dialog_first_app_tip
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        // 必须选择同意或不同意，返回键和点击外部都不关闭
        isCancelable = false

        val contentText = mView.findViewById<TextViewApp>(R.id.content_text)
        // Set so that taps on the spans added by getXieyiContent reach their onClick; the
        // transparent highlight keeps a tinted box from showing over a tapped keyword.
        contentText.movementMethod = LongClickAbleLinkMovementMethod.getInstance()
        contentText.highlightColor = resources.getColor(R.color.transparent)
        contentText.text = getXieyiContent()

        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // With no listener set, the dialog still closes but no one is told of the choice; the
            // callback always runs before dismiss.
            mOnDismissListener?.onConfirmClick()
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Declining goes through onDismissClick, a different callback from confirming, so the
            // caller can tell the two choices apart.
            mOnDismissListener?.onDismissClick()
            dismiss()
        }
    }

    //《用户服务协议》《隐私政策》可点击查看
    private fun getXieyiContent(): SpannableString {
        // Only the first occurrence of each keyword gets spans; a keyword not found in the text is
        // skipped, so it shows as plain text with no link.
        val content = SpannableString(getString(R.string.first_app_tip_content))
        val keywords = arrayOf(getString(R.string.first_app_tip_yonghu_xieyi), getString(R.string.first_app_tip_yinsi_zhengce))
        // types and titles are parallel to keywords: index 0 opens XieyiActivity with type 1 and
        // the first title, index 1 with type 2 and the second title.
        val types = arrayOf(1, 2)
        val titles = arrayOf(getString(R.string.yonghu_xieyi_str_title), getString(R.string.yinsi_zhengce_str_title))
        for (i in keywords.indices) {
            val start = content.indexOf(keywords[i])
            if (start < 0) continue
            val end = start + keywords[i].length
            // Both spans cover the same range [start, end); for example, a keyword of length 6
            // found at index 10 spans 10 to 16. One span handles the click and the other sets the
            // color.
            content.setSpan(object : MyClickableSpan() {
                override fun onClick(widget: View) {
                    XieyiActivity.newInstance(mContext, types[i], titles[i])
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            content.setSpan(ForegroundColorSpan(resources.getColor(R.color.main_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return content
    }

    override fun onStart() {
        super.onStart()
        val rootLayout = mView.findViewById<LinearLayout>(R.id.root_layout)
        // The content is measured at the dialog's exact width with unbounded height, to learn how
        // tall it wants to be. Example: a 1080px-wide screen at 3px per dp gives 1080 - 96*2 =
        // 888px. On a 2400px-high screen the cap is 1920px, so content measuring 1200px keeps
        // 1200px, while 2500px is cut to 1920px.
        val width = AppUtil.getDisplayW() - AppUtil.dp2px(32f) * 2
        rootLayout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        // 最高为屏幕的五分之四
        setDialogHeight(Math.min(AppUtil.getDisplayH() * 4 / 5, rootLayout.measuredHeight), Gravity.CENTER, width, android.R.style.Animation_Dialog)
    }
}
