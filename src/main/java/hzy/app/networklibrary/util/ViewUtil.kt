package hzy.app.networklibrary.util

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 列表页下拉刷新和上拉加载的设置
 */
object ViewUtil {

    fun initSrlRecycler(
        srl: SmartRefreshLayout,
        recyclerView: RecyclerView,
        isEnableRefresh: Boolean,
        isEnableLoadmore: Boolean = true
    ) {
        srl.setEnableRefresh(isEnableRefresh)
        srl.setEnableLoadmore(isEnableLoadmore)
    }

    fun initSrlNestScroll(
        srl: SmartRefreshLayout,
        nestedScrollView: NestedScrollView,
        isEnableRefresh: Boolean,
        isEnableLoadmore: Boolean
    ) {
        srl.setEnableRefresh(isEnableRefresh)
        srl.setEnableLoadmore(isEnableLoadmore)
    }
}
