/*
 * Shows a confirm/cancel prompt dialog whose text, colors, content gravity and set of buttons are
 * all taken from the arguments that newInstance packs. onCreate copies those arguments into fields
 * before any view work, and onCreateView then runs initRootLayout and initData. initView reads the
 * fields to fill and style the views and to wire the buttons; most buttons report to
 * mOnDismissListener before dismissing. onStart measures the finished content, caps the dialog at
 * four fifths of the display height and gives the scroll view the leftover space when the content
 * is taller than that.
 */
package cymetec.hzy.app.common

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView

import cymetec.hzy.app.R
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.TextViewApp

class AppTipDialogFragment : BaseDialogFragment() {
    /**
     * Governs both touch-outside and back-key cancelling; when false, only the buttons and the
     * close image can close the dialog.
     */
    private var isCancel: Boolean = true
    private var confirmStr: String = ""
    private var paisheStr: String = ""
    private var title: String = ""
    private var cancelString: String = ""
    private var content: CharSequence = ""
    /**
     * These hold color resource IDs, not ARGB values, because initView resolves them with
     * resources.getColor. The declared defaults apply only when there is no arguments bundle,
     * since newInstance supplies its own defaults.
     */
    private var titleColor: Int = R.color.main_color
    private var confirmColor: Int = R.color.white
    private var cancelColor: Int = R.color.black
    /**
     * Zero is used only without arguments; newInstance defaults to Gravity.CENTER.
     */
    private var gravity: Int = 0
    //是否隐藏取消按钮
    private var isHideCancel: Boolean = false
    //是否显示拍摄按钮
    private var isPaishe: Boolean = false


    companion object {
        /**
         * Every option goes into the arguments Bundle so it is restored if the system re-creates
         * the fragment. The default button labels are read from App.instance() each time this is
         * called.
         */
        fun newInstance(content: CharSequence, title: String = "", titleColor: Int = R.color.gray_3,
                        isShowAlpha: Boolean = true, isCancel: Boolean = true,
                        confirmStr: String = App.instance().getString(R.string.btn_ok),
                        cancelString: String = App.instance().getString(R.string.btn_cancel),
                        confirmColor: Int = R.color.main_color,
                        cancelColor: Int = R.color.gray_9, isHideCancel: Boolean = false,
                        gravity: Int = Gravity.CENTER, isPaishe: Boolean = false,
                        paisheStr: String = App.instance().getString(R.string.chongxin_paishe_str)): AppTipDialogFragment {
            val fragment = AppTipDialogFragment()
            val arguments = Bundle()
            arguments.putCharSequence("content", content)
            arguments.putString("confirmStr", confirmStr)
            arguments.putString("title", title)
            arguments.putString("paisheStr", paisheStr)
            arguments.putString("cancelString", cancelString)
            arguments.putInt("titleColor", titleColor)
            arguments.putInt("confirmColor", confirmColor)
            arguments.putInt("cancelColor", cancelColor)
            arguments.putInt("gravity", gravity)
            arguments.putBoolean("isCancel", isCancel)
            arguments.putBoolean("isShowAlpha", isShowAlpha)
            arguments.putBoolean("isHideCancel", isHideCancel)
            arguments.putBoolean("isPaishe", isPaishe)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        // Without a bundle the fields keep their declared defaults; with one, any missing int or
        // boolean key reads back as 0 or false.
        if (arguments != null) {
            confirmStr = arguments.getString("confirmStr") ?: ""
            title = arguments.getString("title") ?: ""
            cancelString = arguments.getString("cancelString") ?: ""
            paisheStr = arguments.getString("paisheStr") ?: ""
            titleColor = arguments.getInt("titleColor")
            confirmColor = arguments.getInt("confirmColor")
            cancelColor = arguments.getInt("cancelColor")
            gravity = arguments.getInt("gravity")
            content = arguments.getCharSequence("content") ?: ""
            isCancel = arguments.getBoolean("isCancel")
            isPaishe = arguments.getBoolean("isPaishe")
            isHideCancel = arguments.getBoolean("isHideCancel")
            // The isShowAlpha flag is stored unchanged in the inherited isClearAlpha field.
            isClearAlpha = arguments.getBoolean("isShowAlpha")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Setup waits until the base class reports its view initialised, and runs only if the root
        // is not already built, so the work onCreateView did is not repeated.
        if (!isInitView) {
            return
        }
        if (isUserVisible && !isInitRoot) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Builds the view on creation without waiting for a visibility hint, then returns mView as it
     * stands after initRootLayout and initData.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_dialog_tip_app
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")

        dialog?.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key. So with isCancel false, back presses are swallowed
        // and the dialog stays open, and with isCancel true the key falls through to the default
        // cancel; other keys are never consumed.
        dialog?.setOnKeyListener { di, i, event ->
            if (i == KeyEvent.KEYCODE_BACK) {
                !isCancel
            } else {
                false
            }
        }
        if (isHideCancel) {
            // The divider is hidden together with the button so no stray line is left beside
            // confirm.
            mView.findViewById<TextViewApp>(R.id.cancel_text).visibility = View.GONE
            mView.findViewById<View>(R.id.cancel_text_line).visibility = View.GONE
        }

        if (isPaishe) {
            // The button stays hidden unless isPaishe is set, but its click listener below is
            // attached either way.
            mView.findViewById<TextViewApp>(R.id.paishe_text).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.paishe_text).text = paisheStr
        }

        // An empty title is replaced by a fixed fallback string, so the title row is always shown.
        mView.findViewById<TextViewApp>(R.id.title_text).text = if (title.isEmpty()) "提示" else title
        mView.findViewById<TextViewApp>(R.id.title_text).setTextColor(mView.resources.getColor(titleColor))
        mView.findViewById<TextViewApp>(R.id.title_text).visibility = View.VISIBLE


        // Subtracts three doubled margins, 2×32, 2×12 and 2×6 dp, 100 dp in all. For example, if
        // dp2px scales by 3, a 1080 px display leaves 1080 − 192 − 72 − 36 = 780 px.
        mView.findViewById<TextViewApp>(R.id.content_text).maxWidth =
                AppUtil.getDisplayW() - AppUtil.dp2px(32f) * 2 - AppUtil.dp2px(12f) * 2 - AppUtil.dp2px(6f) * 2
        mView.findViewById<TextViewApp>(R.id.content_text).text = content
        mView.findViewById<TextViewApp>(R.id.content_text).gravity = gravity

        mView.findViewById<TextViewApp>(R.id.confirm_text).text = confirmStr
        mView.findViewById<TextViewApp>(R.id.confirm_text).setTextColor(mView.resources.getColor(confirmColor))
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            // A tap that AppUtil.isFastClick flags is ignored completely, so neither the callback
            // nor dismiss runs twice on a double tap.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (mOnDismissListener != null) {
                mOnDismissListener?.onConfirmClick()
            }
            dismiss()
        }

