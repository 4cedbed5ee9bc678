/*
 * An input dialog for a comment or reply. The draft and hint come in through the arguments, are
 * read in onCreate, and fill the edit box in initView. The keyboard opens once the view is laid
 * out. The isSent flag decides which callback goes out: a send sets it before dismissing, so
 * onDismiss returns the draft only when the dialog closes in any other way.
 */
package cymetec.hzy.app.video.comment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout

import cymetec.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp

/**
 * 评论、回复输入框
 * 发送时回调 onConfirmClick(objectId, replyId, content, ateId, objectType)，
 * 未发送就关闭时回调 onConfirmClick(content) 交回草稿
 */
class PinglunDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(objectType: Int, objectId: Int, replyId: Int, content: String, contentHint: String, isClearAlpha: Boolean): PinglunDialogFragment {
            val fragment = PinglunDialogFragment()
            val bundle = Bundle()
            bundle.putInt("objectType", objectType)
            bundle.putInt("objectId", objectId)
            bundle.putInt("replyId", replyId)
            bundle.putString("content", content)
            bundle.putString("contentHint", contentHint)
            bundle.putBoolean("isClearAlpha", isClearAlpha)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var objectType = 0
    private var objectId = 0
    private var replyId = 0
    private var content = ""
    private var contentHint = ""
    /**
     * Set only on a successful send, before dismiss, so that onDismiss skips the draft callback.
     */
    private var isSent = false

    override fun getLayoutId(): Int = R.layout.video_fragment_dialog_pinglun

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            objectType = getInt("objectType")
            objectId = getInt("objectId")
            replyId = getInt("replyId")
            content = getString("content") ?: ""
            contentHint = getString("contentHint") ?: ""
            // Stored in the inherited isClearAlpha field.
            isClearAlpha = getBoolean("isClearAlpha")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The window shrinks when the keyboard opens, which keeps the input bar above it.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        dialog?.setCanceledOnTouchOutside(true)
        // A touch above the input bar closes the dialog, handing back the draft.
        mView.findViewById<View>(R.id.view_temp_pinglun).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                dismiss()
            }
            false
        }
        val editText = mView.findViewById<EditTextApp>(R.id.content_edit)
        editText.hint = contentHint
        editText.setText(content)
        // Puts the cursor after the draft, or at 0 when there is no text.
        editText.setSelection(editText.text?.length ?: 0)
        mView.findViewById<TextViewApp>(R.id.fasong_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Text made only of whitespace trims to empty, so it shows the toast and the dialog
            // stays open.
            val text = editText.text.toString().trim()
            if (text.isEmpty()) {
                mContext.showToast(getString(R.string.pinglun_qing_shuru_str))
                return@setOnClickListener
            }
            // Must be set before dismiss, since dismiss triggers onDismiss.
            isSent = true
            AppUtil.hideInput(mContext)
            // The third text argument is always empty here.
            mOnDismissListener?.onConfirmClick(objectId, replyId, text, "", objectType)
            dismiss()
        }
        // Posting waits until the edit box is attached. The keyboard opens only if isInitView is
        // still true when the block runs.
        editText.post {
            if (isInitView) {
                EditTextUtil.showSoft(mContext, editText)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Full height lets the strip above the input bar cover the rest of the screen.
        setDialogHeight(WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // isInitView must be true here because mView is read below.
        if (!isSent && isInitView) {
            // The untrimmed text is returned, so the draft comes back exactly as typed.
            mOnDismissListener?.onConfirmClick(mView.findViewById<EditTextApp>(R.id.content_edit).text.toString())
        }
        // The draft callback goes out before the base class handles the dismissal.
        super.onDismiss(dialog)
    }
}
