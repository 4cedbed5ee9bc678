/*
 * Comment text with a smaller gray time label after its last line. setTextWithTime lays the text
 * out at initWidth minus padding to measure the last line. If that line plus the time would not
 * fit, it inserts a newline so the time starts a new line. Without a width, the time is simply
 * appended.
 */
package hzy.app.networklibrary.view.expandtextview

import android.content.Context
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

import hzy.app.networklibrary.R

/**
 * 评论文字，最后一行后面接着显示时间；最后一行放不下时间时时间换到下一行
 */
class TextViewWithTime @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var initWidth = 0

    /**设置文字前调用，按这个宽度计算最后一行*/
    fun initWidth(width: Int) {
        initWidth = width
    }

    @Suppress("DEPRECATION")
    fun setTextWithTime(text: CharSequence, time: String) {
        val builder = SpannableStringBuilder(text)
        // The two leading spaces separate the time from the text and are measured and styled with
        // it.
        val timeStr = "  $time"
        val timeSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
        val width = initWidth - paddingLeft - paddingRight
        if (width > 0 && text.isNotEmpty()) {
            val layout = StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
            val timePaint = TextPaint(paint)
            timePaint.textSize = timeSize
            if (layout.getLineWidth(layout.lineCount - 1) + timePaint.measureText(timeStr) > width) {
                builder.append("\n")
            }
        }
        val start = builder.length
        builder.append(timeStr)
        builder.setSpan(TextWithTimeSpan(context, R.color.views_text_gray), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(AbsoluteSizeSpan(timeSize.toInt()), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setText(builder)
    }
}
