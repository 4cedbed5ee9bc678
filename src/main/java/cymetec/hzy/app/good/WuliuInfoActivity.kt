/*
 * Shows one order's logistics details. The order record arrives in two ways: as a sticky
 * OrderInfoEvent that newInstance posts before starting the activity, and later from an orderInfo
 * request keyed by the "objectId" extra. Both results go through initViewData, which turns the
 * order into a one-item list and fills the courier name and number. It also lets the user copy the
 * tracking number. A second list of tracking entries is set up with its own adapter and layout.
 */
package cymetec.hzy.app.good

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R

import cymetec.hzy.app.base.AppBaseActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.bean.WuliuInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURLRound

import kotlinx.android.synthetic.main.good_activity_chakan_wuliu.*
import kotlinx.android.synthetic.main.good_item_order_sure_good_list.view.*
import kotlinx.android.synthetic.main.good_item_wuliu_list.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WuliuInfoActivity : AppBaseActivity() {

    /**
     * Created in initView and null until then, so the ?. calls do nothing if made earlier.
     */
    private var mAdapterInfo: BaseRecyclerAdapter<DataInfoBean>? = null
    private var mAdapterWuliu: BaseRecyclerAdapter<WuliuInfoBean.DataBean>? = null

    /**
     * Filled from the "objectId" extra in onCreate; stays 0 if the extra is missing, and that 0 is
     * what orderInfo is then asked for.
     */
    private var objectId = 0

    /**
     * Holds at most one entry, the current order, because initViewData clears it before adding.
     */
    private var mListInfo = ArrayList<DataInfoBean>()
    private val mListWuliu = ArrayList<WuliuInfoBean.DataBean>()

    companion object {
        // The event is posted before startActivity so it is already waiting when this activity
        // subscribes; the id goes separately as an Intent extra.
        fun newInstance(mContext: Context, objectId: Int, info: DataInfoBean) {
            val intent = Intent(mContext, WuliuInfoActivity::class.java)
            EventBusUtil.postSticky(OrderInfoEvent().also { it.info = info })
            mContext.startActivity(intent.putExtra("objectId", objectId))
        }
    }

    /**
     * Carries the order object from newInstance to eventInfo through the event bus rather than
     * through the Intent.
     */
    class OrderInfoEvent {
        var info: DataInfoBean? = null
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    private var info: DataInfoBean? = null

    /**
     * Sticky and on the main thread, so a subscriber registering after newInstance still receives
     * the posted order and can store it for initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: OrderInfoEvent) {
        info = event.info
    }

    /**
     * Clears sticky events once the screen is started; info keeps its own reference, so what is
     * shown is not affected.
     */
    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    override fun getLayoutId(): Int {
        return R.layout.good_activity_chakan_wuliu
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the id is set before any setup the base class runs from
        // onCreate.
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }


    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        layout_header.setTitle(getString(R.string.chakanwuliu_str))
        mAdapterWuliu =
            initMainWuliuRecyclerAdapter(recycler_view_wuliu, mListWuliu)
        mAdapterInfo =
            initMainInfoRecyclerAdapter(recycler_view_info, mListInfo)
        // Renders the order passed in by newInstance right away, if it has arrived, before the
        // network copy replaces it.
        info?.let { initViewData(it) }
        initData()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Retry follows the same path as the first load: loading state, then a fresh request.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        // On success the base-class handler runs first, then a non-null data replaces the view; a
        // null data keeps whatever is already shown. Failures go to the common error handler with
        // the message.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().orderInfo(objectId), mContext, this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@WuliuInfoActivity, null)
                    t.data?.let { initViewData(it) }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@WuliuInfoActivity, errorInfo, null)
                }
            })
    }


    /**
     * Unpaid status wins over payment type: paymentStatus 0 with a WeChat type still yields the
     * unpaid text. An unmatched type yields an empty string.
     */
    private fun requestGetPayStr(info: DataInfoBean): String {
        return when {
            info.paymentStatus == 0 -> {
                getString(R.string.weizhifu_str)
            }
            info.paymentType == Constant.ZHIFU_TYPE_ZFB -> {
                getString(R.string.user_zhifubao_zhifu_tip)
            }
            info.paymentType == Constant.ZHIFU_TYPE_WX -> {
                getString(R.string.user_weixin_zhifu_tip)
            }
            info.paymentType == Constant.ZHIFU_TYPE_YUE -> {
                getString(R.string.mine_coin_str)
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Null or empty input returns null without parsing. Malformed JSON is caught, its stack trace
     * printed, and null returned, so callers only need a null check.
     */
    private fun getWuliuInfo(json: String?): WuliuInfoBean? {
        return if (json.isNullOrEmpty()) {
            null
        } else {
            try {
                val mGson = Gson()
                mGson.fromJson<WuliuInfoBean>(
                    json,
                    object : TypeToken<WuliuInfoBean>() {

                    }.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

        }
    }

    /**
     * Clearing before adding keeps the order list at exactly one item. The click listeners are set
     * again on each call, replacing the earlier ones, so they copy the latest logisticsCard.
     */
    private fun initViewData(info: DataInfoBean) {
        mListInfo.clear()
        mListInfo.add(info)
        mAdapterInfo?.notifyDataSetChanged()
        kuaidi_name_text.text = info.logisticsName
        kuaidi_hao_text.text = info.logisticsCard
        kuaidi_hao_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Ignores taps that come too quickly after the previous one, so one burst of taps
                // copies once.
                if (AppUtil.isFastClick()) {
                    return
                }
                AppUtil.copy(
                    mContext,
                    info.logisticsCard,
                    getString(R.string.yifuzhi_str)
                )
            }
        })
        // The copy button does the same thing as tapping the number itself.
        copy_text_wuliu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                AppUtil.copy(
                    mContext,
                    info.logisticsCard,
                    getString(R.string.yifuzhi_str)
                )
            }
        })
        mListInfo.clear()
        mListInfo.add(info)
        mAdapterInfo?.notifyDataSetChanged()
    }

    /**
     * 初始化列表 Adapter
     */
    private fun initMainInfoRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        // Stops the list from scrolling on its own, so it moves with its parent.
        recyclerView.isNestedScrollingEnabled = false
        // wh is the 8dp corner radius passed to setImageURLRound for the item image.
        val wh = AppUtil.dp2px(8f)
        val wh2 = AppUtil.dp2px(6f)
        val mAdapter = object :
            BaseRecyclerAdapter<DataInfoBean>(R.layout.good_item_order_sure_good_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            @SuppressLint("SetTextI18n")
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                when (holder) {
                    is MainViewHolder -> {
                        val itemView = holder.itemView
                        val bean = list[position]
                        // This screen shows no shop name or spec, so both are blanked.
                        itemView.shop_name_text.text = ""
                        val photoList =
                            AppUtil.getPhotoRealList(bean.goodsImg)
                        // Uses the first photo parsed from goodsImg; an empty result falls back to
                        // the placeholder drawable with the same rounding.
                        if (photoList.size > 0) {
                            itemView.good_img.setImageURLRound(photoList[0], wh)
                        } else {
                            itemView.good_img.setImageURLRound(R.drawable.default_placeholder, wh)
                        }
                        itemView.name_text.text = bean.goodsName
                        itemView.guige_tip_text.text = ""
                        itemView.good_type_tip_text.text = "实物商品"

                        itemView.price_tip_layout.visibility = View.VISIBLE
                        itemView.price_text_order_price.text = AppUtil.formatPriceWithRmb(bean.goodsPrice)

                        itemView.youhui_tip_layout.visibility = View.VISIBLE
                        // The member discount is shown as a subtraction, for example "-" followed
                        // by the formatted vipDiscountsMoney.
                        itemView.price_text_order_youhui.text = "-" + AppUtil.formatPriceWithRmb(bean.vipDiscountsMoney)

                        itemView.youhuiquan_tip_layout.visibility = View.VISIBLE
                        // The coupon amount is shown read-only, so its select control is hidden.
                        itemView.price_text_order_youhuiquan_select.visibility = View.GONE
                        itemView.price_text_order_youhuiquan.text = AppUtil.formatPriceWithRmb(bean.couponsMoney)

                        itemView.shifukuan_tip_layout.visibility = View.VISIBLE
                        itemView.price_text_order_sfk.text = AppUtil.formatPriceWithRmb(bean.actualPrice)
                    }
                }
            }

        }
        mAdapter.setOnItemClickListener(object :
            BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list[position]

            }

        })
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.VERTICAL
        // Zero change duration makes notifyDataSetChanged redraw items without a cross-fade.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Builds the tracking-entry list with the same adapter pattern, bound to mListWuliu.
     */
    private fun initMainWuliuRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<WuliuInfoBean.DataBean>
    ): BaseRecyclerAdapter<WuliuInfoBean.DataBean> {
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter = object :
            BaseRecyclerAdapter<WuliuInfoBean.DataBean>(R.layout.good_item_wuliu_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            @SuppressLint("SetTextI18n")
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                when (holder) {
                    is MainViewHolder -> {
                        val itemView = holder.itemView
                        val bean = list[position]
                        itemView.wuliu_info_text.text = bean.context
                        itemView.wuliu_time_text.text = bean.ftime
                        // Only the first entry is fully opaque. For example, position 0 gets alpha
                        // 1 and position 3 gets 0.5.
                        itemView.root_layout_wuliu.alpha = if (position == 0) 1f else 0.5f
                    }
                }
            }

        }
        mAdapter.setOnItemClickListener(object :
            BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list[position]

            }

        })
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    private fun requestWuliuInfo(info: DataInfoBean) {

    }


}
