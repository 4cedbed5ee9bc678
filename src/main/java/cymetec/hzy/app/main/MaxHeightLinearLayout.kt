/*
 * Caps the layout's height at a maximum taken from the MaxHeightLinearLayout styleable or from
 * setMaxHeight. It does this by replacing the height measure spec before the normal LinearLayout
 * measure pass, and it leaves the height alone while the cap is not positive.
 */
package cymetec.hzy.app.main

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import cymetec.hzy.app.R

class MaxHeightLinearLayout : LinearLayout {

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        init(context, attrs)
    }

    /**
     * Cap in pixels. Any value of zero or below means no cap.
     */
    private var maxHeight = 0


    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        val array = mContext.obtainStyledAttributes(attributeSet, R.styleable.MaxHeightLinearLayout)
        // Reads index 0 of the styleable with a default of 0, so a missing attribute leaves no
        // cap; match_parent or wrap_content come back as negative values, which also mean no cap.
        maxHeight = array.getLayoutDimension(0, 0)
        array.recycle()
    }


    fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
        // Requests a layout so that the new cap is applied on the next measure pass.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        if (maxHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

}
