/*
 * Makes the tapped video the only selected one in its list and redraws. Unlike
 * ChapterClickListener, tapping an already-selected item does nothing.
 */
package cymetec.hzy.app.taoke

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean

class MainItemSelectClickListener(private val adapter: MainItemAdapter, private val info : DataInfoBean) : View.OnClickListener
{
    override fun onClick(v: View?)
    {
        //全部状态全部设为false
        if (info!!.isSelectBase)
        {
            return
        }

        // Only this adapter's list is cleared, so videos in other chapters keep their flags.
        for (video in adapter.list)
        {
            video.isSelectBase = false
        }
        info!!.isSelectBase = true
        (adapter.mAdapter.element ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")).notifyDataSetChanged()
    }
}
