/*
 * Places children from left to right and starts a new row when the next child, margins included,
 * would pass the content width. onMeasure and onLayout apply the same wrapping rule to the
 * children that are not GONE, and a row's height is its tallest child. Both passes cast child
 * params to MarginLayoutParams, which the generateLayoutParams overrides supply.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * 自动换行布局：子控件从左到右排，一行放不下就换到下一行（子控件用 margin 控制间距）
 */
class AutoLineLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // With an UNSPECIFIED width the limit is Int.MAX_VALUE, so every child stays on a single
        // row.
        val maxLineWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else widthSize - paddingLeft - paddingRight
        var lineWidth = 0
        var lineHeight = 0
        var usedWidth = 0
        var totalHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            // Each child is measured against the parent's full specs with zero used space, so a
            // child's size does not depend on what its row already holds.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val childW = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childH = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // The lineWidth > 0 check puts a child wider than the limit on its own row instead of
            // leaving an empty row before it. Example: with a limit of 300 and children 120, 120
            // and 100 wide, 240 fits, 240+100=340 wraps, and the rows are 240 and 100 wide.
            if (lineWidth > 0 && lineWidth + childW > maxLineWidth) {
                //换行
                usedWidth = Math.max(usedWidth, lineWidth)
                totalHeight += lineHeight
                lineWidth = 0
                lineHeight = 0
            }
            lineWidth += childW
            lineHeight = Math.max(lineHeight, childH)
        }
        // Closes the last row; with no visible children both values stay 0, so only the padding
        // remains.
        usedWidth = Math.max(usedWidth, lineWidth)
        totalHeight += lineHeight
        // An EXACTLY width is kept as given; otherwise the widest row plus padding is used, and
        // resolveSize caps it for AT_MOST.
        val width = if (widthMode == MeasureSpec.EXACTLY) widthSize else usedWidth + paddingLeft + paddingRight
        setMeasuredDimension(
            resolveSize(width, widthMeasureSpec),
            resolveSize(totalHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Works in local coordinates; because x starts at paddingLeft, this matches onMeasure's
        // check against the width inside the padding.
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val childW = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childH = child.measuredHeight + lp.topMargin + lp.bottomMargin
            if (x > paddingLeft && x + childW > maxRight) {
                x = paddingLeft
                y += lineHeight
                lineHeight = 0
            }
            val left = x + lp.leftMargin
            val top = y + lp.topMargin
            // The child sits inside its left and top margins, while x advances by the full margin
            // box.
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += childW
            lineHeight = Math.max(lineHeight, childH)
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams {
        return MarginLayoutParams(p)
    }

    override fun checkLayoutParams(p: LayoutParams?): Boolean {
        return p is MarginLayoutParams
    }
}
