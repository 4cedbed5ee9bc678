/*
 * Wheel-style LinearLayoutManager: each child is sized to the list's length divided by itemCount,
 * and a LinearSnapHelper settles the nearest child on the center. The RecyclerView is padded at
 * both ends by half of what remains after one row. After every layout and scroll, scaleChildren
 * shrinks each child by its distance from the center. Selection is reported after a layout,
 * posted, only when the snapped position changed, and on every return to idle.
 */
package hzy.app.networklibrary.view.layoutmanage

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * 滚轮式选择列表：一屏显示 itemCount 条，停下时中间一条对齐到中心并回调选中；
 * 两边的条目按离中心的距离缩小到 scale 倍（isAlpha 时同时变淡）
 */
class PickerLayoutManager(
    context: Context,
    private val recyclerView: RecyclerView,
    orientation: Int,
    reverseLayout: Boolean,
    private val itemCount: Int,
    private val scale: Float,
    private val isAlpha: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    interface OnSelectedViewListener {
        fun onSelectedView(selectedView: View?, position: Int)
    }

    private val snapHelper = LinearSnapHelper()
    private var mOnSelectedViewListener: OnSelectedViewListener? = null
    /**
     * Last reported position, so repeated layout passes do not repeat the callback.
     */
    private var lastSelectedPosition = RecyclerView.NO_POSITION

    init {
        snapHelper.attachToRecyclerView(recyclerView)
        // Lets children draw in the padding added in onLayoutChildren, so rows placed in the end
        // padding stay visible.
        recyclerView.clipToPadding = false
    }

    fun setOnSelectedViewListener(listener: OnSelectedViewListener) {
        mOnSelectedViewListener = listener
    }

    private fun getItemSize(): Int {
        val total = if (orientation == HORIZONTAL) width else height
        // Example: height 500 with itemCount 5 gives 100 per row; integer division drops
        // remainders, and a non-positive itemCount gives 0.
        return if (itemCount > 0) total / itemCount else 0
    }

    //每条占 1/itemCount
    override fun measureChildWithMargins(child: View, widthUsed: Int, heightUsed: Int) {
        val itemSize = getItemSize()
        if (itemSize > 0) {
            val params = child.layoutParams
            // Forces the row size into the layout params before the normal measure; e.g. 360 px
            // horizontal with 3 items makes each child 120 px wide.
            if (orientation == HORIZONTAL) params.width = itemSize else params.height = itemSize
        }
        super.measureChildWithMargins(child, widthUsed, heightUsed)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        //两头留出空白，第一条和最后一条也能滚到中间
        if (itemCount > 0 && width > 0) {
            val total = if (orientation == HORIZONTAL) width else height
            // Example: height 500 and row 100 give 200 of padding at top and bottom, so the first
            // row can rest at 200 to 300, centered.
            val side = (total - getItemSize()) / 2
            // Padding is set only when it differs, since setPadding requests another layout.
            if (orientation == HORIZONTAL && recyclerView.paddingLeft != side) {
                recyclerView.setPadding(side, recyclerView.paddingTop, side, recyclerView.paddingBottom)
            } else if (orientation == VERTICAL && recyclerView.paddingTop != side) {
                recyclerView.setPadding(recyclerView.paddingLeft, side, recyclerView.paddingRight, side)
            }
        }
        super.onLayoutChildren(recycler, state)
        // Scales right after layout, so rows placed without any scroll already have their size.
        scaleChildren()
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        val snapView = snapHelper.findSnapView(this) ?: return
        val position = getPosition(snapView)
        if (position != lastSelectedPosition) {
            lastSelectedPosition = position
            // Posted, so the listener runs after the layout pass rather than inside it.
            recyclerView.post { mOnSelectedViewListener?.onSelectedView(snapView, position) }
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        scaleChildren()
        return scrolled
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        scaleChildren()
        return scrolled
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // On idle the snapped child is reported every time, even when it is the same position
            // as before.
            val snapView = snapHelper.findSnapView(this) ?: return
            lastSelectedPosition = getPosition(snapView)
            mOnSelectedViewListener?.onSelectedView(snapView, lastSelectedPosition)
        }
    }

    private fun scaleChildren() {
        val itemSize = getItemSize()
        if (itemSize <= 0) return
        val center = if (orientation == HORIZONTAL) width / 2f else height / 2f
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val childCenter = if (orientation == HORIZONTAL) (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
            else (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f
            // Distance from the center in rows, capped at 1. Example: scale 0.6 and a child 50 px
            // off center with 100 px rows give fraction 0.5 and size 1 - 0.4 * 0.5 = 0.8; at one
            // row or more it is 0.6.
            val fraction = Math.min(1f, Math.abs(childCenter - center) / itemSize)
            val childScale = 1f - (1f - scale) * fraction
            child.scaleX = childScale
            child.scaleY = childScale
            // Alpha reuses the scale value, so with scale 0.6 the outer rows are 60% opaque.
            if (isAlpha) child.alpha = childScale
        }
    }
}
