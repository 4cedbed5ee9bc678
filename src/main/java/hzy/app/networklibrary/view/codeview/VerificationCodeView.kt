/*
 * Code or PIN entry widget: a row of codeNumber boxes lies under a transparent, cursorless
 * EditText of the same height, which receives the digits. Each text change redraws every box from
 * the EditText contents. It then compares the new length with lastLength to choose between the
 * delete callback and the complete callback. The boxes keep no state of their own, so text set on
 * editText from code shows in the boxes the same way typed text does.
 */
package hzy.app.networklibrary.view.codeview

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import hzy.app.networklibrary.R

/**
 * 验证码/支付密码输入：一排格子，盖在上面的透明输入框收数字。
 * 填满最后一格时回调 inputComplete，删除时回调 deleteContent
 */
class VerificationCodeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface InputCompleteListener {
        fun inputComplete()
        fun deleteContent()
    }

    /**
     * Public; any text put into it, typed or set from code, is mirrored into the boxes by the
     * watcher below.
     */
    val editText: EditText
    private val boxList = ArrayList<TextView>()
    private var codeNumber = 6
    private var isPwd = false
    /**
     * Length at the previous change, used to tell a deletion from an addition.
     */
    private var lastLength = 0
    private var inputCompleteListener: InputCompleteListener? = null

    /**已输入的内容*/
    val inputContent: String
        get() = editText.text.toString()

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView)
        // Read before the boxes and the length filter are built, since both are sized from it; 6
        // when the attribute is absent.
        codeNumber = array.getInt(R.styleable.VerificationCodeView_codeNumber, 6)
        isPwd = array.getBoolean(R.styleable.VerificationCodeView_codeIsPwd, false)
        array.recycle()

        val boxSize = dp(44f)
        val boxLayout = LinearLayout(context)
        boxLayout.orientation = LinearLayout.HORIZONTAL
        for (i in 0 until codeNumber) {
            val box = TextView(context)
            box.gravity = Gravity.CENTER
            box.setTextColor(resources.getColor(R.color.views_text_dark))
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            box.setBackgroundResource(R.drawable.views_code_box_bg)
            // Zero width with weight 1 shares the row equally: with 6 boxes, each gets a sixth of
            // the row after its 4dp margins on both sides.
            val params = LinearLayout.LayoutParams(0, boxSize, 1f)
            params.leftMargin = dp(4f)
            params.rightMargin = dp(4f)
            boxLayout.addView(box, params)
            boxList.add(box)
        }
        addView(boxLayout, LayoutParams(LayoutParams.MATCH_PARENT, boxSize))

        // Added after the boxes, so it lies on top in the FrameLayout and takes the taps, while
        // transparent text and background leave only the boxes visible.
        editText = EditText(context)
        editText.setBackgroundColor(Color.TRANSPARENT)
        editText.setTextColor(Color.TRANSPARENT)
        editText.isCursorVisible = false
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        // Keeps the length at or below codeNumber, so reaching exactly codeNumber marks a full
        // code.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(codeNumber))
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, boxSize))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val length = inputContent.length
                showContent()
                // With 6 boxes, typing the sixth digit gives 6 > 5 and fires inputComplete, and
                // deleting one gives 5 < 6 and fires deleteContent. Same-length text takes the
                // else branch and fires inputComplete again if full.
                if (length < lastLength) {
                    lastLength = length
                    inputCompleteListener?.deleteContent()
                } else {
                    lastLength = length
                    if (length == codeNumber) {
                        inputCompleteListener?.inputComplete()
                    }
                }
            }
        })
        // Initial render, so the first box is already shown as selected before any input.
        showContent()
    }

    fun setInputCompleteListener(listener: InputCompleteListener) {
        inputCompleteListener = listener
    }

    //格子显示已输入的数字，下一个要输入的格子为选中状态
    private fun showContent() {
        // When every box is filled, content.length equals the box count and no box is selected; in
        // password mode each entered digit shows as a dot.
        val content = inputContent
        for ((index, box) in boxList.withIndex()) {
            box.text = if (index < content.length) {
                if (isPwd) "●" else content[index].toString()
            } else ""
            box.isSelected = index == content.length
        }
    }

    /**
     * Converts dp to pixels for the display density, dropping the fraction.
     */
    private fun dp(value: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
    }
}
