/*
 * Shows a simpler title-and-text prompt dialog built from three arguments packed by newInstance
 * and read back in onCreate. initView fills the texts and wires confirm, cancel and close, and
 * each of these notifies mOnDismissListener before dismissing. onStart sizes the dialog to its
 * measured height, capped at four fifths of the display height.
 */
package cymetec.hzy.app.common

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton

import cymetec.hzy.app.R
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.TextViewApp

class ContentTipDialogFragment : BaseDialogFragment() {
    private var isCancel: Boolean = true
    private var title: String = ""
    private var content: String = ""

    companion object {
        /**
         * Content is taken as a String, so no styled text survives the Bundle round trip.
         */
        fun newInstance(title: String, content: String, isCancel: Boolean = true): ContentTipDialogFragment {
            val fragment = ContentTipDialogFragment()
            val arguments = Bundle()
            arguments.putBoolean("isCancel", isCancel)
            arguments.putString("title", title)
            arguments.putString("content", content)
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
        // Without a bundle, isCancel stays true and both texts stay empty.
        if (arguments != null) {
            isCancel = arguments.getBoolean("isCancel")
            title = arguments.getString("title") ?: ""
            content = arguments.getString("content") ?: ""
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_dialog_content_tip
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")

        dialog?.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes back, so back closes the dialog only when isCancel is true;
        // other keys always fall through.
        dialog?.setOnKeyListener { di, i, event ->
            if (i == KeyEvent.KEYCODE_BACK) {
                !isCancel
            } else {
                false
            }
        }

        // The margins total 2×24 + 2×12 = 72 dp; for example, at a dp2px factor of 3 a 1080 px
        // display leaves 864 px.
        mView.findViewById<TextViewApp>(R.id.content_text).maxWidth =
                AppUtil.getDisplayW() - AppUtil.dp2px(24f) * 2 - AppUtil.dp2px(12f) * 2

        // No fallback applies here, so an empty title leaves the title view blank.
        mView.findViewById<TextViewApp>(R.id.title_tip_text).text = title
        mView.findViewById<TextViewApp>(R.id.content_text).text = content

        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (mOnDismissListener != null) {
                mOnDismissListener?.onConfirmClick()
            }
            dismiss()
        }

        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (mOnDismissListener != null) {
                mOnDismissListener?.onDismissClick()
            }
            dismiss()
        }

        // The close button reports onDismissClick just like cancel, so the listener cannot tell
        // the two apart.
        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (mOnDismissListener != null) {
                mOnDismissListener?.onDismissClick()
            }
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // Unlike AppTipDialogFragment, this gives the content no extra weight when it is too tall,
        // so only the dialog height is capped.
        val maxHeight = AppUtil.getDisplayH() * 4 / 5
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
