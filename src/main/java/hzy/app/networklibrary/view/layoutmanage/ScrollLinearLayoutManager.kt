/*
 * Vertical LinearLayoutManager whose smoothScrollToPosition uses a LinearSmoothScroller that puts
 * the target item at the start of the list rather than the nearest edge.
 */
package hzy.app.networklibrary.view.layoutmanage

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * smoothScrollToPosition 把目标条目滚到列表顶部（回到顶部、定位到某条评论）
 */
class ScrollLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun getVerticalSnapPreference(): Int {
                // SNAP_TO_START aligns the target's top with the list top whether it comes from
                // above or below.
                return SNAP_TO_START
            }

            override fun getHorizontalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
