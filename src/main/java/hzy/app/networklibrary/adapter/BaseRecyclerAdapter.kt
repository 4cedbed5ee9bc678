/*
 * Serves as a base RecyclerView adapter over a list. It inflates one of up to three layouts,
 * chosen by view type. It binds each item through the subclass's initView. It sends taps, and long
 * presses when enabled, to one listener. Positions are turned into list indexes by
 * getRealPosition, which subtracts one when a header row is present. Every bind, click and long
 * press checks that index against the list bounds first.
 */
package hzy.app.networklibrary.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.headerrecycler.BaseRecyclerViewAdapter

//适配器
abstract class BaseRecyclerAdapter<T> constructor(
    private val layoutResource: Int,//默认item布局
    private val list: List<T>,//数据
    private val layoutResource2: Int = 0,//viewType 2 的item布局
    private val layoutResource3: Int = 0//第三个布局
) :
    BaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the current search keyword; a null passed to setKeyWord is stored as "".
     */
    private var keyword = ""
    fun getKeyWord(): String {
        return keyword
    }

    fun setKeyWord(keyword: String?) {
        this.keyword = keyword ?: ""
    }


    private var mListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder)
        fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {} //长按时候使用

    }

    /**
     * Read only inside onBindViewHolder, so a change takes effect for holders bound afterwards.
     */
    private var isLongClick = false//item是否长按点击，默认不长按点击

    fun isLongClick(): Boolean {
        return isLongClick
    }

    fun setIsLongClick(isLongClick: Boolean) {
        this.isLongClick = isLongClick
    }

    companion object {
        const val ITEM_VIEW_TYPE2 = 2//item view type 2
        const val ITEM_VIEW_TYPE3 = 3//item view type 3
    }

    /**
     * View types 2 and 3 use the second and third layouts; any other type uses the default layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        when (viewType) {
            ITEM_VIEW_TYPE2 -> {
                view = LayoutInflater.from(parent.context).inflate(layoutResource2, parent, false)
            }
            ITEM_VIEW_TYPE3 -> {
                view = LayoutInflater.from(parent.context).inflate(layoutResource3, parent, false)
            }
            else -> {
                view = LayoutInflater.from(parent.context).inflate(layoutResource, parent, false)
            }
        }

        return getViewHolder(view)//自带一个方法，可以open复写）
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        LogUtil.show("onBindViewHolder position:$position", "recyclerViewAdapter")
        // The index is worked out at click time, not captured at bind time, because the holder's
        // adapter position can change after it is bound.
        holder.itemView.setOnClickListener {
            val realPosition = getRealPosition(holder)
            if (realPosition >= 0 && realPosition <= list.size - 1) {
                mListener?.onItemClickListener(realPosition, holder)
            }
        }
        //判断长按点击，
        if (isLongClick) {
            holder.itemView.setOnLongClickListener {
                val realPosition = getRealPosition(holder)
                if (realPosition >= 0 && realPosition <= list.size - 1) {
                    mListener?.onItemLongClickListener(realPosition, holder)
                }
                // Returning true consumes the long press, so no normal click follows it.
                true//false 设置后向下传播，true 则不向下传播。
            }
        }
        //按去掉头部后的位置绑定数据
        val realPosition = getRealPosition(holder)
        // A header row maps to -1 and fails this check, so initView is called only for real list
        // items.
        if (realPosition >= 0 && realPosition <= list.size - 1) {
            initView(holder, realPosition)
        }
    }

    /**
     * Example: with a header, adapterPosition 4 gives list index 3 and the header itself gives -1;
     * without a header the two are equal.
     */
    fun getRealPosition(holder: RecyclerView.ViewHolder): Int {
        return if (isAddHeader()) {
            holder.adapterPosition - 1
        } else {
            holder.adapterPosition
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
    }

    /**
     * Subclasses override this to return their own holder type; by default each view is wrapped in
     * a MainViewHolder.
     */
    open fun getViewHolder(view: View): RecyclerView.ViewHolder {

        return MainViewHolder(view)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    /**
     * Counts list items only; a header row is not included here.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    abstract fun initView(holder: RecyclerView.ViewHolder, position: Int)
}
