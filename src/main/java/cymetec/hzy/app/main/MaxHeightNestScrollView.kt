/*
 * Limits a NestedScrollView to a maximum height read from the MaxHeightNestScrollView styleable.
 * The content scrolls inside that bound, and when no positive cap is set the view measures as
 * usual.
 */
package cymetec.hzy.app.main

import android.content.Context
import android.util.AttributeSet

import androidx.core.widget.NestedScrollView

import cymetec.hzy.app.R

class MaxHeightNestScrollView : NestedScrollView {

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        init(context, attrs)
    }

    private var maxHeight = 0


    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        val array = mContext.obtainStyledAttributes(attributeSet, R.styleable.MaxHeightNestScrollView)
        maxHeight = array.getLayoutDimension(0, 0)
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        if (maxHeight > 0) {
            // The parent's spec is replaced rather than combined with the cap. If the parent
            // offers exactly 400 and the cap is 600, the view may measure up to 600.
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

}
