/*
 * Text view that collapses long text to showMaxLines lines ending in an ellipsis and a clickable
 * expand label, and switches to the full text on click. The caller's text is kept in originText,
 * and every display goes through getShowText, which lays it out with StaticLayout at initWidth
 * minus padding. setText resets to collapsed. setMaxLines, setShowCloseText and the label click
 * redraw through updateText, which calls super.setText so originText is not replaced by the built
 * spans.
 */
package hzy.app.networklibrary.view.expandtextview

import android.content.Context
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import hzy.app.networklibrary.R
import hzy.app.networklibrary.view.MyClickableSpan

/**
 * 可展开的文字：超过 maxLines 行时收起并在末尾显示“…展开”，点击展开全文；
 * setShowCloseText(true) 时展开后末尾显示“收起”。initWidth 要在设置文字前调用，用来计算行数
 */
class ExpandTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var initWidth = 0
    private var showMaxLines = 0
    private var isShowCloseText = false
    private var isExpand = false
    private var originText: CharSequence? = null

    /**
     * Must be set before the text; while it leaves no positive width, the text is shown unchanged
     * and never collapses.
     */
    fun initWidth(width: Int) {
        initWidth = width
    }

    /**收起时显示的行数*/
    override fun setMaxLines(maxLines: Int) {
        // super is not called, so the view itself is not line-limited; the value only decides
        // where the text collapses.
        showMaxLines = maxLines
        updateText()
    }

    fun setShowCloseText(isShowCloseText: Boolean) {
        this.isShowCloseText = isShowCloseText
        updateText()
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        originText = text
        // New text always starts collapsed.
        isExpand = false
        super.setText(getShowText(), type)
    }

    private fun updateText() {
        super.setText(getShowText(), BufferType.NORMAL)
    }

    @Suppress("DEPRECATION")
    private fun getShowText(): CharSequence? {
        val text = originText
        val width = initWidth - paddingLeft - paddingRight
        // Returns the text as is when it is null or empty, when there is no width, or when no line
        // limit is set.
        if (text.isNullOrEmpty() || width <= 0 || showMaxLines <= 0) {
            return text
        }
        val layout = StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        if (layout.lineCount <= showMaxLines) {
            return text
        }
        // Lets the spans added below receive clicks; set only once the text overflows.
        movementMethod = LinkMovementMethod.getInstance()
        if (isExpand) {
            if (!isShowCloseText) {
                return text
            }
            // Expanded with close text on: the full text, a space, then the clickable close label.
            val builder = SpannableStringBuilder(text).append(" ")
            appendClickText(builder, context.getString(R.string.views_close_text))
            return builder
        }
        //收起：最后一行留出“…展开”的位置
        val expandStr = context.getString(R.string.views_expand_text)
        val lineStart = layout.getLineStart(showMaxLines - 1)
        var end = layout.getLineEnd(showMaxLines - 1)
        // Drops characters from the end of the last visible line until it has no trailing newline
        // and the line plus the ellipsis and label fit. Example: 300 px wide and a 40 px suffix
        // means the line is cut until it measures 260 px or less. It stops at lineStart.
        while (end > lineStart && (text[end - 1] == '\n'
                    || paint.measureText(text, lineStart, end) + paint.measureText("…$expandStr") > width)
        ) {
            end--
        }
        // Text up to the cut point plus the ellipsis; the label goes after it.
        val builder = SpannableStringBuilder(text.subSequence(0, end)).append("…")
        appendClickText(builder, expandStr)
        return builder
    }

    private fun appendClickText(builder: SpannableStringBuilder, clickStr: String) {
        // Both spans cover exactly the appended label; SPAN_EXCLUSIVE_EXCLUSIVE keeps them from
        // spreading onto text added later.
        val start = builder.length
        builder.append(clickStr)
        builder.setSpan(object : MyClickableSpan() {
            override fun onClick(widget: View) {
                // Flips the state and rebuilds from originText, so the same span serves both
                // expanding and closing.
                isExpand = !isExpand
                updateText()
            }
        }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.main_color)),
            start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}
