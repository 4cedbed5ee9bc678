package hzy.app.networklibrary.view.layoutmanage

/**
 * ViewPagerLayoutManager 的翻页回调
 */
interface OnViewPagerListener {
    /**第一页显示出来*/
    fun onInitComplete()

    /**页面离开屏幕，isNext 为是否往下一页方向翻走*/
    fun onPageRelease(isNext: Boolean, position: Int)

    /**停下后选中的页面，dx/dy 为最后一次滑动的距离，isBottom 为是否最后一页*/
    fun onPageSelected(dx: Int, dy: Int, position: Int, isBottom: Boolean)
}
