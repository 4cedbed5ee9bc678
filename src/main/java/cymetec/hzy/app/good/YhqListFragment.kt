/*
 * Shows a paged coupon list in a RecyclerView inside a SmartRefreshLayout, in one of two modes
 * chosen by entryType: the user's own coupons loaded from the API for one listType, or a
 * coupon-choosing list whose rows come from a sticky EventBus event instead of the network.
 * Arguments written by newInstance are read in onCreate, and the root layout is built either at
 * once or on first visibility when lazy loading is on. requestData resets pageNum on a first load,
 * and initViewData replaces or appends rows, advances pageNum and decides whether load-more stays
 * enabled. Each row's button either posts the chosen coupon back and closes the screen, or opens
 * another list screen and closes this one.
 */
package cymetec.hzy.app.good

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R
import cymetec.hzy.app.fabu.ViewPagerListActivity

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView

import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.good_item_yhq_list.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @description: 优惠券列表
 */
class YhqListFragment : BaseFragment() {


    /****** Params *********/
    private var goodId = 0
    /**
     * Passed unchanged to the yhqList API call; the companion constants give 0 as pending, 1 as
     * used and 2 as expired.
     */
    private var listType = 0

    //是否是查询数据
    private var isSearch = true

    //是否是选择优惠券列表
    private var entryType = ENTRY_TYPE_MINE_YHQ_LIST

    //选择优惠券的话，需要传店铺id 和 商品的总价
    private var orderSum = 0.0
    private var shopId = 0 //查询商品的店铺id

    //是否开启懒加载
    private var isDelayLoad = true //默认开启懒加载

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    /**
     * Arguments are copied before super.onCreate, so the fields already hold them while the base
     * class's onCreate runs. If arguments exist but a key is missing, the Bundle default (false, 0
     * or 0.0) replaces the field initializer, so isDelayLoad would become false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            isSearch = it.getBoolean("isSearch")
            orderSum = it.getDouble("orderSum")
            isDelayLoad = it.getBoolean("isDelayLoad")
            listType = it.getInt("listType")
            goodId = it.getInt("goodId")
            shopId = it.getInt("shopId")
            entryType = it.getInt("entryType")
        }
        super.onCreate(savedInstanceState)
    }

    /****** View相关 *********/
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    private val mList = ArrayList<DataInfoBean>()

    /**
     * With lazy loading on and the fragment not yet visible, nothing is built here;
     * setUserVisibleHint builds the root once the fragment becomes visible.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isDelayLoad) {//懒加载
            if (isUserVisible()) {//第一次显示的时候加载数据
                initRootLayout()
            }
        } else {//预加载，这里需要强制现在显示啊
            initRootLayout()
        }
        return mView
    }
    /**
     * Returns early while the view is not inflated, while the fragment is hidden, or when the root
     * is already built, so a later visibility change does not rebuild it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        //目的是，设置的fragment的可见性的时候，这里就会条用的，但是这个时候初始化还没有完成，所以只是初始化一次数据就可以了
        if (!isInitView) {
            return
        }
        if (!isUserVisible()) {
            return
        }
        if (isInitRoot) {
            return
        }
        initRootLayout()
    }
    /******** 初始化界面 *********/
    override fun getEmptyLayout(): View? {
        // The empty, loading and no-data states are shown inside root_layout.
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }


