/*
 * Binds the outer catalogue: one row per chapter, with its name, its selected state and a nested
 * RecyclerView of its videos. Tapping the name runs ChapterClickListener, which changes
 * isSelectBase and redraws. Each bind passes the nested list to the activity's
 * initMainItemRecyclerAdapter, which sets it up.
 */
package cymetec.hzy.app.taoke

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.TextViewApp

import kotlin.jvm.internal.Ref

class MainRecyclerAdapter(val activity : KechengInfoActivity, val list : ArrayList<DataInfoBean> , val mAdapter : Ref.ObjectRef<BaseRecyclerAdapter<DataInfoBean>?> , resId: Int, data: List<DataInfoBean>) : BaseRecyclerAdapter<DataInfoBean>(resId,data)
{
    override fun getViewHolder(view: View): RecyclerView.ViewHolder
    {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int)
    {
        if(holder is MainViewHolder)
        {
            val item = holder.itemView
            val bean : DataInfoBean = list[position]
            val title_text : TextViewApp = item.findViewById(R.id.title_text_mulu)
            title_text.text = bean!!.chapterName

            // The selection is passed on as the view's selected state, so the title's styling can
            // follow it.
            title_text.isSelected = bean!!.isSelectBase
            title_text.setOnClickListener(ChapterClickListener(this, bean))

            val recycler_view : RecyclerView = item.findViewById(R.id.recycler_view_mulu_item)
            // Collapsed chapters still have their nested list set up below; only visibility hides
            // them.
            recycler_view.visibility = if (bean!!.isSelectBase) View.VISIBLE else View.GONE
            val list_recycler = bean!!.videoList
            activity.initMainItemRecyclerAdapter(recycler_view, list_recycler, bean)
        }
    }
}
