/*
 * Shows a refund application form for one order and submits it. newInstance posts the order as a
 * sticky OrderInfoEvent and starts the screen with the order id as an extra. The sticky handler
 * stores that order, initView renders it, and it is fetched again by objectId when its refund
 * record has a nonzero id. The confirm button checks the reason, the refund amount and the
 * returned points, then uploads the chosen photos through LayoutPhotoSelect. A PhotoSelectEvent
 * tagged with this instance's hash code and request code 188 then sends the refund request.
 */
package cymetec.hzy.app.good

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.fabu.KindData

import cn.luck.picture.lib.PictureSelector

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderTuikuanActivity : AppBaseActivity() {
    companion object {

        /**
         * The sticky event is posted only when info is non-null, so the screen can also open with
         * just the id. The id always travels as the "objectId" intent extra.
         */
        fun newInstance(mContext: Context, objectId: Int, info: DataInfoBean?) {
            info?.let {
                EventBusUtil.postSticky(OrderInfoEvent().also { it.info = info })
            }
            mContext.startActivity(
                Intent(mContext, OrderTuikuanActivity::class.java)
                    .putExtra("objectId", objectId)
            )
        }
    }

    /**
     * Holds the order id from the intent. It stays 0 when the extra is missing, because onCreate
     * passes the current value as the default.
     */
    private var objectId = 0
    private var mAdapterInfo: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * Backs the adapter and holds at most one entry, the current order, which initViewData clears
     * and replaces.
     */
    private var mListInfo = arrayListOf<DataInfoBean>()
    /**
     * Set by the sticky event handler and again by a successful requestData response.
     */
    private var info: DataInfoBean? = null

    /**
     * One picker helper is shared by requestChangeReason and requestChangeType.
     */
    private val kindData = KindData()
    private val mListReason = arrayListOf<KindInfoBean>()
    /**
     * Receives the reason chosen in the picker. The chosen reason name is also written into
     * tuihui_yuanyin_text, which the confirm check reads.
     */
    private val mOptionReason = KindInfoBean()
    private val mListType = arrayListOf<KindInfoBean>()
    /**
     * Its type is 0 for jintuikuan_str and 1 for tuihuo_tuikuan_str, the same pairing used by
     * initListDataType and the two tip layouts.
     */
    private val mOptionType = KindInfoBean()

    override fun getLayoutId(): Int {
        return R.layout.good_activity_order_tuikuan
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    /**
     * Only stores the order; drawing it happens later in initView or after requestData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: OrderInfoEvent) {
        this.info = event.info
    }

    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so objectId is already set for anything the base onCreate
        // triggers, including the requestData call.
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The adapter is created before initViewData runs, because initViewData notifies it. Both
     * option lists are built before their click handlers can open a picker.
     */
    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(getString(R.string.tuikuan_shenqing_title))
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view_info)
        mAdapterInfo = initMainInfoRecyclerAdapter(recyclerView, mListInfo)

        initListData()
        initListDataType()

        findViewById<LinearLayout>(R.id.tuikuan_yuanyin_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            requestChangeReason()
        }
        findViewById<LinearLayout>(R.id.tuikuan_leixing_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            requestChangeType()
        }
        // Type 0 is the default, with only the jintuikuan tip selected.
        mOptionType.type = 0
        findViewById<LinearLayout>(R.id.jintuikuan_tip_layout).isSelected = true
        findViewById<LinearLayout>(R.id.tuihuotuikuan_tip_layout).isSelected = false

        // Each tip layout sets the type, updates the type label, and switches both selected states
        // so that only one tip is selected.
        findViewById<LinearLayout>(R.id.jintuikuan_tip_layout).setOnClickListener {
            mOptionType.type =0
            findViewById<TextViewApp>(R.id.tuihui_leixing_text).text = getString(R.string.jintuikuan_str)
            findViewById<LinearLayout>(R.id.jintuikuan_tip_layout).isSelected = true
            findViewById<LinearLayout>(R.id.tuihuotuikuan_tip_layout).isSelected = false
        }
        findViewById<LinearLayout>(R.id.tuihuotuikuan_tip_layout).setOnClickListener {
            mOptionType.type =1
            findViewById<TextViewApp>(R.id.tuihui_leixing_text).text = getString(R.string.tuihuo_tuikuan_str)
            findViewById<LinearLayout>(R.id.jintuikuan_tip_layout).isSelected = false
            findViewById<LinearLayout>(R.id.tuihuotuikuan_tip_layout).isSelected = true
        }

        // Renders straight from the sticky order when one arrived. Without one the form stays
        // empty, since initData also needs info.
        info?.let {
            initViewData(it)
        }

        initData()
    }

    private fun initData() {
        // Fetches only when an order is present and its refund record id is nonzero. For example,
        // an order whose refund id is 0 is shown only from the sticky data, and a null info
        // fetches nothing.
        if (null != info && info!!.orderRefundInfo.id.toInt() != 0) {
            showEmptyLoading()
            requestData()
        }
    }

    /**
     * Unlike initData, retry always shows loading and refetches, without checking the refund id.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Loads the order by objectId. On success, nextInfoCommon runs first, then info is replaced
     * and the form is redrawn.
     */
    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().orderInfo(objectId), mContext, this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@OrderTuikuanActivity, null)
                    // A response with null data leaves the earlier info and views unchanged.
                    t.data?.let { info = it; initViewData(it) }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@OrderTuikuanActivity, errorInfo, null)
                }
            })
    }

    /**
     * May run twice: once from the sticky order and again after requestData. Each run resets the
     * defaults and reassigns the confirm listener, so the checks always use the latest order.
     */
    private fun initViewData(info: DataInfoBean) {
        mListInfo.clear()
        mListInfo.add(info)
        mAdapterInfo?.notifyDataSetChanged()


        findViewById<TextViewApp>(R.id.tuihui_danwei_text).text = AppUtil.getRMBTip()
        // The money and points edits are set up with the same setFloatPriceEdit arguments.
        AppUtil.setFloatPriceEdit(mContext, findViewById(R.id.tuihui_money_text), -1.0, -1.0, 3, 8, false)
        AppUtil.setFloatPriceEdit(mContext, findViewById(R.id.tuihui_money_text_jifen), -1.0, -1.0, 3, 8, false)
        // The refund amount defaults to the full orderSum, and the caret is placed after the text.
        var moneyStr = AppUtil.formatPrice(info.orderSum)

        findViewById<EditTextApp>(R.id.tuihui_money_text).setText(moneyStr)
        findViewById<EditTextApp>(R.id.tuihui_money_text).setSelection(moneyStr.length)

        // The tip shows the formatted order total and freight.
        findViewById<TextViewApp>(R.id.tuikuan_money_tip_text).text = getString(R.string.tuikuan_jine_youfei_format_str,AppUtil.formatPriceWithRmb(info!!.orderSum),AppUtil.formatPriceWithRmb(info!!.freight))
        findViewById<TextViewApp>(R.id.tuikuan_money_tip_text).visibility = View.VISIBLE

        // The points default to covertPoints plus pointsNum times goodNum, with goodNum raised to
        // at least 1. Example: covertPoints 10, pointsNum 50 and goodNum 0 give 10 + 1 × 50 = 60;
        // goodNum 3 gives 160.
        moneyStr = AppUtil.formatPrice(info.covertPoints + info.goodNum.coerceAtLeast(1) * info.goodsInfo.pointsNum)
        findViewById<EditTextApp>(R.id.tuihui_money_text_jifen).setText(moneyStr)
        findViewById<EditTextApp>(R.id.tuihui_money_text_jifen).setSelection(moneyStr.length)

        // Appends the literal points suffix to the formatted points value.
        findViewById<TextViewApp>(R.id.tuikuan_money_tip_text_jifen).text = getString(R.string.tuikuan_jine_youfei_format_str_jifen,moneyStr + "积分")
        findViewById<TextViewApp>(R.id.tuikuan_money_tip_text_jifen).visibility = View.VISIBLE


        // Limits the description field to 300 characters.
        AppUtil.setLengthInputFilter(findViewById(R.id.content_edit), 300)

        // The selector uses request code 188, the same code checked in onActivityResult and in the
        // PhotoSelectEvent handler. Its width is the display width minus two 12dp margins.
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(
            mContext, 8, 188,
            null, AppUtil.getDisplayW() - AppUtil.dp2px(12f) * 2, 4, R.drawable
                .avatar
        )

        // The checks run in this order, and each failure shows a toast and stops: a reason is
        // chosen, the amount is filled in, the amount is no more than orderSum, the points are
        // filled in, and the points are no more than their cap. Passing all of them starts the
        // photo upload; the refund itself waits for the upload event.
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }

            if (findViewById<TextViewApp>(R.id.tuihui_yuanyin_text).text.isNullOrEmpty()) {
                mContext.showToast(getString(R.string.xuanze_tuikuan_yuanyin))
                return@setOnClickListener
            }

            if (findViewById<EditTextApp>(R.id.tuihui_money_text).text.isNullOrEmpty()) {
                mContext.showToast("请填写退款金额")
                return@setOnClickListener
            }

            // If the text cannot be parsed as a number, for example ".", the exception is only
            // printed. The amount cap is then skipped and the points check runs next.
            try {
                // Example: with orderSum 99.5, an entry of 100 shows the toast with the formatted
                // 99.5 and stops.
                if(findViewById<EditTextApp>(R.id.tuihui_money_text).text.toString().toDouble() > info.orderSum)  {
                    mContext.showToast("退款金额不能大于" + AppUtil.formatPrice(info.orderSum))
                    return@setOnClickListener
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            if (findViewById<EditTextApp>(R.id.tuihui_money_text_jifen).text.isNullOrEmpty()) {
                mContext.showToast("请填写退回积分")
                return@setOnClickListener
            }

            try {
                // The cap uses the same formula as the default set above, so the prefilled value
                // always passes this check.
                if(findViewById<EditTextApp>(R.id.tuihui_money_text_jifen).text.toString().toDouble() > (info.covertPoints + info.goodNum.coerceAtLeast(1) * info.goodsInfo.pointsNum) )  {
                    mContext.showToast("退回积分不能大于" + AppUtil.formatPrice(info.covertPoints + info.goodNum.coerceAtLeast(1) * info.goodsInfo.pointsNum))
                    return@setOnClickListener
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }


            //下一步
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(
                mContext
            )
        }
    }

    /**
     * Reacts only to events whose eventType equals this activity's hashCode string and whose
     * requestCode is 188. Upload results meant for other screens or instances are therefore
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        //图片选择成功
        if (event.eventType == this@OrderTuikuanActivity.hashCode().toString() &&
            event.requestCode == 188
        ) {
            requestUpdateData()
        }
    }

    /**
     * Handles only a picker result with request code 188, RESULT_OK and non-null data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (null != data && resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                //多图片选择
                PictureSelector.obtainMultipleResult(data).apply {
                    // Wraps the path of each selected item in a PhotoListBean, in selection order,
                    // and passes the list to the photo selector.
                    val listPhotos: ArrayList<PhotoListBean> =
                        ArrayList<PhotoListBean>()
                    this.forEach {
                        listPhotos.add(PhotoListBean().also { bean ->
                            bean.photoPath = it.path
                        })
                    }

                    findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(
                        mContext,
                        listPhotos
                    )
                }
            }
        }
    }


    /**
     * After a successful upload, the refund is requested; once it is accepted the lists refresh
     * and the screen closes.
     */
    private fun requestUpdateData() {
        // The loading dialog shows while the request is running.
        mContext.showDialogLoading(true)
        // The request body carries objectId, converted to a string, as its orderId.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().orderTuikuan(BaseRequestBody.OrderOperateBody().also { it.orderId = objectId.toString() }),
            mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@OrderTuikuanActivity, null, 1)
                    mContext.showToast(t.msg)
                    EventBusUtil.post(RefreshListEvent())
                    finish()
                }

                // On failure, finish is not called, so the user can press confirm again.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@OrderTuikuanActivity, errorInfo, null, 1)
                }
            })
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Carries the order from newInstance to the sticky handler; info may be null.
     */
    class OrderInfoEvent {
        var info: DataInfoBean? = null
    }

    /**
     * Builds eight reasons that have names only. Clearing first means repeated calls do not
     * duplicate entries.
     */
    private fun initListData() {

        val typeStr = arrayOf(
            getString(R.string.zhiliang_wenti_str),
            getString(R.string.chicun_wenti_str),
            getString(R.string.yumiaoshu_bufu),
            getString(R.string.cuofa_loufa_str),
            getString(R.string.cuofa_loufa_str2),
            getString(R.string.cuofa_loufa_str3),
            getString(R.string.cuofa_loufa_str4),
            getString(R.string.qita_str)
        )

        mListReason.clear()
        for (i in typeStr.indices) {
            mListReason.add(
                KindInfoBean().also {
                    it.name = typeStr[i]
                }
            )
        }
    }

    /**
     * The picker writes the chosen reason into tuihui_yuanyin_text, which confirm checks for
     * emptiness. The listener has no extra work to do.
     */
    private fun requestChangeReason() {
        kindData.changeKindData(
            mContext,
            findViewById<TextViewApp>(R.id.tuihui_yuanyin_text),
            mListReason,
            mOptionReason,
            object : KindData.SelectInfoListener {
                override fun selectInfo(selectStr: String) {

                }
            },
            getString(R.string.xuanze_tuikuan_yuanyin)
        )
    }

    /**
     * Pairs each name with a type by index: tuihuo_tuikuan_str gets 1 and jintuikuan_str gets 0.
     */
    private fun initListDataType() {

        val typeStr =
            arrayOf(getString(R.string.tuihuo_tuikuan_str), getString(R.string.jintuikuan_str))
        val typeInt = arrayOf(1, 0)

        mListType.clear()
        for (i in typeStr.indices) {
            mListType.add(
                KindInfoBean().also {
                    it.name = typeStr[i]
                    it.type = typeInt[i]
                }
            )
        }
    }

    /**
     * The picker writes the chosen type into tuihui_leixing_text and works with mOptionType.
     */
    private fun requestChangeType() {
        kindData.changeKindData(
            mContext,
            findViewById<TextViewApp>(R.id.tuihui_leixing_text),
            mListType,
            mOptionType,
            object : KindData.SelectInfoListener {
                override fun selectInfo(selectStr: String) {
                    // When a choice is reported, both tip layouts are re-synced from
                    // mOptionType.type, so the tips match the picker.
                    findViewById<LinearLayout>(R.id.jintuikuan_tip_layout).isSelected = mOptionType.type == 0
                    findViewById<LinearLayout>(R.id.tuihuotuikuan_tip_layout).isSelected = mOptionType.type == 1
                }
            },
            getString(R.string.xuanze_tuikuan_leixing_str)
        )
    }

    /**
     * Binds the single order row. Nested scrolling is disabled so the list scrolls with its parent
     * instead of on its own.
     */
    private fun initMainInfoRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        // This 8dp value is passed to setImageURLRound for the image, in both the photo case and
        // the placeholder case.
        val hidePaddingHeight = AppUtil.dp2px(8f)
        val itemLayoutMargin = AppUtil.dp2px(6f)

        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(
            R.layout.good_item_order_sure_good_list,
            list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val info = list[position]

                    // The shop name and spec fields are always blank, and the goods type is a
                    // fixed literal.
                    itemView.findViewById<TextViewApp>(R.id.shop_name_text).also {
                        it.text = ""
                    }

                    // Shows the first entry of getPhotoRealList(goodsImg), or the default
                    // placeholder when that list is empty.
                    info.goodsImg.apply {
                        val realList = AppUtil.getPhotoRealList(this)
                        if (realList.isNotEmpty()) {
                            itemView.findViewById<ImageView>(R.id.good_img).setImageURLRound(
                                realList[0],
                                hidePaddingHeight
                            )
                        } else {
                            itemView.findViewById<ImageView>(R.id.good_img).setImageURLRound(
                                R.drawable.default_placeholder,
                                hidePaddingHeight
                            )
                        }
                    }

                    itemView.findViewById<TextViewApp>(R.id.name_text).also {
                        it.text = info.goodsName
                    }

                    itemView.findViewById<TextViewApp>(R.id.guige_tip_text).also {
                        it.text = ""
                    }

                    itemView.findViewById<TextViewApp>(R.id.good_type_tip_text).also {
                        it.text = "实物商品"
                    }

                    itemView.findViewById<LinearLayout>(R.id.price_tip_layout).also {
                        it.visibility = View.VISIBLE
                    }

                    itemView.findViewById<TextViewApp>(R.id.price_text_order_price).also {
                        it.text = AppUtil.formatPriceWithRmb(info.goodsPrice)
                    }

                    itemView.findViewById<LinearLayout>(R.id.youhui_tip_layout).also {
                        it.visibility = View.VISIBLE
                    }

                    // The VIP discount is shown with a leading minus sign.
                    itemView.findViewById<TextViewApp>(R.id.price_text_order_youhui).also {
                        it.text = "-" + AppUtil.formatPriceWithRmb(info.vipDiscountsMoney)
                    }

                    itemView.findViewById<LinearLayout>(R.id.youhuiquan_tip_layout).also {
                        it.visibility = View.VISIBLE
                    }

                    // The coupon selector text is hidden, so only the coupon amount appears.
                    itemView.findViewById<TextViewApp>(R.id.price_text_order_youhuiquan_select).also {
                        it.visibility = View.GONE
                    }

                    itemView.findViewById<TextViewApp>(R.id.price_text_order_youhuiquan).also {
                        it.text = AppUtil.formatPriceWithRmb(info.couponsMoney)
                    }

                    itemView.findViewById<LinearLayout>(R.id.shifukuan_tip_layout).also {
                        it.visibility = View.VISIBLE
                    }

                    itemView.findViewById<TextViewApp>(R.id.price_text_order_sfk).also {
                        it.text = AppUtil.formatPriceWithRmb(info.actualPrice)
                    }
                }
            }
        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val info = list[position]

            }
        })
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        // The change duration is set to zero so rebinding the row does not cross-fade.
        val animator: RecyclerView.ItemAnimator? = recyclerView.getItemAnimator()
        if (animator != null) {
            animator.setChangeDuration(0)
        }
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }
}
