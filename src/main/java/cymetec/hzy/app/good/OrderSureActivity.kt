/*
 * Runs the order-confirmation screen for one goods item: it asks the server for a priced quote,
 * shows it in a one-row list plus totals, and submits the order. newInstance passes the goods id
 * and entry type as extras and any goods info as a sticky event. onCreate reads the extras, and
 * initView then sets up the address section and the adapter and starts the first quote. The
 * address, coupon, pay-success and refresh handlers feed back into requestData, requestAddressList
 * or finish. The shared addressId and couponId fields, where 0 means none, are carried into both
 * the quote request and the submit request.
 */
package cymetec.hzy.app.good

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.mine.VipInfoActivity
import cymetec.hzy.app.mine.address.AddressListActivity
import cymetec.hzy.app.mine.address.AddressListFragment

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AddressListBean
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderSureActivity : AppBaseActivity() {
    companion object {

        /**
         * Entry types decide three things. Type 0 hides the address section, so no address is
         * needed. Type 1 loads the address list with every quote and sends orderType "2". Types 0
         * and 2 send orderType "1", and type 2 keeps the address section visible.
         */
        const val ENTRY_TYPE_CAR_LIST = 2
        const val ENTRY_TYPE_KECHENG_ORDER = 0
        const val ENTRY_TYPE_SHIWU_ORDER = 1

        /**
         * The goods info goes over as a sticky event, not as an extra, and is posted only when it
         * is non-null. The id and the entry type go as Intent extras that onCreate reads back.
         */
        fun newInstance(mContext: Context, info: DataInfoBean?, objectId: Int, entryType: Int) {
            if (info != null) {
                val event = GoodInfoEvent()
                event.info = info
                EventBusUtil.postSticky(event)
            }
            mContext.startActivity(
                Intent(mContext, OrderSureActivity::class.java)
                    .putExtra("objectId", objectId)
                    .putExtra("entryType", entryType)
            )
        }
    }

    /**
     * Built once in initView. initViewData refreshes it after each successful quote.
     */
    private var mAdapterInfo: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * Backs the recycler. initViewData clears it before adding, so it holds at most one item, the
     * latest quote.
     */
    private val mListInfo: ArrayList<DataInfoBean> = ArrayList()
    private var objectId = 0
    private var entryType = 0
    /**
     * The chosen shipping address id, where 0 means none. It is set by the address list response
     * or by a matching SearchAddressEvent. While the address section is visible, confirm refuses
     * to submit with 0.
     */
    private var addressId = 0
    /**
     * The selected coupon id, where 0 means no coupon. Both requests send it only when it is
     * non-zero. The quote response resets it to 0 when the quote reports no coupon money.
     */
    private var couponId = 0
    /**
     * Kept from the coupon event only. Neither request body carries it; prices come back from the
     * server quote.
     */
    private var couponMoney = 0.0
    private var info: DataInfoBean? = null
    override fun getEmptyLayout(): View {
        return this.findViewById<LinearLayout>(R.id.root_layout)
    }

    private fun isFromCarList(): Boolean {
        return entryType == ENTRY_TYPE_CAR_LIST
    }

    private fun isFromKechengOrder(): Boolean {
        return entryType == ENTRY_TYPE_KECHENG_ORDER
    }

    private fun isFromShiwuOrder(): Boolean {
        return entryType == ENTRY_TYPE_SHIWU_ORDER
    }


    /** Sticky event that hands the goods info over to this screen. */
    class GoodInfoEvent() {
        var info: DataInfoBean? = null
    }

    /**
     * Being sticky, this handler still receives the GoodInfoEvent that newInstance posted before
     * this screen existed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(info: GoodInfoEvent) {
        this.info = info.info
    }

    /**
     * Clears every sticky event, of any type, once the screen starts, so the goods info is not
     * delivered again to a later subscriber.
     */
    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    /**
     * The extras are read before super.onCreate so entryType and objectId are already in place for
     * the base class's setup. A missing extra falls back to the field's current value, 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }


    /**
     * The visibility chosen here for address_info_layout is read again later. confirm only demands
     * an address when it is visible, and requestPayOrder only sends addressId when it is visible.
     */
    override fun initView() {
        val layoutHeader = this.findViewById<LayoutHeader>(R.id.layout_header)
        layoutHeader.setTitle("确认订单")
        if (this.isFromKechengOrder()) {
            val shouhuodizhiTipLayout = this.findViewById<LinearLayout>(R.id.shouhuodizhi_tip_layout)
            shouhuodizhiTipLayout.visibility = View.GONE
            val addressInfoLayout = this.findViewById<FrameLayout>(R.id.address_info_layout)
            addressInfoLayout.visibility = View.GONE
        } else {
            val shouhuodizhiTipLayout = this.findViewById<LinearLayout>(R.id.shouhuodizhi_tip_layout)
            shouhuodizhiTipLayout.visibility = View.VISIBLE
            val addressInfoLayout = this.findViewById<FrameLayout>(R.id.address_info_layout)
            addressInfoLayout.visibility = View.VISIBLE
        }

        // The adapter has to exist before initData, because a fast quote response calls
        // initViewData, which notifies mAdapterInfo.
        val recyclerViewInfo = this.findViewById<RecyclerView>(R.id.recycler_view_info)
        mAdapterInfo = initMainInfoRecyclerAdapter(recyclerViewInfo, mListInfo)


        initData()
    }

    private var isFirstResume = true

    override fun onResume() {
        super.onResume()
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The first load and retry share one path: the loading state first, then the quote request.
     */
    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }


    /**
     * Sends the quote request with the current goods id and coupon. It is run again after any
     * coupon change or pay success, so the screen always shows the server's latest prices.
     */
    private fun requestData() {
        // For physical goods the address list is fetched alongside the quote. It is not awaited,
        // and its callback fills the address views on its own.
        if (this.isFromShiwuOrder()) {
            this.requestAddressList()
        }

        val body = BaseRequestBody.QuerenOrderBody()
        body.goodsId = this.objectId.toString()
        // Only entry type 1 counts as a physical order. Course orders and cart-list entries both
        // send "1".
        body.orderType = if (isFromShiwuOrder()) "2" else "1"
        if (couponId != 0) {
            body.couponsId = this.couponId.toString()
        }
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().querenOrder(body), mContext, this, object :
            HttpObserver<DataInfoBean>(mContext) {
            override fun next(t: BaseResponse<DataInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@OrderSureActivity, null)
                val info = t.data
                // A null data payload leaves the views as they were.
                if (info != null) {
                    // A coupon the quote no longer applies is dropped, so the order sends what the
                    // screen shows.
                    if (info.couponsMoney <= 0) couponId = 0
                    initViewData(info)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@OrderSureActivity, errorInfo, null)
            }
        })
    }

    /**
     * The address list fragment posts this after an edit. Because the handler runs for every entry
     * type, a cart-list entry also gets its address views filled this way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(eventType: AddressListFragment.RefreshAddressList) {
        this.requestAddressList()
    }

    /**
     * Fetches the user's addresses and shows one of them in the address section. On an error it
     * only shows a toast, leaving addressId and the views unchanged.
     */
    private fun requestAddressList() {
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().addressList(),
            this.getMContext(),
            this,
            object : HttpObserver<List<AddressListBean>>(this.getMContext()) {
                override fun next(t: BaseResponse<List<AddressListBean>>) {
                    val data = t.data
                    if (data != null && data.isNotEmpty()) {
                        val noAddressTipText = this@OrderSureActivity.findViewById<TextViewApp>(R.id.no_address_tip_text)
                        noAddressTipText.visibility = View.INVISIBLE
                        val addressContentLayout =
                            this@OrderSureActivity.findViewById<LinearLayout>(R.id.address_content_layout)
                        addressContentLayout.visibility = View.VISIBLE

                        // The address already chosen stays while it is still listed; otherwise the
                        // first returned address is shown and used as the order's address.
                        val addressInfo = data.find { it.id == addressId } ?: data[0]

                        // Worked case: with addressId 7 and returned ids [3, 7], 7 is kept. If 7
                        // was deleted and [3, 5] come back, addressId becomes 3.
                        addressId = addressInfo.id


                        val defaultText = this@OrderSureActivity.findViewById<TextViewApp>(R.id.default_text)
                        // The default tag is shown for any isDefault value other than 0.
                        defaultText.visibility = if (addressInfo.isDefault == 0) View.GONE else View.VISIBLE

                        val addressNameText = this@OrderSureActivity.findViewById<TextViewApp>(R.id.address_name_text)
                        addressNameText.text = addressInfo.linkman

                        val addressPhoneText = this@OrderSureActivity.findViewById<TextViewApp>(R.id.address_phone_text)
                        addressPhoneText.text = addressInfo.mobile


                        val addressAreaText = this@OrderSureActivity.findViewById<TextViewApp>(R.id.address_area_text)
                        addressAreaText.text = addressInfo.province + addressInfo.city + addressInfo.county

                        val addressContentText =
                            this@OrderSureActivity.findViewById<TextViewApp>(R.id.address_content_text)
                        addressContentText.text = addressInfo.address
                    } else {
                        // An empty or null list resets the address to none, so confirm on a
                        // visible address section stops with a toast.
                        addressId = 0

                        val noAddressTipText = this@OrderSureActivity.findViewById<TextViewApp>(R.id.no_address_tip_text)
                        noAddressTipText.visibility = View.VISIBLE
                        val addressContentLayout =
                            this@OrderSureActivity.findViewById<LinearLayout>(R.id.address_content_layout)
                        addressContentLayout.visibility = View.INVISIBLE
                    }
                }

                override fun error(errorInfo: String) {
                    mContext.showToast(errorInfo)
                }
            })
    }


    /**
     * An address picked in AddressListActivity arrives here. It fills the same views as
     * requestAddressList does, without another request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(eventType: SearchAddressEvent) {
        // Only accepts selections tagged with this context's hashCode string, the same token
        // initViewData passes to AddressListActivity. Picks made for another screen are therefore
        // ignored.
        if (eventType.eventType == this.getMContext().hashCode().toString()) {
            val addressInfo = eventType.addressInfo
            addressId = addressInfo.id

            val noAddressTipText = this@OrderSureActivity.findViewById<TextViewApp>(R.id.no_address_tip_text)
            noAddressTipText.visibility = View.INVISIBLE
            val addressContentLayout =
                this@OrderSureActivity.findViewById<LinearLayout>(R.id.address_content_layout)
            addressContentLayout.visibility = View.VISIBLE

            val addressNameText = this@OrderSureActivity.findViewById<TextViewApp>(R.id.address_name_text)
            addressNameText.text = addressInfo.linkman

            val addressPhoneText = this@OrderSureActivity.findViewById<TextViewApp>(R.id.address_phone_text)
            addressPhoneText.text = addressInfo.mobile


            val addressAreaText = this@OrderSureActivity.findViewById<TextViewApp>(R.id.address_area_text)
            addressAreaText.text = addressInfo.province + addressInfo.city + addressInfo.county

            val addressContentText =
                this@OrderSureActivity.findViewById<TextViewApp>(R.id.address_content_text)
            addressContentText.text = addressInfo.address

            val defaultText = this@OrderSureActivity.findViewById<TextViewApp>(R.id.default_text)
            defaultText.visibility = if (addressInfo.isDefault == 0) View.GONE else View.VISIBLE
        }
    }


    /**
     * Only the first coupon in the list is used; an empty list clears the coupon. Example:
     * [{couponsId 12, money 5.0}] sets couponId 12, and the re-quote sends couponsId "12".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(eventType: YhqListActivity.SelectedYhqListEvent) {
        val list = eventType.list
        if (list.isNotEmpty()) {
            couponId = list[0].couponsId
            couponMoney = list[0].money
        } else {
            this.couponId = 0
            this.couponMoney = 0.0
        }
        this.requestData()
    }


    /**
     * Re-quotes after a payment so the prices and coupons shown match the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(eventType: PaySuccessEvent) {
        this.requestData()
    }

    /**
     * Any list-refresh event closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(eventType: RefreshListEvent) {
        this.finish()
    }


    /**
     * Runs after every successful quote, so each click listener is set again. The confirm listener
     * always captures the latest quote in info.
     */
    private fun initViewData(info: DataInfoBean) {

        val genggaiAddressText = this.findViewById<TextViewApp>(R.id.genggai_address_text)
        genggaiAddressText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // The context hashCode passed here is the token the SearchAddressEvent handler
                // checks against.
                AddressListActivity.newInstance(this@OrderSureActivity.mContext, AddressListFragment.ENTRY_TYPE_SELECT_ADDRESS, mContext.hashCode().toString())
            }
        })
        val addressInfoLayout = this.findViewById<FrameLayout>(R.id.address_info_layout)
        addressInfoLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                AddressListActivity.newInstance(this@OrderSureActivity.mContext, AddressListFragment.ENTRY_TYPE_SELECT_ADDRESS, mContext.hashCode().toString())
            }
        })
        // The VIP saving from the quote is formatted once. The same string goes into the sentence
        // and is passed to putStrSearch with a red color.
        val vipDiscountsMoney = AppUtil.formatPrice(info.vipDiscountsMoney)
        val kaitong_huiyuan_tip_text = "开通会员，本单立减 $vipDiscountsMoney 元"
        val kaitongHuiyuanTipText = this.findViewById<TextViewApp>(R.id.kaitong_huiyuan_tip_text)
        kaitongHuiyuanTipText.text = AppUtil.putStrSearch(
            this.mContext, vipDiscountsMoney, kaitong_huiyuan_tip_text, R.color.red_f07
        )


        val kaitongHuiyuanTipTextChange = this.findViewById<TextViewApp>(R.id.kaitong_huiyuan_tip_text)
        kaitongHuiyuanTipTextChange.isSelected = false

        val kaitong_huiyuan_tip_layout = this.findViewById<LinearLayout>(R.id.kaitong_huiyuan_tip_layout)
        // The "become a member" tip is hidden for VIP users and shown otherwise.
        kaitong_huiyuan_tip_layout.visibility = if (info.isVip) View.GONE else View.VISIBLE
        val kaitongHuiyuanTipLayout = this.findViewById<LinearLayout>(R.id.kaitong_huiyuan_tip_layout)
        kaitongHuiyuanTipLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                VipInfoActivity.newInstance(this@OrderSureActivity.mContext)
            }
        })

        val huiyuanPriceText = this.findViewById<TextViewApp>(R.id.huiyuan_price_text)

        // The member price line is always hidden here and set to 0 whatever the quote says.
        huiyuanPriceText.visibility =
            View.GONE

        huiyuanPriceText.text = AppUtil.formatPriceWithRmb(0.0)


        val confirmText = this.findViewById<TextViewApp>(R.id.confirm_text)
        confirmText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val address_info_layout = this@OrderSureActivity.findViewById<FrameLayout>(R.id.address_info_layout)
                // Without braces, the inner if belongs to this one. So the address check only
                // applies while the address section is visible, and course orders submit without
                // one. Example: a physical order with addressId 0 shows a toast and sends nothing.
                if (address_info_layout.visibility == View.VISIBLE)
                    if (addressId == 0) {
                        mContext.showToast("请选择收货地址")
                        return
                    }
                this@OrderSureActivity.requestPayOrder(info)
            }
        })

        val yiyouhuiTipPriceText =
            this.findViewById<TextViewApp>(R.id.yiyouhui_tip_price_text)
        // The total discount and the payable amount both come straight from the quote; the screen
        // computes nothing.
        yiyouhuiTipPriceText.text = AppUtil.formatPriceWithRmb(info.sumDiscountsMoney)


        val zongjiTipPriceText =
            this.findViewById<TextViewApp>(R.id.zongji_tip_price_text)


        val orderPrice = info.orderPrice
        zongjiTipPriceText.text = AppUtil.formatPriceWithRmb(orderPrice)


        val totalPriceTextBot = this.findViewById<TextViewApp>(R.id.total_price_text_bot)

        // The header total and the bottom bar show the same orderPrice.
        totalPriceTextBot.text = AppUtil.formatPriceWithRmb(orderPrice)


        // Replaces the single row, then redraws it with the new quote.
        mListInfo.clear()
        mListInfo.add(info)
        mAdapterInfo?.notifyDataSetChanged()
    }

    /**
     * Submits the order with the same goods id, coupon and orderType rule as the quote. The
     * address is added only when the address section is visible and an address is chosen.
     */
    private fun requestPayOrder(info: DataInfoBean) {
        mContext.showDialogLoading(true)
        val body = BaseRequestBody.TijiaoDingdanBody()
        body.goodsId = this.objectId.toString()

        val address_info_layout = this.findViewById<FrameLayout>(R.id.address_info_layout)
        if (address_info_layout.visibility == View.VISIBLE && addressId != 0) {
            body.addressId = addressId.toString()
        }
        if (couponId != 0) {
            body.couponsId = couponId.toString()
        }

        body.orderType = if (isFromShiwuOrder()) "2" else "1"
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().tijiaoDingdan(body), mContext, this, object :
            HttpObserver<DataInfoBean>(mContext) {
            override fun next(t: BaseResponse<DataInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@OrderSureActivity, null, 1)
                val data = t.data
                if (data != null) {
                    val orderId = data.orderId

                    // When the server says payment is still needed, the pay screen opens and this
                    // screen stays open. Otherwise the success screen opens with an empty string
                    // in place of a null orderNo, and this screen closes.
                    if (data.isPay) {
                        OrderPayActivity.newInstance(mContext, orderId, 0, data)
                    } else {
                        OrderPaySuccessActivity.newInstance(
                            mContext, orderId, data.orderNo ?: "", 0
                        )
                        this@OrderSureActivity.finish()
                    }
                } else {
                    // A success response without data is reported to the user as a failed payment.
                    mContext.showToast("支付失败")
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@OrderSureActivity, errorInfo, null, 1)
            }
        })
    }


    /**
     * Builds the adapter for the single quote row. The rows are bound from the list passed in,
     * which is mListInfo.
     */
    private fun initMainInfoRecyclerAdapter(
        mRecyclerView: RecyclerView, list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        // The list sits inside the page's own scrolling, so its own nested scrolling is turned
        // off.
        mRecyclerView.isNestedScrollingEnabled = false

        val space = AppUtil.dp2px(8f)
        val halfSpace = AppUtil.dp2px(6f)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(
            R.layout.good_item_order_sure_good_list, list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            @SuppressLint("CheckResult", "SetTextI18n")
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView

                    val bean = list[position]

                    val shop_name_text = itemView.findViewById<TextViewApp>(R.id.shop_name_text)
                    shop_name_text.text = ""
                    // Uses the first real photo URL from goodsImg, or the placeholder when there
                    // is none. Both are drawn with the 8dp value as the rounding argument.
                    val photoRealList = AppUtil.getPhotoRealList(bean.goodsImg)
                    if (photoRealList.isNotEmpty()) {
                        val good_img = itemView.findViewById<ImageView>(R.id.good_img)
                        good_img.setImageURLRound(photoRealList[0], space)
                    } else {
                        val good_img = itemView.findViewById<ImageView>(R.id.good_img)
                        good_img.setImageURLRound(R.drawable.default_placeholder, space)
                    }


                    val nameText = itemView.findViewById<TextViewApp>(R.id.name_text)
                    nameText.text = bean.goodsName

                    val good_type_tip_text = itemView.findViewById<TextViewApp>(R.id.good_type_tip_text)

                    // The type label shows only for physical orders. An empty label is GONE, so it
                    // takes no space.
                    good_type_tip_text.text = if (this@OrderSureActivity.isFromShiwuOrder()) "实物商品" else ""
                    good_type_tip_text.visibility = if (good_type_tip_text.text.isNullOrEmpty()) View.GONE else View.VISIBLE


                    val guigeTipText = itemView.findViewById<TextViewApp>(R.id.guige_tip_text)
                    guigeTipText.text = ""

                    val price_tip_layout = itemView.findViewById<LinearLayout>(R.id.price_tip_layout)
                    price_tip_layout.visibility = View.VISIBLE

                    val priceTextOrderPrice =
                        itemView.findViewById<TextViewApp>(R.id.price_text_order_price)
                    priceTextOrderPrice.text = AppUtil.formatPriceWithRmb(bean.originalPrice)

                    val youhui_tip_layout = itemView.findViewById<LinearLayout>(R.id.youhui_tip_layout)
                    youhui_tip_layout.visibility = View.VISIBLE
                    // VIP users see their discount amount; others see a text prompt in its place.
                    if (bean.isVip) {
                        val priceTextOrderYouhui =
                            itemView.findViewById<TextViewApp>(R.id.price_text_order_youhui)
                        priceTextOrderYouhui.text = AppUtil.formatPriceWithRmb(bean.vipDiscountsMoney)
                    } else {
                        val priceTextOrderYouhui =
                            itemView.findViewById<TextViewApp>(R.id.price_text_order_youhui)
                        priceTextOrderYouhui.text = "未开通会员"
                    }
                    val youhuiquan_tip_layout = itemView.findViewById<LinearLayout>(R.id.youhuiquan_tip_layout)
                    youhuiquan_tip_layout.visibility = View.VISIBLE


                    // With coupon money above 0, the amount is shown and the select prompt is
                    // hidden. At 0 or less the prompt shows and the hidden amount reads 0.
                    if (bean.couponsMoney > 0) {
                        val price_text_order_youhuiquan_select =
                            itemView.findViewById<TextViewApp>(R.id.price_text_order_youhuiquan_select)
                        price_text_order_youhuiquan_select.visibility = View.GONE
                        val price_text_order_youhuiquan =
                            itemView.findViewById<TextViewApp>(R.id.price_text_order_youhuiquan)
                        price_text_order_youhuiquan.visibility = View.VISIBLE

                        val priceTextOrderYouhuiquan =
                            itemView.findViewById<TextViewApp>(R.id.price_text_order_youhuiquan)
                        priceTextOrderYouhuiquan.text = AppUtil.formatPriceWithRmb(bean.couponsMoney)
                    } else {
                        val price_text_order_youhuiquan_select =
                            itemView.findViewById<TextViewApp>(R.id.price_text_order_youhuiquan_select)
                        price_text_order_youhuiquan_select.visibility = View.VISIBLE
                        val price_text_order_youhuiquan =
                            itemView.findViewById<TextViewApp>(R.id.price_text_order_youhuiquan)
                        price_text_order_youhuiquan.visibility = View.GONE

                        val priceTextOrderYouhuiquan =
                            itemView.findViewById<TextViewApp>(R.id.price_text_order_youhuiquan)
                        priceTextOrderYouhuiquan.text = AppUtil.formatPriceWithRmb(0.0)
                    }


                    // The listener is set again on every bind, so each row's click uses that row's
                    // bean.
                    val youhuiquanTipText =
                        itemView.findViewById<LinearLayout>(R.id.youhuiquan_tip_layout)
                    youhuiquanTipText.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (AppUtil.isFastClick()) {
                                return
                            }

                            // No coupons to pick: only a toast. Otherwise the list screen opens,
                            // and the choice comes back through SelectedYhqListEvent.
                            if (bean.userCouponsList.isEmpty()) {
                                this@OrderSureActivity.mContext.showToast("暂无可用优惠券")
                                return
                            }


                            YhqListActivity.newInstance(
                                this@OrderSureActivity.mContext, 1, bean.userCouponsList
                            )
                        }
                    })
                    // The paid-amount line is hidden, but its text is still filled with
                    // orderPrice.
                    val shifukuan_tip_layout = itemView.findViewById<LinearLayout>(R.id.shifukuan_tip_layout)
                    shifukuan_tip_layout.visibility = View.GONE

                    val priceTextOrderSfk = itemView.findViewById<TextViewApp>(R.id.price_text_order_sfk)
                    priceTextOrderSfk.text = AppUtil.formatPriceWithRmb(bean.orderPrice)
                }
            }
        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list[position]
            }
        })
        val mLinearLayoutManager = LinearLayoutManager(mContext)
        mLinearLayoutManager.orientation = RecyclerView.VERTICAL
        // A change duration of 0 makes change animations instant. The row is therefore redrawn at
        // once when a re-quote calls notifyDataSetChanged.
        mRecyclerView.itemAnimator?.changeDuration = 0
        mRecyclerView.layoutManager = mLinearLayoutManager
        mRecyclerView.adapter = adapter
        return adapter
    }

    override fun getLayoutId(): Int = R.layout.good_activity_order_sure

}
