/*
 * Shows a learning page with a swipeable pager of five list fragments and a matching tab strip,
 * plus a button that opens a course list screen. The start tab index and an entry type come from
 * arguments written by newInstance and read back in onCreate. Building the UI is deferred: it runs
 * when the view is created while visible, or later when the visibility hint turns true, and
 * isInitRoot keeps it from running twice. Within that step, initView sets the header margin and
 * the click handler, then initViewpager creates the pages and links the tabs to them.
 */
package cymetec.hzy.app.xuexi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cymetec.hzy.app.R
import cymetec.hzy.app.taoke.KechengLiteListActivity

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.NoSlideViewPager
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout

class XuexiTabFragment : BaseFragment() {

    /**
     * Index of the tab shown first when the pager is built; 0 unless the arguments set it.
     */
    private var position = 0
    private var entryType = 0
    //初始化root控件
    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout_main_xuexi)
    }

    companion object {
        /**
         * Both values go into the arguments bundle, so the fragment can read them back after
         * Android recreates it.
         */
        fun newInstance(entryType: Int = 0, position: Int = 0): XuexiTabFragment {
            val fragment = XuexiTabFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            position = bundle.getInt("position")
            entryType = bundle.getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the UI now only if the fragment is already visible; otherwise setUserVisibleHint
        // does it later.
        if (isUserVisible()) {
            initRootLayout()//初始化UI步骤
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before onCreateView, so nothing is built until the view exists.
        if (!isInitView()) return
        // The isInitRoot check stops a second build when the hint turns true again after the UI
        // already exists.
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()//初始化UI步骤
        }
    }

    override fun initView(mView: View) {
        //适配刘海屏幕，设置头部view 的上边距 = 状态栏高度
        mView.findViewById<View>(R.id.view_temp_xuexi).viewSetLayoutParamsMarginLinear(0, AppUtil.getStatusHeight(mContext), 0, 0)

        mView.findViewById<TextViewApp>(R.id.wodehuancun_text).setOnClickListener {
            // Drops rapid repeated taps so that only one screen is opened.
            if (AppUtil.isFastClick()) return@setOnClickListener
            KechengLiteListActivity.newInstance(mContext, 0)
        }
        initViewpager()

    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {//加载数据状态
            isFirstResume = false
            return
        }
        isFirstResume = false
    }


    //点击空布局刷新
    override fun clickBottomRefresh() {
        if (!isInitRoot()) {

        }
    }


    /**
     * 初始化viewpager
     */
    private var isFirstResume = true//是否第一次resume
    private var mAdapter: FragmentAdapter? = null
    private val mList = mutableListOf<BaseFragment>()

    private fun initViewpager() {
        mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_xuexi).isDisallowSlide = false//允许滑动

        // Clearing first stops a repeated call from adding a second set of five fragments to the
        // same list.
        mList.clear()
        val mTitle = mutableListOf<String>()
        mTitle.add("全部")
        mTitle.add("最新购买")
        mTitle.add("未学习")
        mTitle.add("学习中")
        mTitle.add("已学完")

        // Each index is passed to XuexiListFragment and also matches the title at the same index;
        // for example, index 2 becomes the page under "未学习".
        listOf(0,1,2,3,4).forEach {
            val mXuexiListFragment = XuexiListFragment.newInstance(it)
            mList.add(mXuexiListFragment)
        }
        // The limit equals the page count (5), so every page's fragment stays alive while the user
        // switches tabs.
        mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_xuexi).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList, mTitle)
        mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_xuexi).adapter = mAdapter
        // Opens on the tab from the arguments; false skips the scroll animation.
        mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_xuexi).setCurrentItem(position, false)
        // Must run after the adapter is attached, so the tab layout has pages to build its tabs
        // from.
        mView.findViewById<XTabLayout>(R.id.tab_layout_main_xuexi).setupWithViewPager(mView.findViewById<NoSlideViewPager>(R.id.viewpager_main_xuexi))
    }

    override fun getLayoutId(): Int {
        return R.layout.xuexi_fragment_xuexi_tab
    }


}
