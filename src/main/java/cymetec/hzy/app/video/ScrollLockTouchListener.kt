/*
 * Blocks vertical paging of the video pager while a finger is down on this view and reenables it
 * on lift or cancel.
 */
package cymetec.hzy.app.video

import android.view.MotionEvent
import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean

/**
 *  视频 重置滚动锁定
 */
class ScrollLockTouchListener(private val adapter: TxVideoPlayMainAdapter, private val info: DataInfoBean) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event!!.action == MotionEvent.ACTION_DOWN) {
            //按下时禁止viewpager上下滚动，抬起或取消时恢复
            adapter.fragment.viewPagerLayoutManager.setIsCanScrollVertical(false)
        }
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            adapter.fragment.viewPagerLayoutManager.setIsCanScrollVertical(true)
        }
        // Returning false leaves the touch unconsumed, so the view still receives and handles it
        // itself.
        return false
    }
}
