package hzy.app.networklibrary.base

/**
 * 页面状态:加载中、内容、无数据、加载失败
 */
interface BaseView {
    fun showEmptyLoading()
    fun showEmptyContentView()
    fun showEmptyNoDataView()
    fun showEmptyNoDataView(text: String)
    fun showEmptyNoDataView(text: String, imgRes: Int)
    fun showEmptyFailView(error: String?)
    fun emptyLoadingIsVisible(): Boolean
    fun retry()
}
