/*
 * Shows a coupon list screen in one of two modes, chosen by the entryType extra. The companion
 * newInstance checks login, may post a sticky event carrying a coupon list, and starts the
 * activity with the order values as extras. onCreate copies those extras into fields before
 * calling super, and initView then builds the pager from them. Mode 1 shows one fragment plus a
 * header action that posts an empty selection event and closes; any other value shows three tabbed
 * fragments.
 */
package cymetec.hzy.app.good

import android.content.Intent
import android.os.Bundle
import android.view.View

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil

import kotlinx.android.synthetic.main.common_activity_tab_viewpager.*

/**
 * 优惠券列表
 * entryType 入口类型：0=从我的优惠券列表进入的，1= 从下单页的优惠券列表进入的
 */
class YhqListActivity : AppBaseActivity() {

    private val mList = ArrayList<YhqListFragment>()
    private lateinit var mAdapter: FragmentAdapter

    override fun getLayoutId(): Int = R.layout.common_activity_tab_viewpager

    private var title = ""//页面标题
    private var orderSum = 0.0//( 在下单页进入的 ) 订单总额
    private var shopId = 0//( 在下单页进入的 ) 商铺id
    private var goodId = 0//( 在下单页进入的 ) 商品id
    private var entryType = 0//( 在下单页进入的 ) 入口类型：0=从我的优惠券列表进入的，1= 从下单页的优惠券列表进入的
    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fields are filled before super.onCreate runs, so any setup that super triggers already
        // sees the passed values. A missing extra keeps the default above, e.g. orderSum stays
        // 0.0.
        title = intent.getStringExtra("title") ?: ""
        orderSum = intent.getDoubleExtra("orderSum", orderSum)
        shopId = intent.getIntExtra("shopId", shopId)
        goodId = intent.getIntExtra("goodId", goodId)
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    //入口类型：0=从我的优惠券列表进入的，1= 从下单页的优惠券列表进入的
    private fun isFromSelectYhq() = entryType == 1

    private fun isFromMineYhqList() = entryType == 0

    private fun initViewpager() {
        // Clearing first means a repeated call rebuilds the list instead of appending a second set
        // of fragments.
        mList.clear()
        viewpager.setBackgroundColor(resources.getColor(R.color.gray_f87))
        layout_header.setTitle(title)
        // Only entryType 1 takes this branch; every other value, including 0, gets the tabbed
        // layout.
        if (isFromSelectYhq()) {//从选择优惠券界面进入的，有一个 不使用优惠券按钮且没有tab切换
            layout_header.fabiaoText.visibility = View.VISIBLE
            layout_header.fabiaoText.text = getString(R.string.bushiyong_yhq_str)
            // The fast-click guard stops a double tap from posting the event twice. The posted
            // SelectedYhqListEvent has an empty list, which stands for choosing no coupon, and the
            // screen then closes.
            layout_header.fabiaoText.setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                //不使用优惠券
                EventBusUtil.post(SelectedYhqListEvent())
                this.finish()
            }

            tab_layout.visibility = View.GONE
            //初始化 YhqListFragment
            mList.add(YhqListFragment.newInstance(entryType = entryType, listType = 0, orderSum = orderSum, shopId = shopId, goodId = goodId))
            // The limit equals the fragment count, so every page stays alive: 1 here and 3 in the
            // tabbed branch.
            viewpager.offscreenPageLimit = mList.size
            mAdapter = FragmentAdapter(supportFragmentManager, mList)
            viewpager.adapter = mAdapter
        } else {//从我的优惠券列表进入的，有tab切换
            // Titles and types pair up by index, e.g. the second tab shows listType 1. Only the
            // single-fragment branch passes shopId and goodId to the fragment.
            val mTitles = ArrayList<String>().apply {
                add(getString(R.string.yhq_daishiyong_str))
                add(getString(R.string.yhq_yishiyong_str))
                add(getString(R.string.yhq_yishixiao_str))
            }
            val mTypes = ArrayList<Int>().apply {
                add(0)
                add(1)
                add(2)
            }
            tab_layout.visibility = View.VISIBLE
            tab_layout.setTabMode(0)
            //初始化 YhqListFragment
            mTypes.forEach { type ->
                mList.add(YhqListFragment.newInstance(entryType = entryType, listType = type, orderSum = orderSum))
            }
            viewpager.offscreenPageLimit = mList.size
            mAdapter = FragmentAdapter(supportFragmentManager, mList, mTitles)
            viewpager.adapter = mAdapter
            // The tabs take their labels from the titles given to the adapter.
            tab_layout.setupWithViewPager(viewpager)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    // Posted sticky, so a receiver that registers after the activity starts still gets the
    // caller's list.
    class YhqListEvent {
        var list: ArrayList<DataInfoBean>? = null
    }

    class SelectedYhqListEvent {
        val list = ArrayList<DataInfoBean>()
    }

    override fun initView() {
        initData()
        initViewpager()
    }

    private fun initData() {

    }

    companion object {
        //入口类型：0=从我的优惠券列表进入的，1= 从下单页的优惠券列表进入的
        fun newInstance(mContext: BaseActivity, entryType: Int, yhqList: ArrayList<DataInfoBean>? = null,
                        orderSum: Double = 0.0,//订单总额
                        shopId: Int = 0,//商铺id
                        goodId: Int = 0,//商品id
                        title: String = mContext.getString(R.string.user_youhuiquan_title)) {
            // Nothing happens unless isNoLoginToLogin returns true. The sticky event is posted
            // before startActivity and is skipped when yhqList is null.
            if (mContext.isNoLoginToLogin()) {
                if (yhqList != null) {
                    EventBusUtil.postSticky(YhqListEvent().apply { list = yhqList })
                }
                mContext.startActivity(Intent(mContext, YhqListActivity::class.java)
                        .putExtra("entryType", entryType)//入口类型：0=从我的优惠券列表进入的，1= 从下单页的优惠券列表进入的
                        .putExtra("orderSum", orderSum)
                        .putExtra("shopId", shopId)
                        .putExtra("goodId", goodId)
                        .putExtra("title", title)
                )
            }
        }
    }
}
