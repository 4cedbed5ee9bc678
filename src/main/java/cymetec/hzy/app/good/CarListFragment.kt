/*
 * Shows a shopping cart as a two-column grid inside a pull-to-refresh layout, with full-width shop
 * rows (itemType 0), one full-width tip row (itemType 2) and half-width recommended goods
 * (itemType 1). Each shop row holds its own vertical list of goods, bound by
 * initMainItemRecyclerAdapter. requestData fills the shared mList with generated rows rather than
 * paging. Selection lives in the isSelectBase flags of shops and goods. Every toggle rebinds the
 * outer adapter, then reports the select-all state and the selected total and count to a hosting
 * CarListActivity through setQuanxuanText and calePrice.
 */
package cymetec.hzy.app.good

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R
import cymetec.hzy.app.common.AppTipDialogFragment

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView

import java.util.ArrayList
import java.util.Random

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CarListFragment : BaseFragment() {
    /**
     * Outer grid adapter, built in initView over mList; stays null before then, so every notify
     * call checks it first.
     */
    internal var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    private var objectId = 0

    private var entryType = 0
    private var isSearch = false
    private var isFirstResume = true

    /**
     * Mixed list of shop rows, the tip row and recommended rows; the outer adapter and every
     * selection helper read this same list instance.
     */
    internal val mList = ArrayList<DataInfoBean>()

    /**
     * The refresh layout is what the base class swaps for its empty and loading states.
     */
    override fun getEmptyLayout(): View? {
        return mView.findViewById<SmartRefreshLayout>(R.id.srl)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys must match those written in newInstance; without arguments the fields keep 0 and
        // false.
        val bundle = arguments
        if (bundle != null) {
            objectId = bundle.getInt("objectId")
            entryType = bundle.getInt("entryType")
            isSearch = bundle.getBoolean("isSearch")
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.good_fragment_car_list
    }


    /**
     * Scrolls to the top and triggers a refresh programmatically, but only once the root layout
     * has been built, since the views are not ready before that.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot) {
            return
        }
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        // The drag rate is lowered to 1 only around the autoRefresh call and then set back to 2.5,
        // so later manual pulls keep the looser drag.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility can change before onCreateView has run; without this guard initRootLayout
        // could be reached with no views.
        if (!isInitView) {
            return
        }

        if (isVisibleToUser && !isInitRoot) {   //第二次进入时不用加载，只有第一次时加载
            initRootLayout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Covers a fragment that is already visible when its view is created; otherwise
        // setUserVisibleHint triggers the build later.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        // Pull-to-refresh is enabled unless isDisAllowRefresh returns true, which in this class it
        // never does.
        ViewUtil.initSrlRecycler(
                mView.findViewById<SmartRefreshLayout>(R.id.srl),
                mView.findViewById<HeaderRecyclerView>(R.id.recycler_view),
                !isDisAllowRefresh()
        )

        mAdapter = initMainRecyclerAdapter(mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)

        //下拉刷新
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }

        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    override fun initData() {
        // A fragment created for search waits for requestSearchData instead of loading at once.
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
            return
        }
        isFirstResume = false
    }

    /**
     * 刷新数据
     */
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }


    /**
     * 请求搜索数据
     */
    override fun requestSearchData(isFirst: Boolean) {
        // Clearing the flag means a later initData call will load normally.
        isSearch = false
        if (!isInitRoot) {
            return
        }
        // An empty list shows the full-page loading state; a non-empty list keeps its rows and
        // shows a dialog, but only while the fragment is visible.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible()) {  //可见状态下显示加载框
            mContext.showDialogLoading(true)
        }

        requestData(isFirst)
    }

    /**
     * Paged merge of a server response; a response with pageNum 1 or less replaces mList, and any
     * later page is appended.
     */
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        //刷新时
        val isRefresh = if (data.pageNum <= 1) true else false
        // The local page counter moves forward after every response, including a refresh.
        pageNum++  //增加页码
        isLastPage = data.isIsLastPage

        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)

        if (isRefresh) { //下拉刷新,清除原先的数据刷新
            mList.clear()
        }

        // Index where new rows begin, e.g. 10 existing rows plus a page of 10 gives
        // notifyItemRangeInserted(10, 10).
        var lastCount = mList.size;

        mList.addAll(data.list)

        if (isRefresh) {
            if (mAdapter != null) mAdapter?.notifyDataSetChanged()
        } else {
            if (mAdapter != null) {
                mAdapter?.notifyItemRangeInserted(lastCount, data.list.size)
            }
        }

        if (isLastPage) {
            requestGoodList()
        }
    }


    /**
     * Rebuilds the list on a RefreshListEvent; the EventBus delivers it on the main thread, so
     * adapter updates are allowed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshListEvent) { //必须为public 方法
        //刷新数据
        if (!isInitRoot) {
            return
        }
        // The requested size grows with the pages already seen but is at least 20, e.g. pageNum 3
        // gives 30 and pageNum 1 gives 20.
        requestData(true, Math.max(pageNum, 2) * 10)
    }


    /**
     * 本地生成列表数据，不用页码递增
     */
    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        // Only a first or refresh request resets pageNum to 1; mList is cleared in every case.
        if (isFirst) {
            pageNum = 1
        }

        mList.clear()

        // 20 shop rows; nextInt(3) returns 0 to 2 and the inclusive range 0..num adds num + 1
        // goods, so each shop gets 1 to 3 goods, each with quantity 1.
        for (i in 0..19) {
            val dataInfo = DataInfoBean()
            dataInfo.itemType = 0
            var num = Random().nextInt(3);
            for (j in 0..num) {
                val goodBean = DataInfoBean()
                goodBean.num = 1
                dataInfo.goodsList.add(goodBean)
            }

            mList.add(dataInfo)
        }

        // A single itemType 2 row separates the shops from the recommended grid.
        val tuiJianTip = DataInfoBean()
        tuiJianTip.itemType = 2
        mList.add(tuiJianTip)

        // 20 recommended rows of itemType 1, laid out two per row by the span lookup.
        for (i in 0..19) {
            val dataInfo = DataInfoBean()
            dataInfo.itemType = 1
            mList.add(dataInfo)
        }

        // A full rebind is needed because the whole list was replaced.
        if (mAdapter != null) {
            mAdapter?.notifyDataSetChanged()
        }

        BaseRequestUtil.nextInfoCommon(mContext, this@CarListFragment, mView.findViewById<SmartRefreshLayout>(R.id.srl))

    }


    private fun deleteTipDialog() {
        val string = getString(R.string.gouwuche_shanchu_tip_str);
        val dialogFragment = AppTipDialogFragment.newInstance(string)
        // The delete step runs only on the dialog's confirm callback; dismissing it does nothing
        // here.
        dialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {

            override fun onConfirmClick() {
                requestDeleteData()
            }
        }
        dialogFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }


    private fun requestDeleteData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }


    /**
     * Select-all or clear-all over shop rows and any row that has goods; the tip row and
     * recommended rows are skipped. The total is then recalculated.
     */
    fun quanxuanOrClearAction(isSelect: Boolean) {
        for (dataInfo in mList) {
            if (dataInfo.goodsList.isNotEmpty() || dataInfo.itemType == 0) {
                dataInfo.isSelectBase = isSelect
                for (goodInfo in dataInfo.goodsList) {
                    goodInfo.isSelectBase = isSelect
                }
            }
        }
        if (mAdapter != null) mAdapter?.notifyDataSetChanged()

        calePrice()
    }

    /**
     * Counts only selected goods; a shop flagged selected with no selected goods does not count.
     */
    fun isHasSelectData(): Boolean {
        var selectNum = 0
        for (dataInfo in mList) {
            for (good in dataInfo.goodsList) {
                if (good.isSelectBase) selectNum++
            }
        }

        return selectNum > 0
    }

    /**
     * Flattens the selected goods of all shops into one list; each good gets its shop's shopInfo
     * written onto it, so the selection carries its shop.
     */
    fun getSelectData(): ArrayList<DataInfoBean> {
        val list = ArrayList<DataInfoBean>();
        for (dataInfo in mList) {
            for (good in dataInfo.goodsList) {
                if (good.isSelectBase) {
                    good.shopInfo = dataInfo.shopInfo
                    list.add(good)
                }
            }
        }
        return list
    }


    fun deleteData() {
        this.requestDeleteData()
    }


    fun notifyDataSetChanged() {
        if (mAdapter != null) mAdapter?.notifyDataSetChanged()
    }


    /**
     * Resets the flags only; neither the adapter nor the price is refreshed, so the caller must do
     * that.
     */
    fun clearSelect() {
        for (dataInfo in mList) {
            dataInfo.isSelectBase = false
            for (goodInfo in dataInfo.goodsList) {
                goodInfo.isSelectBase = false
            }
        }
    }


    /**
     * Reports the select-all state only when the host is a CarListActivity; any other host is
     * ignored.
     */
    internal fun setQuanxuanText() {
        if (mContext is CarListActivity) {
            (mContext as CarListActivity).setQuanxuanText(isQuanxuan)
        }
    }

    /**
     * True only if every shop row, or row with goods, is selected; with no such rows, for example
     * an empty list, it is true.
     */
    private val isQuanxuan: Boolean
        get() {
            var isSelectAll = true
            for (dataInfo in mList) {
                if (dataInfo.goodsList.isNotEmpty() || dataInfo.itemType == 0) {
                    if (!dataInfo.isSelectBase) {
                        isSelectAll = false
                    }
                }
            }
            return isSelectAll
        }

    internal fun requestUpdateCar(id: Int, num: Int) {

    }

    /**
     * Sums quantity times spec price over selected goods, treating a quantity below 1 as 1; e.g.
     * goods with num 0 at 5.0 and num 3 at 2.0 give 1×5.0 + 3×2.0 = 11.0 with count 2.
     */
    internal fun calePrice() {
        var count = 0;
        var total = 0.0
        for (dataInfo in mList) {
            for (good in dataInfo.goodsList) {
                if (good.isSelectBase) {
                    total += Math.max(good.num, 1) * good.goodsInfo.goodSpec.price
                    count++
                }
            }
        }

        if (mContext is CarListActivity) {
            (mContext as CarListActivity).setHejiText(total, count)
        }
    }


    /**
     * Reads the host activity's single-select mode each time, so the mode can change without
     * rebuilding the adapters; any other host means multi-select.
     */
    internal val isSingleSelect: Boolean
        get() {
            return if (mContext is CarListActivity) {
                (mContext as CarListActivity).isSingleSelect
            } else false
        }


    /**
     * 主adapter
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // Side and bottom padding of 10dp; clipToPadding false lets rows scroll through the padded
        // area.
        recyclerView.clipToPadding = false
        val paddingDp = AppUtil.dp2px(10f)
        recyclerView.setPadding(paddingDp, 0, paddingDp, paddingDp)
        // Declared before assignment so the click listeners built inside the object can refer to
        // the adapter under construction. The name shadows the field.
        lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
        // Layouts are passed in view-type order: shop row, recommended good, tip row.
        mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(
                R.layout.good_item_car_list, list
                , R.layout.good_item_good_list
                , R.layout.good_item_tuijian_tip_layout
        ) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Maps itemType 1 to view type 2 and itemType 2 to view type 3; shop rows keep the
            // base type.
            override fun getItemViewType(position: Int): Int {
                val dataInfo = list[position]
                if (dataInfo.itemType == 1) {
                    return 2
                } else if (dataInfo.itemType == 2) {
                    return 3
                }
                return super.getItemViewType(position)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position]
                    val itemViewType = getItemViewType(position)
                    // View type 2 (recommended) binds nothing here; type 3 fills the tip row and
                    // returns; everything else is bound as a shop row.
                    if (2 != itemViewType) {
                        if (3 == itemViewType) {
                            // The empty-cart block inside the tip row shows only when the bean's
                            // noData is non-zero.
                            itemView.findViewById<LinearLayout>(R.id.no_data_layout_gwc).visibility = if (bean.noData != 0) View.VISIBLE else View.GONE
                            itemView.findViewById<TextViewApp>(R.id.tuijian_tip_text_bot).text = getString(R.string.cani_xiangyao_str)

                            return
                        }

                        itemView.findViewById<TextViewApp>(R.id.total_num_tip_text_car).text = getString(R.string.car_list_shangpin_num_format, bean.goodNum.toString())
                        // The goods-count header shows only above the first row.
                        itemView.findViewById<TextViewApp>(R.id.total_num_tip_text_car).visibility = if (position == 0) View.VISIBLE else View.GONE

                        itemView.findViewById<LinearLayout>(R.id.yhq_info_layout_car).visibility = View.GONE

                        // In single-select mode the shop checkbox is hidden and its click is
                        // ignored, so only single goods can be chosen.
                        itemView.findViewById<ImageView>(R.id.select_tip_img_shop).visibility = if (isSingleSelect) View.GONE else View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.select_tip_img_shop).isSelected = bean.isSelectBase
                        itemView.findViewById<ImageView>(R.id.select_tip_img_shop).setOnClickListener(object : View.OnClickListener {

                            override fun onClick(view: View) {
                                if (isSingleSelect) {
                                    return
                                }
                                // Toggling a shop forces all of its goods to the same state.
                                bean.isSelectBase = !bean.isSelectBase
                                if (bean.isSelectBase) {
                                    for (good in bean.goodsList) {
                                        good.isSelectBase = true
                                    }
                                } else {
                                    for (good in bean.goodsList) {
                                        good.isSelectBase = false
                                    }
                                }
                                // Refers to the local adapter, which is the outer grid, so the
                                // shop row and its nested list are rebound together.
                                mAdapter.notifyDataSetChanged()
                                setQuanxuanText()
                                calePrice()
                            }

                        })


                        itemView.findViewById<TextViewApp>(R.id.shop_name_text).text = bean.shopInfo.name

                        itemView.findViewById<LinearLayout>(R.id.shop_info_layout).setOnClickListener(object : View.OnClickListener {

                            override fun onClick(view: View) {
                                if (AppUtil.isFastClick()) {
                                    return
                                }
                            }
                        })


                        //商品信息
                        initMainItemRecyclerAdapter(itemView.findViewById<RecyclerView>(R.id.recycler_view_good), bean.goodsList, bean)
                    }

                }
            }
        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val dataInfo = list[position]
                if (dataInfo.itemType == 1) {
                    GoodInfoActivity.newInstance(mContext, dataInfo.goodId)
                }
            }
        })


        // Two spans; the span lookup below makes recommended rows half width and all others full
        // width.
        val manager = GridLayoutManager(mContext, 2)
        manager.orientation = GridLayoutManager.VERTICAL
        // Zero change duration stops the frequent full rebinds after selection and quantity
        // changes from animating.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter


        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val o = list[position]
                if (o.itemType == 1) {
                    return 1
                }
                return manager.spanCount
            }
        }

        return mAdapter
    }


    /**
     * Binds one shop's goods; outInfo is that shop, so its flag can follow the state of its goods.
     */
    internal fun initMainItemRecyclerAdapter(
            recyclerView: RecyclerView,
            list: ArrayList<DataInfoBean>,
            outInfo: DataInfoBean): BaseRecyclerAdapter<DataInfoBean> {
        // Nested scrolling is off so the outer grid handles all scrolling.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        // 6dp corner radius for the product image.
        val dp2px = AppUtil.dp2px(6f)
        lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
        mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.good_item_car_good_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position]

                    itemView.findViewById<ImageView>(R.id.select_tip_img_good).isSelected = bean.isSelectBase
                    itemView.findViewById<ImageView>(R.id.select_tip_img_good).setOnClickListener(object : View.OnClickListener {

                        override fun onClick(view: View) {
                            if (isSingleSelect) {
                                // Single-select: tapping a selected good clears it; tapping
                                // another clears every shop and good in mList first, so at most
                                // one good stays selected. Shop flags are not set in this mode.
                                if (bean.isSelectBase) {
                                    bean.isSelectBase = false
                                } else {
                                    for (dataInfo1 in mList) {
                                        dataInfo1.isSelectBase = false
                                        for (good in dataInfo1.goodsList) {
                                            good.isSelectBase = false
                                        }
                                    }

                                    bean.isSelectBase = true
                                }
                            } else {
                                // Multi-select: the shop becomes selected only when all of its
                                // goods are selected; deselecting any good clears the shop.
                                bean.isSelectBase = !bean.isSelectBase
                                if (bean.isSelectBase) {
                                    var isSelectAll = true
                                    for (dataInfo in outInfo.goodsList) {
                                        if (!dataInfo.isSelectBase) {
                                            isSelectAll = false
                                        }
                                    }
                                    outInfo.isSelectBase = isSelectAll
                                } else {
                                    outInfo.isSelectBase = false
                                }
                            }

                            //刷新外层列表
                            this@CarListFragment.mAdapter?.notifyDataSetChanged()
                            setQuanxuanText()
                            calePrice()
                        }

                    })

                    //商品图片
                    val photoRealList = AppUtil.getPhotoRealList(bean.goodsInfo.goodSpec.photo)
                    if (photoRealList.isNotEmpty()) {
                        itemView.findViewById<ImageView>(R.id.good_img).setImageURLRound(photoRealList[0], dp2px)
                    } else {
                        itemView.findViewById<ImageView>(R.id.good_img).setImageURLRound(R.drawable.default_placeholder, dp2px)
                    }

                    itemView.findViewById<TextViewApp>(R.id.name_text).text = bean.goodsInfo.name
                    itemView.findViewById<TextViewApp>(R.id.guige_tip_text).text = bean.goodsInfo.goodSpec.name ?: ""

                    // A stored quantity below 1 is displayed as 1, matching the rule in calePrice.
                    itemView.findViewById<TextViewApp>(R.id.num_text).text = Math.max(bean.num, 1).toString()
                    itemView.findViewById<ImageView>(R.id.img_jianshao)
                            .setOnClickListener {
                                // Minus never goes below 1: a stored 0 is treated as 1 and left
                                // unchanged, while 3 becomes 2.
                                var num = Math.max(bean.num, 1)
                                if (num > 1) {
                                    num--
                                    bean.num = num
                                    mAdapter.notifyDataSetChanged()
                                    calePrice()
                                    requestUpdateCar(bean.id.toInt(), bean.num)
                                }
                            }

                    itemView.findViewById<ImageView>(R.id.img_zengjia)
                            .setOnClickListener {
                                // Plus first lifts a quantity below 1 to 1, so 0 becomes 2, not 1.
                                bean.num = Math.max(bean.num, 1)
                                bean.num += 1
                                mAdapter.notifyDataSetChanged()
                                calePrice()
                                requestUpdateCar(bean.id.toInt(), bean.num)
                            }

                    itemView.findViewById<TextViewApp>(R.id.price_danwei_text_car_korea).text = AppUtil.getKoreaTip()
                    itemView.findViewById<TextViewApp>(R.id.price_text_car).text = AppUtil.formatPrice(bean.goodsInfo.goodSpec.price)
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Any tap on a nested good opens its detail page, unlike the outer list, which
                // opens only for recommended rows.
                val dataInfo = list[position]
                GoodInfoActivity.newInstance(mContext, dataInfo.goodId)
            }
        })

        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter

        return mAdapter
    }

    private fun requestGoodList() {

    }


    private fun isDisAllowRefresh(): Boolean {
        return false
    }


    /**
     * newInstance writes the argument keys that onCreate reads; objectId and isSearch default to 0
     * and false.
     */
    companion object {

        const val ENTRY_TYPE_CAR_LIST = 0

        fun newInstance(entryType: Int, objectId: Int = 0, isSearch: Boolean = false): CarListFragment {
            val fragment = CarListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }
}
