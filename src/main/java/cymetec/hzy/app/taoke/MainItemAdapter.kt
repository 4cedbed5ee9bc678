/*
 * Binds one row for each video inside an expanded chapter: its title, a tip label, and highlighted
 * or grey styling that follows isSelectBase. Each bind attaches MainItemPlayClickListener to the
 * tip label and MainItemSelectClickListener to the row. Both listeners change flags on beans in
 * the shared list and then redraw through mAdapter.element, so the view updates by re-binding from
 * bean state.
 */
package cymetec.hzy.app.taoke

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.TextViewApp

import kotlin.jvm.internal.Ref

/**
 * Rows are bound from list[position], while data is handed to BaseRecyclerAdapter, so position
 * must be a valid index into list.
 */
class MainItemAdapter(val activity : KechengInfoActivity, val list : ArrayList<DataInfoBean> , val mAdapter : Ref.ObjectRef<BaseRecyclerAdapter<DataInfoBean>?> , resId: Int, data: List<DataInfoBean>) : BaseRecyclerAdapter<DataInfoBean>(resId,data)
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
            val title_text : TextViewApp = item.findViewById(R.id.title_text_mulu_item)
            title_text.text = bean!!.sectionName

            // The tip label is blank when isFromYigoumai() is true and reads "试看" otherwise. Its
            // visibility is decided separately below.
            if (activity.isFromYigoumai())
            {
                val shiting_tip_text : TextViewApp = item.findViewById(R.id.shiting_tip_text_mulu_item)
                shiting_tip_text.text = ""
            }
            else
            {
                val shiting_tip_text : TextViewApp = item.findViewById(R.id.shiting_tip_text_mulu_item)
                shiting_tip_text.text = "试看"
            }

            // A selected row gets a tinted background, a main-colour dot and a main-colour title.
            // Its tip label shows when isFromYigoumai() is true or experienceDuration > 0. For
            // example, a selected video with experienceDuration 0 and isFromYigoumai() false hides
            // the label, so it cannot be tapped to play.
            if (bean!!.isSelectBase)
            {
                val root_layout : LinearLayout = item.findViewById(R.id.root_layout_mulu_item)
                root_layout.setBackgroundColor(root_layout.resources.getColor(R.color.main_color_alpha90))
                val circle_tip_img : ImageView = item.findViewById(R.id.circle_tip_img_mulu_item)
                circle_tip_img.setImageResource(R.drawable.circle_maincolor)
                val title_text : TextViewApp = item.findViewById(R.id.title_text_mulu_item)
                title_text.setTextColor(title_text.resources.getColor(R.color.main_color))
                if (activity.isFromYigoumai())
                {
                    val shiting_tip_text : TextViewApp = item.findViewById(R.id.shiting_tip_text_mulu_item)
                    shiting_tip_text.visibility = View.VISIBLE
                }
                else if (bean!!.experienceDuration > 0)
                {
                    val shiting_tip_text : TextViewApp = item.findViewById(R.id.shiting_tip_text_mulu_item)
                    shiting_tip_text.visibility = View.VISIBLE
                }
                else
                {
                    val shiting_tip_text : TextViewApp = item.findViewById(R.id.shiting_tip_text_mulu_item)
                    shiting_tip_text.visibility = View.GONE
                }
            }
            else
            {
                val root_layout : LinearLayout = item.findViewById(R.id.root_layout_mulu_item)
                root_layout.setBackgroundColor(Color.TRANSPARENT)
                val circle_tip_img : ImageView = item.findViewById(R.id.circle_tip_img_mulu_item)
                circle_tip_img.setImageResource(R.drawable.circle_gray3)
                val title_text : TextViewApp = item.findViewById(R.id.title_text_mulu_item)
                title_text.setTextColor(title_text.resources.getColor(R.color.gray_3))
                val shiting_tip_text : TextViewApp = item.findViewById(R.id.shiting_tip_text_mulu_item)
                shiting_tip_text.visibility = View.GONE
            }

            // Listeners are attached again on every bind, replacing those left by whatever bean a
            // recycled view showed before.
            val shiting_tip_text : TextViewApp = item.findViewById(R.id.shiting_tip_text_mulu_item)
            shiting_tip_text.setOnClickListener(MainItemPlayClickListener(this, bean))

            val root_layout : LinearLayout = item.findViewById(R.id.root_layout_mulu_item)
            root_layout.setOnClickListener(MainItemSelectClickListener(this, bean))
        }
    }
}
