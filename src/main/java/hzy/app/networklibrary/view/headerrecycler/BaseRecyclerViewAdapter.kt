/*
 * RecyclerView adapter base that adds one overridable flag, isAddHeader, which is false unless a
 * subclass overrides it.
 */
package hzy.app.networklibrary.view.headerrecycler

import androidx.recyclerview.widget.RecyclerView

/**
 * HeaderRecyclerView 用的适配器基类。加了头部时列表位置要减一（见 BaseRecyclerAdapter.getRealPosition）。
 */
abstract class BaseRecyclerViewAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    /**是否加了头部，加头部的子类返回 true*/
    open fun isAddHeader(): Boolean {
        return false
    }
}
