/*
 * Expands or collapses one chapter in the outer catalogue. Clicking the selected chapter deselects
 * it. Clicking another chapter makes it the only selected one and marks its first video. Each path
 * redraws through the adapter held in mAdapter.element.
 */
package cymetec.hzy.app.taoke

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean

class ChapterClickListener(private val adapter: MainRecyclerAdapter, private val info : DataInfoBean) : View.OnClickListener
{
    override fun onClick(v: View?)
    {
        //全部状态全部设为false
        if (info!!.isSelectBase)
        {
            info!!.isSelectBase = false
            (adapter.mAdapter.element ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")).notifyDataSetChanged()
            return
        }

        for (chapter in adapter.list)
        {
            chapter.isSelectBase = false
        }
        info!!.isSelectBase = true
        // videoList must be non-null here, or !! throws.
        val videoList = info!!.videoList!!

        for (vd in videoList)
        {
            vd.isSelectBase = false
        }

        // An empty video list leaves the chapter open with no video selected.
        if (videoList.size>0)
        {
            //默认点击第一个视频
            videoList[0].isSelectBase = true
        }

        (adapter.mAdapter.element ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")).notifyDataSetChanged()
    }
}
