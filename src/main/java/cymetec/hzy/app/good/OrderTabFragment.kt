/*
 * Builds a ViewPager of four OrderListFragment pages, one per order query type, each with a
 * matching tab title, and opens it on the tab given by position. The root is built in onCreateView
 * if the fragment is visible, otherwise on the first visible hint; initView then sets up the
 * pager.
 */
package cymetec.hzy.app.good

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import cymetec.hzy.app.R

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.view.xtablayout.XTabLayout

/**
 * 订单tab：全部、待支付、已支付、已完成，每页一个 OrderListFragment
 * position 初始选中的tab
 */
class OrderTabFragment : BaseFragment() {

    private var entryType = 0
    private var position = 0
    /**
     * mList and titles are parallel: the label at index i of titles belongs to the page at index i
     * of mList.
     */
    private val mList = ArrayList<OrderListFragment>()
    private val titles = ArrayList<String>()
    private var mAdapter: FragmentAdapter? = null

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    override fun getLayoutId(): Int = R.layout.good_fragment_order_tab

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            entryType = getInt("entryType")
            position = getInt("position")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) return
        // The root is built only once, the first time the fragment is visible after its view
        // exists.
        if (isUserVisible() && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        initViewpager()
    }

    override fun initData() {
    }

    private fun initViewpager() {
        // Cleared first, so a second call builds four pages instead of eight.
        mList.clear()
        titles.clear()
        // The tabs in order: all, unpaid, paid, finished.
        val types = arrayOf(
            OrderListFragment.QUERY_TYPE_ORDER_LIST_ALL,
            OrderListFragment.QUERY_TYPE_ORDER_LIST_WEIZHIFU,
            OrderListFragment.QUERY_TYPE_ORDER_LIST_YIZHIFU,
            OrderListFragment.QUERY_TYPE_ORDER_LIST_YIWANCHENG
        )
        titles.add(getString(R.string.order_tab_quanbu_str))
        titles.add(getString(R.string.order_tab_daizhifu_str))
        titles.add(getString(R.string.order_tab_yizhifu_str))
        titles.add(getString(R.string.order_tab_yiwancheng_str))
        types.forEach {
            mList.add(OrderListFragment.newInstance(it))
        }
        val viewpager = mView.findViewById<ViewPager>(R.id.viewpager)
        // A limit equal to the page count, here 4, keeps every page alive once created instead of
        // destroying pages far from the current one.
        viewpager.offscreenPageLimit = mList.size
        // childFragmentManager ties the lifetime of the pages to this fragment rather than to the
        // activity.
        mAdapter = FragmentAdapter(childFragmentManager, mList, titles)
        viewpager.adapter = mAdapter
        // Out-of-range positions, such as -1 or 4, leave the pager on its first page.
        if (position in 0 until mList.size) {
            viewpager.setCurrentItem(position, false)
        }
        mView.findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(viewpager)
    }

    companion object {
        fun newInstance(entryType: Int, position: Int): OrderTabFragment {
            val fragment = OrderTabFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }
    }
}
