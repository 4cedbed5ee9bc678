/*
 * Shows a paged, pull-to-refresh list of orders for one query type and lets the user act on each
 * order from its row. Arguments set in newInstance are read in onCreate, and the root layout is
 * built only once the fragment is visible. After that, initView wires the refresh layout and the
 * adapter, and initData loads the first page. requestData fetches pages using the base class's
 * page counter, and initViewData merges each page into mList, which the outer adapter renders,
 * with a nested adapter for each row's goods. Row buttons open confirmation dialogs that run an
 * order operation and then post RefreshListEvent, which eventInfo answers by reloading everything
 * loaded so far.
 */
package cymetec.hzy.app.good

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cymetec.hzy.app.R
import cymetec.hzy.app.common.AppTipDialogFragment
import cymetec.hzy.app.taoke.KechengInfoActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observable

class OrderListFragment : BaseFragment() {
    companion object {
        //        1.已支付，待发货
//        2.待确认收货
//        3.待评价
//        4.已完成
//        6.已取消
//        8.退款中

        const val OPERATE_TYPE_QUXIAO = 1
        /**
         * Operation codes passed to requestUpdateOrderStatus, where a when block maps each one it
         * handles to its own order API call.
         */
        const val OPERATE_TYPE_SHANCHU = 2
        const val OPERATE_TYPE_QUERENSHOUHUO = 3
        const val OPERATE_TYPE_ZHIFU = 4
        const val OPERATE_TYPE_CHONGXINGOUMAI = 5
        const val OPERATE_TYPE_TUIKUAN = 6
        const val OPERATE_TYPE_QUXIAO_TUIKUAN = 7


        const val ENTRY_TYPE_ORDER_LIST_WEIZHIFU = 0//待支付
        const val ENTRY_TYPE_ORDER_LIST_YIZHIFU_DAIFAHUO = 1//待发货
        const val ENTRY_TYPE_ORDER_LIST_DAISHOUHUO = 2//待收货
        const val ENTRY_TYPE_ORDER_LIST_DAIPINGJIA = 3//待评价
        const val ENTRY_TYPE_ORDER_LIST_YIWANCHENG = 4//已完成
        const val ENTRY_TYPE_ORDER_LIST_YITUIKUAN = 5//已退款
        const val ENTRY_TYPE_ORDER_LIST_YIQUXIAO = 6//已取消
        const val ENTRY_TYPE_ORDER_LIST_TUIKUAN_ZHONG = 8//退款审核中
        const val ENTRY_TYPE_ORDER_LIST_TUIKUANJUJUE = 9//退款拒绝

        /**
         * The queryType stored from newInstance goes unchanged through requestGetQueryType into
         * every orderList request, so these values select which orders the server returns.
         */
        const val QUERY_TYPE_ORDER_LIST_WEIZHIFU = 0//待支付
        const val QUERY_TYPE_ORDER_LIST_YIZHIFU = 1//已支付
        const val QUERY_TYPE_ORDER_LIST_YIWANCHENG = 2//已完成
        const val QUERY_TYPE_ORDER_LIST_ALL = 3//全部

        /**
         * objectId defaults to 0 and isSearch to false. With isSearch true, the fragment stays
         * empty until requestSearchData is called.
         */
        fun newInstance(queryType: Int, objectId: Int = 0, isSearch: Boolean = false): OrderListFragment {
            val args = Bundle()
            args.putInt("objectId", objectId)
            args.putInt("queryType", queryType)
            args.putBoolean("isSearch", isSearch)
            val fragment = OrderListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Nullable because it is only created in initView. The later notify calls use ?. so they do
     * nothing before that.
     */
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * The one backing list for the outer adapter. initViewData mutates it in place rather than
     * replacing it, because the adapter holds this same instance.
     */
    private val mList = ArrayList<DataInfoBean>()
    private var objectId = 0
    private var queryType = 0
    /**
     * Cleared by requestSearchData. Until then initData loads nothing.
     */
    private var isSearch = false
    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun getEmptyLayout(): View {
        // Supplies the refresh layout, not the recycler view alone, as the view the base class
        // treats as the empty layout.
        return mView.findViewById(R.id.srl) as SmartRefreshLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only overwrite the defaults when arguments exist, so a fragment created without
        // newInstance keeps 0, 0 and false.
        if (arguments != null) {
            objectId = requireArguments().getInt("objectId")
            queryType = requireArguments().getInt("queryType")
            isSearch = requireArguments().getBoolean("isSearch")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Before the root layout exists, the views looked up below are not there yet.
        if (!isInitRoot()) return
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        // The header drag rate is lowered to 1 only around the immediate autoRefresh(0) and
        // restored to 2.5 right after, so manual pulls keep the looser limit.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // setUserVisibleHint can arrive before the view exists. Initialization then waits for
        // onCreateView, which checks visibility itself.
        if (!isInitView()) return

        // Lazy initialization: the root layout, and through it the first request, is built only
        // the first time this page becomes visible.
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Covers the case where the fragment is already visible when its view is created, so
        // setUserVisibleHint will not trigger initialization again.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        ViewUtil.initSrlRecycler(
            mView.findViewById(R.id.srl) as SmartRefreshLayout,
            mView.findViewById(R.id.recycler_view) as HeaderRecyclerView,
            !isDisAllowRefresh()
        )
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
        // A pull-down restarts from page 1, and a pull-up asks for the page after the ones already
        // loaded. Both go through requestData, which tracks the page number.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            //刷新
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            //加载更多
            requestData(false)
        }
    }

    override fun initData() {
        // In search mode nothing loads here. requestSearchData later clears the flag and makes the
        // first request.
        if (isSearch) {
        } else {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return

    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot()) return
        // When there is nothing on screen yet, the full-page loading state is shown. When rows
        // already exist, only a dialog spinner is shown, and only if the page is visible.
        if (mList.isEmpty()) {
            //第一次，没有数据 显示加载页面
            showEmptyLoading()
        } else if (isUserVisible()) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    private fun initViewData(total: Int, data: List<DataInfoBean>) {
        // The page counter is checked before it is advanced, so pageNum 1 means this response
        // replaces the list and any higher number means it is appended.
        val isFoundData = getPageNum() <= 1
        setPageNum(getPageNum() + 1)
        if (isFoundData) {//新数据
            mList.clear()
        }
        // The old size is the insert position for appended rows. For example, with 20 rows and a
        // page of 10, notifyItemRangeInserted(20, 10) runs.
        val preTotal: Int = mList.size
        // Each order becomes its own single goods entry. The nested adapter therefore shows one
        // row built from the order bean's own image, name and price fields.
        data.forEach {
            it.goodsList.clear()
            it.goodsList.add(it)
        }

        mList.addAll(data)
        if (isFoundData) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(preTotal, data.size)
        }
        if (mList.isEmpty()) {
            showEmptyNoDataView("暂无订单", R.drawable.default_page_order)
        }
        //判断是不是最后一页
        setLastPage(mList.isEmpty() || mList.size >= total || data.isEmpty())
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage())
    }

