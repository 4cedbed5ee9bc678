/*
 * Divider decoration for vertical lists: each item gets span pixels of space below it, and onDraw
 * fills that space with a rectangle. The rectangle is inset from the list's padding by leftPadding
 * and rightPadding. The Builder turns dimension and color resources into pixels and a color value
 * before construction. When isShowLastLine is false, both the offset and the drawing skip the item
 * at the adapter's last position.
 */
package hzy.app.networklibrary.view.headerrecycler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * 竖向列表的分割线：高度 span，左右缩进，最后一条下面是否画线
 */
class LinearItemDecoration private constructor(
    private val span: Int,
    private val leftPadding: Int,
    private val rightPadding: Int,
    private val isShowLastLine: Boolean,
    color: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint()

    init {
        paint.color = color
    }

    private fun isLast(view: View, parent: RecyclerView): Boolean {
        // Last means the adapter position equals itemCount minus one, e.g. position 9 when there
        // are 10 items.
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        return position == count - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isShowLastLine || !isLast(view, parent)) {
            outRect.set(0, 0, 0, span)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + leftPadding
        // The right edge is measured from the list's width, so the line stops rightPadding short
        // of the list's inner right edge.
        val right = parent.width - parent.paddingRight - rightPadding
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!isShowLastLine && isLast(child, parent)) continue
            // The line starts below the child's bottom margin, in the space reserved by
            // getItemOffsets.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + span).toFloat(), paint)
        }
    }

    class Builder(private val context: Context) {
        private var span = 0
        private var leftPadding = 0
        private var rightPadding = 0
        private var isShowLastLine = true
        /**
         * Used when setColorResource is never called; span stays 0 unless setSpan is called, which
         * gives no visible line.
         */
        private var colorRes = android.R.color.darker_gray

        /**线高，dimen 资源*/
        fun setSpan(dimenRes: Int): Builder {
            // Dimension resources become whole pixels at once, so the decoration stores only pixel
            // values.
            span = context.resources.getDimensionPixelSize(dimenRes)
            return this
        }

        fun setLeftPadding(dimenRes: Int): Builder {
            leftPadding = context.resources.getDimensionPixelSize(dimenRes)
            return this
        }

        fun setRightPadding(dimenRes: Int): Builder {
            rightPadding = context.resources.getDimensionPixelSize(dimenRes)
            return this
        }

        fun setShowLastLine(isShowLastLine: Boolean): Builder {
            this.isShowLastLine = isShowLastLine
            return this
        }

        fun setColorResource(colorRes: Int): Builder {
            this.colorRes = colorRes
            return this
        }

        fun build(): LinearItemDecoration {
            return LinearItemDecoration(span, leftPadding, rightPadding, isShowLastLine, ContextCompat.getColor(context, colorRes))
        }
    }
}