    override fun initView(mView: View) {
        val recyclerView = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
        mAdapter = initAdapter(recyclerView, mList)

        //刷新控件
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        // Pull-down restarts at page 1, while pull-up asks for the page that pageNum holds after
        // the last initViewData.
        srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })
        srl.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }
        })
    }

    /**
     * When isSearch is true the first load is left to requestSearchData.
     */
    override fun initData() {
        if (!isSearch) {
            showEmptyLoading()//显示加载动画
            requestData(true)
        }
    }


    override fun requestSearchData(isFirst: Boolean) {
        // Clearing the flag before the isInitRoot check means that, if the root is built later,
        // initData performs the load itself.
        isSearch = false//防止重复加载
        if (!isInitRoot) {
            return
        }
        // The loading animation is shown only on an empty list, so rows already shown stay visible
        // while refreshing.
        if (mList.isEmpty()) {
            showEmptyLoading()//显示加载动画
        }
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()//显示加载动画
        requestData(true)
    }

    /******** 界面事件相关 *********/
    //移除所有粘性事件
    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    /**
     * In select mode this event is the list's only data source, since requestData makes no network
     * call in that mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: YhqListActivity.YhqListEvent) {
        if (isFromSelectYhqList()) {
            event.list?.let { mList.addAll(it) }
        }
    }

    /**
     * pageSize defaults to 10 and is sent with pageNum and listType to yhqList.
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            pageNum = 1
        }

        // In select mode no request is made; nextInfoCommon is still called so the refresh layout
        // leaves its refreshing or loading state.
        if (isFromSelectYhqList()) {
            BaseRequestUtil.nextInfoCommon(mContext, this, mView.srl)
            return
        }
        //网络请求
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().yhqList(pageNum, listType, pageSize),
            mContext, this,
            object : HttpObserver<List<DataInfoBean>>(mContext) {
                override fun next(t: BaseResponse<List<DataInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@YhqListFragment, mView.srl)
                    // A response with null data leaves the list and pageNum unchanged.
                    t.data?.let {
                        initViewData(t.total, it)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@YhqListFragment, errorInfo, mView.srl)
                }
            })
    }

    /**
     * Example with total 25 and pages of 10: the first call sees pageNum 1, clears the list, adds
     * 10 rows, calls notifyDataSetChanged and sets pageNum to 2. The third call adds 5 rows
     * starting at position 20, calls notifyItemRangeInserted(20, 5) and reaches 25 rows, so this
     * is the last page and load-more is disabled.
     */
    private fun initViewData(total: Int, list: List<DataInfoBean>) {
        //初始化数据
        val rb = pageNum <= 1
        pageNum++
        if (rb) {
            mList.clear()
        }
        // The index where the new rows start, taken before addAll, used as the start of the
        // inserted range.
        val positionStr = mList.size
        mList.addAll(list)

        //进行适配器方式
        if (rb) {
            mAdapter?.notifyDataSetChanged()
        } else {
            //仅刷新新增的Item
            mAdapter?.notifyItemRangeInserted(positionStr, list.size)
        }
        if (mList.isEmpty()) {//显示空白页面
            showEmptyNoDataView()
        }

        //最后一页的情况 1、已加载数量达到总数 2、本次没有加载到数据
        isLastPage = mList.isEmpty() || mList.size >= total || list.isEmpty()
        //设置是否支持加载更多
        mView.srl.setEnableLoadmore(!isLastPage)
    }

    //获取获取选中的优惠券
    fun getSelectList(): ArrayList<DataInfoBean> {
        // Builds a new list holding only the rows whose isSelectBase is set, so changing the
        // result does not change mList.
        val selectList = ArrayList<DataInfoBean>()
        mList.forEach {
            if (it.isSelectBase) {
                selectList.add(it)
            }
        }
        return selectList
    }


    //从选择优惠券界面过来的
    fun isFromSelectYhqList() = entryType == ENTRY_TYPE_SELECT_YHQ_LIST

    //从已失效的优惠券列表
    private fun isFromYiShixiaoList() = listType == LIST_TYPE_YIDAOQI

    //从已使用的优惠券列表
    private fun isFromYiyishongList() = listType == LIST_TYPE_YISHIYONG

    //从待使用的优惠券列表
    private fun isFromDaishiyongList() = listType == 0

    override fun onDestroy() {
        super.onDestroy()
    }
    /******** Data数据 *********/

    companion object {
        //待使用的优惠券列表
        const val LIST_TYPE_DAISHIYONG = 0

        //已使用的优惠券列表
        const val LIST_TYPE_YISHIYONG = 1

        //已到期的优惠券列表
        const val LIST_TYPE_YIDAOQI = 2

        //进入界面类型
        const val ENTRY_TYPE_MINE_YHQ_LIST = 0
        const val ENTRY_TYPE_SELECT_YHQ_LIST = 1

        /**
         * With the defaults, isSearch is false, so initData loads at once, and isDelayLoad is
         * true, so the root waits until the fragment is first visible.
         */
        fun newInstance(entryType: Int
                        , listType: Int
                        , orderSum: Double = 0.0
                        , shopId: Int = 0
                        , goodId: Int = 0
                        , isSearch: Boolean = false
                        , isDelayLoad: Boolean = true) =
            YhqListFragment().apply {
                val bundle = Bundle()
                bundle.putBoolean("isDelayLoad", isDelayLoad)
                bundle.putDouble("orderSum", orderSum)
                bundle.putInt("entryType", entryType)
                bundle.putInt("shopId", shopId)
                bundle.putInt("goodId", goodId)
                bundle.putInt("listType", listType)
                bundle.putBoolean("isSearch", isSearch)
                arguments = bundle
            }
    }

    
    private fun initAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>)
            : BaseRecyclerAdapter<DataInfoBean> {
        //顶部留出间距
        recyclerView.setPadding(0, AppUtil.dp2px(12f), 0, 0)
        // The 12dp top padding with clipToPadding off leaves a gap above the first row that rows
        // scroll through.
        recyclerView.clipToPadding = false
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.good_item_yhq_list, list) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // list is the same instance as mList, so position always indexes the current
                    // data.
                    val bean = list[position]
                    val itemView = holder.itemView

                    itemView.money_danwei_text.text = AppUtil.getRMBTip()
                    itemView.money_text.text = AppUtil.formatPrice(bean.money)
                    itemView.yhq_type_text.text = bean.couponsName ?: ""
                    itemView.manjian_tip_text.text = bean.couponsName ?: ""
                    itemView.time_text.text = getString(R.string.youxiaoqi_format_str,
                        bean.endTime.toCustomFormat(getSimpleDateFormat("yyyy-MM-dd")))
                    itemView.lingqu_text.text = if (isFromSelectYhqList()) "使用" else getString(R.string.qushiyong_yhq_str)
                    // The button is shown only for status 0; INVISIBLE keeps its space, so the row
                    // layout does not shift.
                    itemView.lingqu_text.visibility = if (bean.status == 0) View.VISIBLE else View.INVISIBLE

                    itemView.lingqu_text.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // Repeated fast taps are ignored, so at most one event post or screen
                            // launch follows a quick double tap.
                            if (AppUtil.isFastClick()) {
                                return
                            }
                            if (isFromSelectYhqList()) {
                                // The posted event holds only this one coupon; the screen closes
                                // right after posting.
                                val event = YhqListActivity.SelectedYhqListEvent()
                                event.list.add(bean)
                                EventBusUtil.post(event)
                                mContext.finish()
                            } else {
                                ViewPagerListActivity.newInstance(mContext, 4, 0, "","商城")
                                mContext.finish()
                            }
                        }
                    })

                    //不可用时设置半透明
                    itemView.yhq_content_info_layout.alpha = if (bean.status == 0) 1f else 0.5f
                    // Any status other than 0 shows the stamp; status 1 uses the used image and
                    // every other non-zero status uses the expired image.
                    itemView.yhq_used_tip_img.visibility = if (bean.status == 0) View.GONE else View.VISIBLE
                    //1=已使用   2=已过期
                    itemView.yhq_used_tip_img.setImageResource(if (bean.status == 1) R.drawable.yhq_ysy else R.drawable.yhq_ydq)

                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
            }
        })
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration turns off the cross-fade when a row is rebound after a change
        // notification.
        itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }
}