    private fun isDisAllowRefresh(): Boolean {
        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshListEvent) {
        if (!isInitRoot()) return
        // Reloads everything shown so far in one request. For example, with pageNum 4, pageSize is
        // 40 from page 1, and the next load-more then continues at page 5. The floor of 2 makes
        // the minimum size 20.
        requestData(true, Math.max(getPageNum(), 2) * 10)
    }

    private fun requestGetQueryType(): Int {
        return queryType
    }

    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        // Only a fresh load resets the counter. A load-more sends the current counter as the page
        // to fetch.
        if (isFirst) setPageNum(1)
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().orderList(
                getPageNum(),
                requestGetQueryType(),
                pageSize
            ), mContext, this,
            object : HttpObserver<List<DataInfoBean>>(mContext) {


                override fun next(t: BaseResponse<List<DataInfoBean>>) {
                    // Common success handling runs first and is given the refresh layout, before
                    // the data is merged.
                    BaseRequestUtil.nextInfoCommon(mContext, this@OrderListFragment, mView.findViewById(R.id.srl))
                    val data = t.data
                    // A response with null data leaves the list and the page counter as they were.
                    if (data != null) {
                        initViewData(t.total, data)
                        // Overrides the counter that initViewData has just advanced, so it matches
                        // the page size used. pageSize 10 gives page 2, and pageSize 40 gives page
                        // 5. The integer division assumes sizes are multiples of 10.
                        if (isFirst) setPageNum(pageSize / 10 + 1)
                    }

                }

