/*
 * Shows a centered dialog with one text field, prefilled and filtered according to the Bundle
 * built by newInstance, and returns the entered text to mOnDismissListener when the user confirms.
 * newInstance stores the options as arguments, onCreate copies them into fields, and initView
 * applies them to the views. Cancelling closes the dialog without any callback.
 */
package cymetec.hzy.app.common

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import cymetec.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp

/**
 * 输入一项内容，确定后通过 onConfirmClick(content) 返回
 */
class InputContentDialogFragment : BaseDialogFragment() {

    private var hint = ""
    private var content = ""
    private var maxLength = 60
    private var isInputNumber = false
    private var isInputFloat = false

    companion object {
        fun newInstance(
            eventType: String, hint: String, content: String, maxLength: Int,
            isInputNumber: Boolean, isInputFloat: Boolean
        ): InputContentDialogFragment {
            // The options travel in the arguments Bundle, so they come back with the fragment if
            // the system recreates it.
            val fragment = InputContentDialogFragment()
            val arguments = Bundle()
            arguments.putString("eventType", eventType)
            arguments.putString("hint", hint)
            arguments.putString("content", content)
            arguments.putInt("maxLength", maxLength)
            arguments.putBoolean("isInputNumber", isInputNumber)
            arguments.putBoolean("isInputFloat", isInputFloat)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_dialog_input_content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            hint = it.getString("hint") ?: ""
            content = it.getString("content") ?: ""
            // When the key is absent, the field keeps its default of 60. Missing strings become
            // empty, and missing flags become false.
            maxLength = it.getInt("maxLength", maxLength)
            isInputNumber = it.getBoolean("isInputNumber")
            isInputFloat = it.getBoolean("isInputFloat")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val contentEdit = mView.findViewById<EditTextApp>(R.id.content_edit)
        mView.findViewById<TextViewApp>(R.id.title_text).text = hint
        // Only one filter applies. isInputNumber wins over isInputFloat, so both being true gives
        // the number filter; when neither is set, plain text with a length limit is used.
        when {
            isInputNumber -> AppUtil.setNumberEdittext(contentEdit, maxLength)
            isInputFloat -> AppUtil.setFloatEdittext(contentEdit, maxLength)
            else -> AppUtil.setLengthInputFilter(contentEdit, maxLength)
        }
        contentEdit.hint = hint
        contentEdit.setText(content)
        // Places the cursor after the prefilled content, or at 0 when it is empty.
        contentEdit.setSelection(contentEdit.text?.length ?: 0)

        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Whitespace-only input counts as empty and shows the hint as a toast instead of
            // confirming. Otherwise the text is passed on untrimmed, so "  ab " arrives as "  ab
            // ".
            if (contentEdit.text.toString().trim().isEmpty()) {
                mContext.showToast(hint)
                return@setOnClickListener
            }
            mOnDismissListener?.onConfirmClick(contentEdit.text.toString())
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Height wraps the content, and width is the screen width less 32dp on each side, e.g.
        // 1080 - 96*2 = 888px at 3px per dp.
        setDialogHeight(
            WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER,
            AppUtil.getDisplayW() - AppUtil.dp2px(32f) * 2, android.R.style.Animation_Dialog
        )
    }
}
