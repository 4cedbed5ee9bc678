/*
 * Paging LinearLayoutManager: a PagerSnapHelper settles on one page, and page events come from two
 * sources. A child attach listener, registered while attached to a RecyclerView, reports the first
 * page. If allowed, it also reports each page that enters during a scroll, and a detach reports
 * which page left. Returning to idle reports the snapped page. The latest scroll deltas are kept
 * in lastDx and lastDy and passed along to give the direction.
 */
package hzy.app.networklibrary.view.layoutmanage

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * 一页一条的列表（短视频、题目），滑动后对齐到整页并回调 OnViewPagerListener。
 * setAllowScrollSelect(true)（默认）时滑动中新页面进入也回调选中，false 时只在停下后回调
 */
class ViewPagerLayoutManager(context: Context, orientation: Int) :
    LinearLayoutManager(context, orientation, false) {

    private val snapHelper = PagerSnapHelper()
    private var mOnViewPagerListener: OnViewPagerListener? = null
    /**
     * Set only between onAttachedToWindow and onDetachedFromWindow; the attach listener does
     * nothing while it is null.
     */
    private var mRecyclerView: RecyclerView? = null
    private var isAllowScrollSelect = true
    private var isCanScrollVertical = true
    private var lastDx = 0
    private var lastDy = 0

    private val childAttachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            val recyclerView = mRecyclerView ?: return
            // A single child attached while idle is taken as the first page shown, giving
            // onInitComplete.
            if (childCount == 1 && recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                mOnViewPagerListener?.onInitComplete()
            } else if (isAllowScrollSelect && recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                val position = getPosition(view)
                // isBottom compares with the adapter's item count minus one, e.g. position 9 of
                // 10.
                mOnViewPagerListener?.onPageSelected(lastDx, lastDy, position, position == itemCount - 1)
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            // Direction comes from the last delta: zero or positive counts as moving toward later
            // pages.
            val isNext = if (orientation == VERTICAL) lastDy >= 0 else lastDx >= 0
            mOnViewPagerListener?.onPageRelease(isNext, getPosition(view))
        }
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        mRecyclerView = view
        // Attached only when there is no fling listener, since SnapHelper.attachToRecyclerView
        // throws if another one is already set.
        if (view.onFlingListener == null) {
            snapHelper.attachToRecyclerView(view)
        }
        view.addOnChildAttachStateChangeListener(childAttachListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        view.removeOnChildAttachStateChangeListener(childAttachListener)
        mRecyclerView = null
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            val snapView = snapHelper.findSnapView(this) ?: return
            val position = getPosition(snapView)
            mOnViewPagerListener?.onPageSelected(lastDx, lastDy, position, position == itemCount - 1)
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        lastDx = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        lastDy = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun canScrollVertically(): Boolean {
        // Needs both the flag and a vertical orientation; a horizontal manager stays non-vertical
        // whatever the flag.
        return isCanScrollVertical && super.canScrollVertically()
    }

    fun setOnViewPagerListener(listener: OnViewPagerListener) {
        mOnViewPagerListener = listener
    }

    fun setAllowScrollSelect(isAllowScrollSelect: Boolean) {
        this.isAllowScrollSelect = isAllowScrollSelect
    }

    /**false 时不能上下滑（拖动进度条等时锁住）*/
    fun setIsCanScrollVertical(isCanScrollVertical: Boolean) {
        this.isCanScrollVertical = isCanScrollVertical
    }
}