                override fun error(errorInfo: String) {
                    // Failures go to the shared error handling along with the refresh layout.
                    // mList and the page counter are left unchanged.
                    BaseRequestUtil.errorInfoCommon(mContext, this@OrderListFragment, errorInfo, mView.findViewById(R.id.srl))

                }

            })
    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    /**
     * Nothing is sent until the user confirms in the tip dialog. The dialog text is passed in by
     * each row button.
     */
    fun requestUpdateOrderStatus(dialogTipStr: String, info: DataInfoBean, operateType: Int) {
        val dialogFragment = AppTipDialogFragment.newInstance(dialogTipStr)
        dialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                mContext.showDialogLoading(true)
                val body = BaseRequestBody.OrderOperateBody()
                // The API body carries the order id as a string, while DataInfoBean holds it as a
                // number.
                body.orderId = info.orderId.toString()
                // Cancel, confirm receipt, delete, request refund and cancel refund each map to
                // their own API call, all sharing the same order-id body.
                val observable: Observable<BaseResponse<String>> = when (operateType) {
                    OPERATE_TYPE_QUXIAO -> BaseRequestUtil.getHttpApi().cancelOrder(body)
                    OPERATE_TYPE_QUERENSHOUHUO -> BaseRequestUtil.getHttpApi().querenshouhuoOrder(body)
                    OPERATE_TYPE_SHANCHU -> BaseRequestUtil.getHttpApi().deleteOrder(body)
                    OPERATE_TYPE_TUIKUAN -> BaseRequestUtil.getHttpApi().orderTuikuan(body)
                    OPERATE_TYPE_QUXIAO_TUIKUAN -> BaseRequestUtil.getHttpApi().cancelTuikuan(body)
                    else -> BaseRequestUtil.getHttpApi().cancelOrder(body)
                }
                BaseRequestUtil.requestApiString(observable, mContext, this@OrderListFragment, object : HttpObserver<String>(mContext) {
                    override fun next(t: BaseResponse<String>) {
                        // No refresh layout is given here, unlike in the list request, because
                        // this call is driven by the loading dialog.
                        BaseRequestUtil.nextInfoCommon(mContext, this@OrderListFragment, null, 1)
                        mContext.showToastCenterText(t.msg)
                        // RefreshListEvent goes out through the event bus. eventInfo handles it on
                        // the main thread, reloading every page loaded so far so that the changed
                        // order shows its new state.
                        EventBusUtil.post(RefreshListEvent())
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@OrderListFragment, errorInfo, null, 1)
                    }

                })
            }

        })
        dialogFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    private fun requestGetOrderStatusStr(info: DataInfoBean): String {
        // Maps the raw orderStatus to a display string. For status 8, the nested refund status
        // decides: 2 and 10 each have their own string and any other value uses a third. Codes not
        // listed give an empty string.
        return when (info.orderStatus) {
//        1.已支付，待发货
//        2.待确认收货
//        3.待评价
//        4.已完成
//        6.已取消
//        8.退款中
            0 -> getString(R.string.dengdai_fukuan_status)
            1 -> getString(R.string.dengdai_fahuo_status)
            2 -> getString(R.string.maijia_yifahuo_status)
            3 -> getString(R.string.dingdan_daipingjia_status)
            4 -> getString(R.string.dingdan_yiwancheng_status)
            6 -> getString(R.string.dingdan_yiquxiao_status)
            8 -> when (info.orderRefundInfo.orderStatus) {
                2 -> getString(R.string.dingdan_tuikuan_shibai)
                10 -> getString(R.string.dingdan_yituikuan_status)
                else -> getString(R.string.dingdan_tuikuan_zhong)
            }
            else -> ""
        }

    }

    fun requestGetOrderStatusColor(info: DataInfoBean): Int {
        // Status 0 and 8 are drawn in red, 1 to 3 in the main color and everything else in gray.
        // The outer row applies this to the server-provided orderStatusName.
        return when (info.orderStatus) {
//        1.已支付，待发货
//        2.待确认收货
//        3.待评价
//        4.已完成
//        6.已取消
//        8.退款中
            0 -> resources.getColor(R.color.red_f07)
            1, 2, 3 -> resources.getColor(R.color.main_color)
            8 -> resources.getColor(R.color.red_f07)

            else -> resources.getColor(R.color.gray_3)
        }

    }

    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        // clipToPadding false with a 10dp top padding leaves a gap above the first card, while
        // rows can still scroll through the padded area.
        recyclerView.setClipToPadding(false)
        recyclerView.setPadding(0, AppUtil.dp2px(10f), 0, 0)
        val radius = AppUtil.dp2px(6f)
        val radiusBottom = AppUtil.dp2px(6f)
        val mAdapter =
            object : BaseRecyclerAdapter<DataInfoBean>(R.layout.good_item_order_list, list) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder is MainViewHolder) {
                        val itemView = holder.itemView
                        val bean = list[position]
                        // The status text comes from the server's orderStatusName and not from
                        // requestGetOrderStatusStr, but its color still comes from
                        // requestGetOrderStatusColor.
                        itemView.findViewById<TextViewApp>(R.id.shop_name_text).text = "订单状态"
                        itemView.findViewById<TextViewApp>(R.id.order_status_text).text =
                            bean.orderStatusName
                        itemView.findViewById<TextViewApp>(R.id.order_status_text).setTextColor(
                            requestGetOrderStatusColor(bean))
                        itemView.findViewById<TextViewApp>(R.id.price_text_danwei_order_sfk).text =
                            AppUtil.getRMBTip()
                        // A payable order shows the full orderPrice under the "awaiting payment"
                        // label. Otherwise the "actually paid" label is shown with actualPrice.
                        if (bean.orderOperator.isPay) {
                            itemView.findViewById<TextViewApp>(R.id.shifukuan_tip_text).text = "待付款"
                            itemView.findViewById<TextViewApp>(R.id.price_text_danwei_order_sfk).visibility = View.VISIBLE

                            itemView.findViewById<TextViewApp>(R.id.price_text_order_sfk).text = AppUtil.formatPrice(bean.orderPrice)
                        } else {
                            itemView.findViewById<TextViewApp>(R.id.shifukuan_tip_text).text = "实付款"
                            // An order with a price but no paid amount shows the text "unpaid"
                            // without the currency sign. For example, orderPrice 99 with
                            // actualPrice 0 gives "unpaid", and actualPrice 99 gives the formatted
                            // price.
                            if (bean.orderPrice > 0 && bean.actualPrice <= 0) {
                                itemView.findViewById<TextViewApp>(R.id.price_text_danwei_order_sfk).visibility = View.GONE
                                itemView.findViewById<TextViewApp>(R.id.price_text_order_sfk).text = "未支付"

                            } else {
                                itemView.findViewById<TextViewApp>(R.id.price_text_danwei_order_sfk).visibility = View.VISIBLE
                                itemView.findViewById<TextViewApp>(R.id.price_text_order_sfk).text = AppUtil.formatPrice(bean.actualPrice)
                            }
                        }

                        // All three buttons are hidden first because row views are recycled.
                        // Otherwise a button shown for an earlier order would stay visible on this
                        // one.
                        itemView.findViewById<TextViewApp>(R.id.action_text1).visibility = View.GONE
                        itemView.findViewById<TextViewApp>(R.id.action_text2).visibility = View.GONE
                        itemView.findViewById<TextViewApp>(R.id.action_text3).visibility = View.GONE
                        // The order type is compared as a string, so an orderType of 1 sends rebuy
                        // to the course screen and any other value sends it to the goods screen.
                        var isKecheng = "${bean.orderType}" == "1"
                        // The first button shows only the first true flag, in this order: cancel,
                        // delete, confirm receipt, cancel refund.
                        if (bean.orderOperator.isCancel || bean.orderOperator.isDelete || bean.orderOperator.isConfirm || bean.orderOperator.isCancelRefund) {
                            itemView.findViewById<TextViewApp>(R.id.action_text1).visibility = View.VISIBLE
                            if (bean.orderOperator.isCancel) {
                                itemView.findViewById<TextViewApp>(R.id.action_text1).text = "取消订单"
                                itemView.findViewById<TextViewApp>(R.id.action_text1).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View?) {
                                        if (AppUtil.isFastClick()) return
                                        requestUpdateOrderStatus("确定取消订单吗？", bean, OPERATE_TYPE_QUXIAO)
                                    }

                                })

                            } else if (bean.orderOperator.isDelete) {
                                itemView.findViewById<TextViewApp>(R.id.action_text1).text = "删除订单"
                                itemView.findViewById<TextViewApp>(R.id.action_text1).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View?) {
                                        if (AppUtil.isFastClick()) return
                                        requestUpdateOrderStatus("确定删除订单吗？", bean, OPERATE_TYPE_SHANCHU)
                                    }

                                })
                            } else if (bean.orderOperator.isConfirm) {
                                itemView.findViewById<TextViewApp>(R.id.action_text1).text = "确认收货"
                                itemView.findViewById<TextViewApp>(R.id.action_text1).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View?) {
                                        if (AppUtil.isFastClick()) return
                                        requestUpdateOrderStatus("确定已收到商品吗？", bean, OPERATE_TYPE_QUERENSHOUHUO)
                                    }

                                })
                            } else if (bean.orderOperator.isCancelRefund) {
                                itemView.findViewById<TextViewApp>(R.id.action_text1).text = "取消退款"
                                itemView.findViewById<TextViewApp>(R.id.action_text1).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View?) {
                                        if (AppUtil.isFastClick()) return
                                        requestUpdateOrderStatus("确定取消退款吗？", bean, OPERATE_TYPE_QUXIAO_TUIKUAN)

                                    }

                                })

                            }
                        }
                        // The second button prefers pay, then refund, then rebuy.
                        if (bean.orderOperator.isPay || bean.orderOperator.isRefund || bean.orderOperator.isRebuy) {
                            itemView.findViewById<TextViewApp>(R.id.action_text2).visibility = View.VISIBLE
                            if (bean.orderOperator.isPay) {
                                itemView.findViewById<TextViewApp>(R.id.action_text2).text = "支付订单"
                                itemView.findViewById<TextViewApp>(R.id.action_text2).setOnClickListener {
                                    if (AppUtil.isFastClick()) return@setOnClickListener
                                    OrderPayActivity.newInstance(mContext, bean.orderId, 0, bean)
                                }
                            } else if (bean.orderOperator.isRefund) {
                                itemView.findViewById<TextViewApp>(R.id.action_text2).text = "申请退款"
                                itemView.findViewById<TextViewApp>(R.id.action_text2).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View?) {
                                        if (AppUtil.isFastClick()) return
                                        requestUpdateOrderStatus("确定申请退款吗？", bean, OPERATE_TYPE_TUIKUAN)
                                    }

                                })

                                // When refund takes the second button, rebuy moves to the first
                                // button, but only if that button is still hidden.
                                if (bean.orderOperator.isRebuy && itemView.findViewById<TextViewApp>(R.id.action_text1).visibility == View.GONE) {
                                    itemView.findViewById<TextViewApp>(R.id.action_text1).visibility = View.VISIBLE
                                    itemView.findViewById<TextViewApp>(R.id.action_text1).text = "重新购买"
                                    itemView.findViewById<TextViewApp>(R.id.action_text1).setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(view: View?) {
                                            if (AppUtil.isFastClick()) return
                                            if (isKecheng) {
                                                KechengInfoActivity.newInstance(mContext, KechengInfoActivity.ENTRY_TYPE_NORMAL, bean.goodId)
                                            } else {
                                                GoodInfoActivity.newInstance(mContext, bean.goodId)

                                            }

                                        }
                                    })
                                }
                            } else if (bean.orderOperator.isRebuy) {
                                itemView.findViewById<TextViewApp>(R.id.action_text2).text = "重新购买"
                                itemView.findViewById<TextViewApp>(R.id.action_text2).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View?) {
                                        if (AppUtil.isFastClick()) return
                                        if (isKecheng) {
                                            KechengInfoActivity.newInstance(mContext, KechengInfoActivity.ENTRY_TYPE_NORMAL, bean.goodId)
                                        } else {
                                            GoodInfoActivity.newInstance(mContext, bean.goodId)

                                        }
                                    }

                                })


                            }
                        }
                        if (bean.orderOperator.isQueryOrder) {
                            itemView.findViewById<TextViewApp>(R.id.action_text3).visibility = View.VISIBLE
                            itemView.findViewById<TextViewApp>(R.id.action_text3).text = "查看订单"
                            itemView.findViewById<TextViewApp>(R.id.action_text3).setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View?) {
                                    if (AppUtil.isFastClick()) return
                                    OrderDetailActivity.newInstance(mContext, bean.orderId)


                                }

                            })
                        }
                        // A new nested adapter is built on every bind from the order's one-item
                        // goodsList, which initViewData filled with the order itself.
                        initMainItemRecyclerAdapter(itemView.findViewById<RecyclerView>(R.id.recycler_view_good), bean.goodsList, bean)
                    }
                }

            }
        // Tapping anywhere on the row opens the order detail, the same target as the "view order"
        // button.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(
                position: Int,
                holder: RecyclerView.ViewHolder
            ) {
                if (AppUtil.isFastClick()) return
                val bean = list[position]
                OrderDetailActivity.newInstance(mContext, bean.orderId)
            }

        })
        val mLayoutManager = LinearLayoutManager(mContext)
        mLayoutManager.setOrientation(RecyclerView.VERTICAL)
        // A change duration of 0 stops the default item animator from cross-fading rows when they
        // change.
        val itemAnimator = recyclerView.getItemAnimator()
        if (itemAnimator != null) {
            itemAnimator.changeDuration = 0
        }
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    fun initMainItemRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>,
        outInfo: DataInfoBean
    ): BaseRecyclerAdapter<DataInfoBean> {
        // Nested scrolling is off so the inner list does not scroll inside the outer one.
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.setClipToPadding(false)
        val radius = AppUtil.dp2px(8f)
        val mAdapter =
            object : BaseRecyclerAdapter<DataInfoBean>(R.layout.good_item_order_good_list, list) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder is MainViewHolder) {
                        val itemView = holder.itemView
                        val bean = list[position]
                        // Shows the first real photo from goodsImg, or a placeholder when there is
                        // none, using the same 8dp rounding in both cases.
                        val realList = AppUtil.getPhotoRealList(bean.goodsImg)
                        val haveImg = realList.isNotEmpty()
                        if (haveImg) {
                            itemView.findViewById<ImageView>(R.id.good_img)
                                .setImageURLRound(
                                    realList.get(0),
                                    radius
                                )
                        } else {
                            itemView.findViewById<ImageView>(R.id.good_img)
                                .setImageURLRound(
                                    R.drawable.default_placeholder,
                                    radius
                                )
                        }
                        itemView.findViewById<TextViewApp>(R.id.name_text).text = bean.goodsName
                        itemView.findViewById<TextViewApp>(R.id.guige_tip_text).text =""
                        // The "physical goods" tag appears only for orderType 2. The visibility
                        // line below hides the tag whenever its text is empty.
                        itemView.findViewById<TextViewApp>(R.id.good_type_tip_text).text = if ("${bean.orderType}" == "2") "实物商品" else ""
                        itemView.findViewById<TextViewApp>(R.id.good_type_tip_text).visibility = if (itemView.findViewById<TextViewApp>(R.id.good_type_tip_text).text?.isNullOrEmpty() == false) View.VISIBLE else View.GONE
                        itemView.findViewById<TextViewApp>(R.id.price_text_danwei).text = AppUtil.getRMBTip()
                        itemView.findViewById<TextViewApp>(R.id.price_text).text = AppUtil.formatPrice(bean.goodsPrice)
                        // The quantity comes from the outer order and has a minimum of 1: buyNum 0
                        // shows "x1", and buyNum 3 shows "x3".
                        itemView.findViewById<TextViewApp>(R.id.num_text).text = "x${Math.max(1, outInfo.buyNum)}"
                    }
                }


            }
        // Tapping a goods row opens the detail of the order it belongs to, through outInfo rather
        // than the row's own bean.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(
                position: Int,
                holder: RecyclerView.ViewHolder
            ) {
                if (AppUtil.isFastClick()) return
                OrderDetailActivity.newInstance(mContext, outInfo.orderId)
            }

        })
        val mLayoutManager = LinearLayoutManager(mContext)
        mLayoutManager.setOrientation(RecyclerView.VERTICAL)
        val itemAnimator = recyclerView.getItemAnimator()
        if (itemAnimator != null) {
            itemAnimator.changeDuration = 0
        }
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }
}
