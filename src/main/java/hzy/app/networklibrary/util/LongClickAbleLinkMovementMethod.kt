package hzy.app.networklibrary.util

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView

/**
 * 链接可点击，长按时不触发链接点击，TextView自身的长按照常
 */
class LongClickAbleLinkMovementMethod : LinkMovementMethod() {

    private var downTime = 0L

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            val links = buffer.getSpans(off, off, ClickableSpan::class.java)
            if (links.isNotEmpty()) {
                if (action == MotionEvent.ACTION_UP) {
                    if (event.eventTime - downTime < ViewConfiguration.getLongPressTimeout()) {
                        links[0].onClick(widget)
                    }
                    Selection.removeSelection(buffer)
                } else {
                    downTime = event.eventTime
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]))
                }
                return true
            }
            Selection.removeSelection(buffer)
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    companion object {
        private var instance: LongClickAbleLinkMovementMethod? = null

        fun getInstance(): MovementMethod {
            if (instance == null) {
                instance = LongClickAbleLinkMovementMethod()
            }
            return instance!!
        }
    }
}