        mView.findViewById<TextViewApp>(R.id.cancel_text).text = cancelString
        mView.findViewById<TextViewApp>(R.id.cancel_text).setTextColor(mView.resources.getColor(cancelColor))
        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (mOnDismissListener != null) {
                mOnDismissListener?.onDismissClick()
            }
            dismiss()
        }
        // This close image dismisses without calling mOnDismissListener, so the caller gets
        // neither callback.
        mView.findViewById<ImageView>(R.id.cancel_img).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            dismiss()
        }

        mView.findViewById<TextViewApp>(R.id.paishe_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (mOnDismissListener != null) {
                // Passing 1 lets the listener tell this button apart from the plain confirm call.
                mOnDismissListener?.onConfirmClick(1)
            }
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // UNSPECIFIED specs let the root report its natural height, unconstrained by the window.
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // Multiplying before dividing limits truncation; for example, 2340 × 4 / 5 = 1872.
        val maxHeight = AppUtil.getDisplayH() * 4 / 5
        val viewHeight = mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight

        if (viewHeight > maxHeight) {
            // The cast requires the scroll view's parent to be a LinearLayout. Weight 1 makes it
            // shrink to the remaining space, so the rows after it are not pushed off the dialog.
            var params: LinearLayout.LayoutParams = mView.findViewById<NestedScrollView>(R.id.nest_scroll_view)
                    .layoutParams.run {
                this as LinearLayout.LayoutParams
            }
            params.weight = 1f
            mView.findViewById<NestedScrollView>(R.id.nest_scroll_view).layoutParams = params
        }

        // The height passed is the measured height, capped at maxHeight.
        setDialogHeight(
                Math.min(maxHeight, mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight),
                Gravity.CENTER, -1, android.R.style.Animation_Dialog
        )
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

}
