/*
 * Shows one order fetched by its id and lets the user act on it. initView builds the one-row goods
 * list and prepares the pay countdown, then calls requestData. The server's answer goes to
 * initViewData, which fills the status, address, logistics, message and time rows and sets up to
 * three action buttons from the order's orderOperator flags. Each order action goes through
 * requestUpdateOrderStatus: it asks the user to confirm, calls the matching API and, on success,
 * posts a RefreshListEvent, which eventInfo answers by finishing the page. For unpaid orders a
 * TimerUtil counts down to the pay deadline, and onDestroy cancels it.
 */
package cymetec.hzy.app.good

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.MainActivity
import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.common.AppTipDialogFragment
import cymetec.hzy.app.taoke.KechengInfoActivity

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable

/**
 * One screen per order id. The same activity instance can render an order more than once, through
 * retry, so initViewData resets every view it toggles rather than assuming a fresh layout.
 */
class OrderDetailActivity : AppBaseActivity() {
    companion object{
        /**
         * The extra keys "objectId" and "entryType" must match the ones onCreate reads back.
         * entryType defaults to 0 when the caller leaves it out.
         */
        fun newInstance(mContext: Context,objectId:Int,entryType:Int=0){
            mContext.startActivity(Intent(mContext, OrderDetailActivity::class.java)
                .putExtra("objectId",objectId)
                .putExtra("entryType",entryType))
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.good_activity_order_detail
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * Read from the launching intent. Kept at 0 when the extra is absent.
     */
    private var entryType = 0
    /**
     * The order id sent to orderInfo. It stays 0 if the intent carried no "objectId" extra.
     */
    private var objectId = 0
    private var mAdapterInfo: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * Created once in initTimerPayTime and reused. startTimerPayTime cancels any running schedule
     * before starting another, so at most one countdown drives the label.
     */
    private var timerUtilPayTime: TimerUtil? = null
    private val requestPayTimeDelayDuration = 1000L //1s后请求
    private val requestPayTimeDuration = 1000L //一秒
    /**
     * Seconds left to pay. The default is 15 * 60 = 900. initViewData replaces it with the real
     * remaining time for unpaid orders, and each timer tick subtracts 1.
     */
    private var totalTimeDuration = 15 * 60

    private var isFirstResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so any setup the base class runs from there
        // already sees the real objectId and entryType.
        entryType = intent.getIntExtra("entryType",entryType)
        objectId = intent.getIntExtra("objectId",objectId)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {

        findViewById<LayoutHeader>(R.id.layout_header).setTitle(getString(R.string.dingdan_xiangqing_title))

        // mListInfo is already non-null here even though it is declared at the bottom of the
        // class. Kotlin runs every property initializer in the constructor, before any lifecycle
        // callback.
        mAdapterInfo = initMainInfoRecyclerAdapter(findViewById(R.id.recycler_view_info),mListInfo)

        // The timer is only built here, not started. It starts in initViewData, and only when the
        // loaded order has orderStatus 0.
        initTimerPayTime()
        initData()
    }

    private fun initTimerPayTime() {
        // Every tick subtracts one second from totalTimeDuration. A tick that brings the count to
        // zero or below shows the timeout toast and closes the page instead of updating the label.
        timerUtilPayTime = TimerUtil(object: TimerUtil.TimerListener {
            override fun periodTime() {
                totalTimeDuration -= 1
                // Covers deadlines that have already passed. If endTime was earlier than now,
                // initViewData stores a negative count, so the first tick lands here and finishes
                // the activity.
                if (totalTimeDuration <= 0) {
                    mContext.showToastCenterText(getString(R.string.dingdan_yichaoshi_str))
                    mContext.finish()
                } else {
                    // The label is first written on the first tick, after that tick's decrement.
                    // Example: a count of 300 becomes 299, and formatTimeMsToHmsEn receives 299 *
                    // 1000 = 299000 ms.
                    findViewById<TextViewApp>(R.id.pay_order_time_text).text =
                        FormatTimeUtil.formatTimeMsToHmsEn(totalTimeDuration*1000L)
                }
            }

        })
    }

    private fun startTimerPayTime() {
        // Cancelling first keeps a second initViewData call, for example after retry, from leaving
        // two schedules that would each subtract a second per period.
        cancelTimerPayTime()
        timerUtilPayTime?.startTimer(mContext,requestPayTimeDelayDuration, requestPayTimeDuration)
    }
    private fun cancelTimerPayTime() {
        timerUtilPayTime?.cancelTime()
    }


    override fun onResume() {
        super.onResume()
        isFirstResume = false
    }
    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks, which would otherwise keep calling findViewById and finish on an
        // activity that is already destroyed.
        cancelTimerPayTime()
    }

    /**
     * Any RefreshListEvent delivered here closes the page. That includes the one
     * requestUpdateOrderStatus posts after a successful cancel, delete, receipt, refund or refund
     * cancel, so the page closes after every successful action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshListEvent) {
       finish()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Follows the same path as the first load. The full response is rendered again, so the timer,
     * the list row and the button listeners are all replaced.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().orderInfo(objectId),
            mContext,
            this@OrderDetailActivity,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(baseResponse: BaseResponse<DataInfoBean>) {
                    // The shared success handling runs first. If the response carries no data,
                    // nothing is rendered and the views keep whatever they showed before.
                    BaseRequestUtil.nextInfoCommon(mContext, this@OrderDetailActivity, null)
                    baseResponse.data?.let {
                        initViewData(it)
                    }
                }

                override fun error(errorInfo: String) {
                    // Failures go to the shared error handler. No view in this screen is changed.
                    BaseRequestUtil.errorInfoCommon(mContext, this@OrderDetailActivity, errorInfo, null)
                }
            })
    }

    private fun requestGetOrderStatusStr(info: DataInfoBean):String {
        return  when(info.orderStatus) {
            0 -> {
                getString(R.string.dengdai_fukuan_status)
            }
            1 -> {
                getString(R.string.dengdai_fahuo_status)
            }
            2 -> {
                getString(R.string.maijia_yifahuo_status)
            }
            3 -> {
                getString(R.string.dingdan_daipingjia_status)
            }
            4 -> {
                getString(R.string.dingdan_yiwancheng_status)
            }
            6 -> {
                getString(R.string.dingdan_yiquxiao_status)
            }
            8 -> {
                when(info.orderRefundInfo.orderStatus) {
                    2 -> {
                        getString(R.string.dingdan_tuikuan_shibai)
                    }
                    10 -> {
                        getString(R.string.dingdan_yituikuan_status)
                    }
                    else -> {
                        getString(R.string.dingdan_tuikuan_zhong)
                    }
                }
            }
            else -> {
                ""
            }
        }
    }
    /**
     * Status 0 and status 8 use red_f07. Statuses 1 to 3 use main_color. Everything else,
     * including 4, 5, 6, 9 and any unknown code, falls to gray_3, so the explicit gray branches
     * give the same result as the else branch.
     */
    private fun requestGetOrderStatusColor(info: DataInfoBean):Int {
        return  when(info.orderStatus) {
            0 -> {
                resources.getColor(R.color.red_f07)
            }
            1 -> {
                resources.getColor(R.color.main_color)
            }
            2 -> {
                resources.getColor(R.color.main_color)
            }
            3 -> {
                resources.getColor(R.color.main_color)
            }
            4 -> {
                resources.getColor(R.color.gray_3)
            }
            5 -> {
                resources.getColor(R.color.gray_3)
            }
            6 -> {
                resources.getColor(R.color.gray_3)
            }
            8 -> {
                resources.getColor(R.color.red_f07)
            }
            9 -> {
                resources.getColor(R.color.gray_3)
            }
            else -> {
                resources.getColor(R.color.gray_3)
            }
        }
    }
    private fun requestGetPayStr(info: DataInfoBean):String {
        return if (info.paymentStatus == 0) {
            getString(R.string.weizhifu_str)
        } else {
            if(info.paymentType== Constant.ZHIFU_TYPE_ZFB) {
                getString(R.string.user_zhifubao_zhifu_tip)
            } else if(info.paymentType== Constant.ZHIFU_TYPE_WX) {
                getString(R.string.user_weixin_zhifu_tip)
            } else if(info.paymentType== Constant.ZHIFU_TYPE_YUE) {
                getString(R.string.mine_coin_str)
            } else {
                ""
            }
        }
    }

    private fun initViewData(info: DataInfoBean) {
        // The label comes straight from the server's orderStatusName. Only the text colour is
        // derived locally, from orderStatus.
        findViewById<TextViewApp>(R.id.order_status_text).text = info.orderStatusName
        findViewById<TextViewApp>(R.id.order_status_text).setTextColor(requestGetOrderStatusColor(info))
        // An unpaid order counts down, in seconds, to the pay deadline endTime.
        if(info.orderStatus==0){
            // Milliseconds to the deadline, divided down to whole seconds; integer division drops
            // the remainder. Example: an endTime 300500 ms after now gives 300 seconds.
            totalTimeDuration = ((info.endTime - System.currentTimeMillis()) / 1000).toInt()
            startTimerPayTime()
        }
        //收货地址信息
        findViewById<LinearLayout>(R.id.address_content_layout).visibility =if(info.orderType.toString()=="2") View.VISIBLE else View.GONE
        // Address fields are filled for every order type. Only the container's visibility above
        // depends on orderType "2", so for other types the values are set but hidden.
        findViewById<TextViewApp>(R.id.default_text).visibility =if(info.addressDetails.isDefault!=0) View.VISIBLE else View.GONE
        findViewById<TextViewApp>(R.id.address_name_text).text = info.addressDetails.linkman
        findViewById<TextViewApp>(R.id.address_phone_text).text = info.addressDetails.mobile
        // The three region parts are joined with no separator between them.
        findViewById<TextViewApp>(R.id.address_area_text).text = info.addressDetails.province + info.addressDetails.city + info.addressDetails.county
        findViewById<TextViewApp>(R.id.address_content_text).text = info.addressDetails.address
        //物流信息
        findViewById<LinearLayout>(R.id.wuliu_tip_layout).visibility =if(info.shipChannel.isNullOrEmpty()||info.shipSn.isNullOrEmpty())  View.GONE else View.VISIBLE
        findViewById<TextViewApp>(R.id.kuaidi_name_text).text = info.shipChannel
        findViewById<TextViewApp>(R.id.kuaidi_hao_text).text = info.shipSn
        // The listener captures this render's info. A later render installs a new listener, so
        // copying always uses the latest shipSn.
        findViewById<TextViewApp>(R.id.copy_text_wuliu).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                if(AppUtil.isFastClick()) {
                    return
                }
                AppUtil.copy(
                    mContext,
                    info.shipSn,
                    "已复制")
            }
        })
        //订单信息
        mListInfo.clear()
        mListInfo.add(info)
        mAdapterInfo?.notifyDataSetChanged()
        findViewById<TextViewApp>(R.id.liuyan_text).text = if(info.message.isNullOrEmpty()) "" else info.message
        findViewById<LinearLayout>(R.id.tuikuan_money_layout).visibility = View.GONE
        // Status 8 selects the first label, and every other status selects the second. Both apply
        // to tuikuan_money_layout, which the line above hides.
        findViewById<TextViewApp>(R.id.tuikuan_tip_text).text = if(info.orderStatus==8) "退回金额" else "预计可退回金额"
        findViewById<TextViewApp>(R.id.tuikuan_money_text).text = AppUtil.formatPriceWithRmb(info.actualPrice)
        findViewById<TextViewApp>(R.id.order_bianhao_text).text = info.orderNo
        findViewById<TextViewApp>(R.id.copy_text).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                if(AppUtil.isFastClick()) {
                    return
                }
                AppUtil.copy(
                    mContext,
                    info.orderNo,
                    getString(R.string.yifuzhi_str))
            }

        })
        val tipFormat = "yyyy-MM-dd HH:mm:ss"
        // createTime is converted to a Long and formatted with the pattern above, in the device's
        // default time zone as SimpleDateFormat uses unless told otherwise.
        findViewById<TextViewApp>(R.id.xiadan_shijian_text).text = info.createTime.toLong().toCustomFormat(getSimpleDateFormat(tipFormat))
        // An empty or null payment method name is read as "not paid" here. The same test also
        // gates the study button below.
        findViewById<TextViewApp>(R.id.fukuanfangshi_text).text = if(info.paymentMethodName.isNullOrEmpty()) "未支付" else info.paymentMethodName

        //操作
        findViewById<TextViewApp>(R.id.action_text1).visibility = View.GONE
        findViewById<TextViewApp>(R.id.action_text2).visibility = View.GONE
        findViewById<TextViewApp>(R.id.action_text3).visibility = View.GONE
        // The study button appears only for orderType "1" with a non-empty paymentMethodName.
        // Orders of any other type never show it.
        findViewById<TextViewApp>(R.id.confirm_text_xuexi).visibility = if(info.orderType.toString()=="1"&&!info.paymentMethodName.isNullOrEmpty()) View.VISIBLE else View.GONE
        findViewById<TextViewApp>(R.id.confirm_text_xuexi).text = "去学习"
        findViewById<LinearLayout>(R.id.action_bot_layout).visibility = View.VISIBLE
        findViewById<TextViewApp>(R.id.confirm_text_xuexi).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                if(AppUtil.isFastClick()) {
                    return
                }
                // The study button only posts GotoXuexiEvent. It does not finish this page itself.
                EventBusUtil.post(MainActivity.GotoXuexiEvent())
            }

        })
        // Slot action_text1 shows the first true flag in the order isCancel, isDelete, isConfirm,
        // isCancelRefund. Slot action_text2 shows the first of isPay, isRefund, isRebuy. Example:
        // isDelete, isRefund and isRebuy all true gives "删除订单" in slot 1 and "申请退款" in slot 2,
        // with no rebuy button.
        info.orderOperator.let {operate->
            if(operate.isCancel||operate.isDelete||operate.isConfirm||operate.isCancelRefund){
                findViewById<TextViewApp>(R.id.action_text1).visibility = View.VISIBLE
                if(operate.isCancel){
                    findViewById<TextViewApp>(R.id.action_text1).text = "取消订单"
                    findViewById<TextViewApp>(R.id.action_text1).setOnClickListener(object: View.OnClickListener {
                        override fun onClick(view: View?) {
                            if(AppUtil.isFastClick()) {
                                return
                            }
                            // The last argument selects the API in requestUpdateOrderStatus. Each
                            // button passes its own code: 1 here, then 2, 3, 7 and 6 below.
                            requestUpdateOrderStatus("确定取消订单吗？", info, 1)
                        }

                    })
                }else if(operate.isDelete){
                    findViewById<TextViewApp>(R.id.action_text1).text = "删除订单"
                    findViewById<TextViewApp>(R.id.action_text1).setOnClickListener(object: View.OnClickListener {
                        override fun onClick(view: View?) {
                            if(AppUtil.isFastClick()) {
                                return
                            }
                            requestUpdateOrderStatus("确定删除订单吗？", info, 2)
                        }

                    })
                }else if(operate.isConfirm){
                    findViewById<TextViewApp>(R.id.action_text1).text = "确认收货"
                    findViewById<TextViewApp>(R.id.action_text1).setOnClickListener(object: View.OnClickListener {
                        override fun onClick(view: View?) {
                            if(AppUtil.isFastClick()) {
                                return
                            }
                            requestUpdateOrderStatus("确定已收到商品吗？", info, 3)
                        }

                    })
                }else if(operate.isCancelRefund){
                    findViewById<TextViewApp>(R.id.action_text1).text = "取消退款"
                    findViewById<TextViewApp>(R.id.action_text1).setOnClickListener(object: View.OnClickListener {
                        override fun onClick(view: View?) {
                            if(AppUtil.isFastClick()) {
                                return
                            }
                            requestUpdateOrderStatus("确定取消退款吗？", info, 7)
                        }

                    })
                }
            }
            if(operate.isPay||operate.isRefund||operate.isRebuy){
                findViewById<TextViewApp>(R.id.action_text2).visibility = View.VISIBLE
                if(operate.isPay){
                    findViewById<TextViewApp>(R.id.action_text2).text = "支付订单"
                    findViewById<TextViewApp>(R.id.action_text2).setOnClickListener(object: View.OnClickListener {
                        override fun onClick(view: View?) {
                            if(AppUtil.isFastClick()) {
                                return
                            }
                            // Payment is handed to OrderPayActivity with the order id, a 0
                            // argument and the whole info bean. This page does not refresh itself
                            // when that screen returns.
                            OrderPayActivity.newInstance(mContext,info.orderId,0,info);
                        }

                    })
                }else if(operate.isRefund){
                    findViewById<TextViewApp>(R.id.action_text2).text = "申请退款"
                    findViewById<TextViewApp>(R.id.action_text2).setOnClickListener(object: View.OnClickListener {
                        override fun onClick(view: View?) {
                            if(AppUtil.isFastClick()) {
                                return
                            }
                            requestUpdateOrderStatus("确定申请退款吗？", info, 6)
                        }

                    })
                    // With both refund and rebuy allowed, rebuy borrows slot 1, but only if no
                    // slot-1 flag claimed it. When isPay is true, isRebuy is never shown in either
                    // slot.
                    if(operate.isRebuy) {
                        if(findViewById<TextViewApp>(R.id.action_text1).visibility==View.GONE){
                            findViewById<TextViewApp>(R.id.action_text1).visibility = View.VISIBLE
                            findViewById<TextViewApp>(R.id.action_text1).text = "重新购买"
                            findViewById<TextViewApp>(R.id.action_text1).setOnClickListener(object: View.OnClickListener {
                                override fun onClick(view: View?) {
                                    if(AppUtil.isFastClick()) {
                                        return
                                    }
                                    // Rebuy opens the course page for orderType "1" and the goods
                                    // page for any other type. The row click in the list uses the
                                    // opposite test, orderType "2" for goods.
                                    if(info.orderType.toString()=="1"){
                                        KechengInfoActivity.newInstance(mContext,KechengInfoActivity.ENTRY_TYPE_NORMAL,info.goodId)
                                    }else{
                                        GoodInfoActivity.newInstance(mContext,info.goodId)
                                    }
                                }

                            })
                        }

                    }
                }else if(operate.isRebuy){
                    findViewById<TextViewApp>(R.id.action_text2).text = "重新购买"
                    findViewById<TextViewApp>(R.id.action_text2).setOnClickListener(object: View.OnClickListener {
                        override fun onClick(view: View?) {
                            if(AppUtil.isFastClick()) {
                                return
                            }
                            if(info.orderType.toString()=="1"){
                                KechengInfoActivity.newInstance(mContext,KechengInfoActivity.ENTRY_TYPE_NORMAL,info.goodId)
                            }else{
                                GoodInfoActivity.newInstance(mContext,info.goodId)
                            }
                        }

                    })
                }
            }
        }
    }

    /**
     * type 1 取消订单 2 ：删除订单 3 ：已收到商品 6：申请退款 7：取消退款
     */
    private fun requestUpdateOrderStatus(dialogTipStr:String, info: DataInfoBean, operateType:Int) {
        // Nothing is sent until the user confirms. Dismissing the dialog any other way leaves the
        // order untouched.
        val appDialog = AppTipDialogFragment.newInstance(dialogTipStr)
        appDialog.mOnDismissListener = object: BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                // Shows the loading dialog before the request starts. The handlers below pass an
                // extra 1 to the shared success and error helpers, the same call shape that the
                // dialog-free page load omits.
                mContext.showDialogLoading(true)
                val requestBody= BaseRequestBody.OrderOperateBody()
                // The API body takes the order id as a String, so the Int is converted here.
                requestBody.orderId = info.orderId.toString()
                val observable :Observable<BaseResponse<String>>
                when (operateType) {
                    1 -> { //取消订单
                        observable =
                            BaseRequestUtil.getHttpApi().cancelOrder(requestBody)
                    }
                    2 -> {//删除订单
                        observable =
                            BaseRequestUtil.getHttpApi().deleteOrder(requestBody)
                    }
                    3 -> {//已收到商品
                        observable =
                            BaseRequestUtil.getHttpApi().querenshouhuoOrder(requestBody)
                    }
                    6 -> {//申请退款
                        observable =
                            BaseRequestUtil.getHttpApi().orderTuikuan(requestBody)
                    }
                    7 -> {//取消退款
                        observable =
                            BaseRequestUtil.getHttpApi().cancelTuikuan(requestBody)
                    }
                    else -> {
                        observable =
                            BaseRequestUtil.getHttpApi().cancelOrder(requestBody)
                    }
                }
                BaseRequestUtil.requestApiString(
                    observable,
                    mContext,
                    this@OrderDetailActivity,
                    object: HttpObserver<String>(mContext) {
                        override fun next(baseResponse: BaseResponse<String>) {
                            BaseRequestUtil.nextInfoCommon(mContext,this@OrderDetailActivity, null, 1)
                            // The toast shows the server's msg text as-is.
                            mContext.showToastCenterText(baseResponse.msg)
                            // Broadcasts a refresh to every subscriber. That includes this
                            // activity's own eventInfo, which closes the page.
                            EventBusUtil.post(RefreshListEvent())
                        }

                        override fun error(errorInfo: String) {
                            BaseRequestUtil.errorInfoCommon(mContext,
                                this@OrderDetailActivity, errorInfo, null, 1)
                        }
                    })
            }

        }
        // The tag is the dialog's class name, so each confirmation is added to
        // supportFragmentManager under the same tag.
        appDialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }


    private fun initMainInfoRecyclerAdapter(recyclerView: RecyclerView, infoList: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // With nested scrolling off, the list does not scroll on its own; the surrounding layout
        // scrolls the single row.
        recyclerView.isNestedScrollingEnabled = false
        // 8dp converted to pixels, passed as the second argument of setImageURLRound for the goods
        // image.
        val padding8 = AppUtil.dp2px(8f)
        val padding6 = AppUtil.dp2px(6f)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.good_item_order_sure_good_list, infoList) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if(holder is MainViewHolder) {
                    val itemView = holder.itemView
                    // Binds from the list passed in, which is mListInfo, the one-entry list that
                    // initViewData keeps.
                    val bean = infoList[position]
                    itemView.findViewById<TextViewApp>(R.id.shop_name_text).text = ""
                    // Only the first usable photo from getPhotoRealList is shown. If the list is
                    // empty, the placeholder drawable is used instead.
                    val imgList = AppUtil.getPhotoRealList(bean.goodsImg)
                    if (imgList.isNotEmpty()) {
                        itemView.findViewById<ImageView>(R.id.good_img).setImageURLRound(imgList[0], padding8)
                    } else {
                        itemView.findViewById<ImageView>(R.id.good_img).setImageURLRound(R.drawable.default_placeholder, padding8)
                    }
                    itemView.findViewById<TextViewApp>(R.id.name_text).text =bean.goodsName
                    itemView.findViewById<TextViewApp>(R.id.guige_tip_text).text = ""
                    itemView.findViewById<TextViewApp>(R.id.good_type_tip_text).text = if(bean.orderType.toString()=="2") "实物商品" else ""
                    // Visibility follows the text just set. The tag shows only for orderType "2",
                    // because every other type gets an empty string.
                    itemView.findViewById<TextViewApp>(R.id.good_type_tip_text).visibility = if(itemView.findViewById<TextViewApp>(R.id.good_type_tip_text).text.isNullOrEmpty()) View.GONE else View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.price_tip_layout).visibility = View.VISIBLE
                    itemView.findViewById<TextViewApp>(R.id.price_text_order_price).text = AppUtil.formatPriceWithRmb(bean.goodsPrice)
                    itemView.findViewById<LinearLayout>(R.id.youhui_tip_layout).visibility = View.VISIBLE
                    itemView.findViewById<TextViewApp>(R.id.price_text_order_youhui).text = AppUtil.formatPriceWithRmb(bean.vipDiscountsMoney)
                    itemView.findViewById<LinearLayout>(R.id.youhuiquan_tip_layout).visibility = View.VISIBLE
                    itemView.findViewById<TextViewApp>(R.id.price_text_order_youhuiquan_select).visibility = View.GONE
                    itemView.findViewById<TextViewApp>(R.id.price_text_order_youhuiquan).text = AppUtil.formatPriceWithRmb(bean.couponsMoney)
                    itemView.findViewById<LinearLayout>(R.id.shifukuan_tip_layout).visibility = View.VISIBLE
                    // While payment is still allowed, the row shows orderPrice as the amount due.
                    // Otherwise it shows what was actually paid.
                    if(bean.orderOperator.isPay){
                        itemView.findViewById<TextViewApp>(R.id.shifukuan_tip_text).text = "待付款"
                        itemView.findViewById<TextViewApp>(R.id.price_text_order_sfk).text = AppUtil.formatPriceWithRmb(bean.orderPrice)
                    }else{
                        itemView.findViewById<TextViewApp>(R.id.shifukuan_tip_text).text = "实付款"
                        // A priced order with nothing paid shows "未支付". Example: orderPrice 99.0
                        // with actualPrice 0.0 shows that text, while a free order, orderPrice 0.0
                        // and actualPrice 0.0, shows the formatted zero price.
                        if(bean.orderPrice>0.0&&bean.actualPrice<=0.0){
                            itemView.findViewById<TextViewApp>(R.id.price_text_order_sfk).text = "未支付"
                        }else{
                            itemView.findViewById<TextViewApp>(R.id.price_text_order_sfk).text = AppUtil.formatPriceWithRmb(bean.actualPrice)
                        }
                    }
                }
            }

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Row taps use orderType "2" for the goods page and send every other type to the
                // course page.
                val bean = infoList[position]
                if(bean.orderType.toString()=="2"){
                    GoodInfoActivity.newInstance(mContext,bean.goodId)
                }else {
                    KechengInfoActivity.newInstance(mContext,KechengInfoActivity.ENTRY_TYPE_NORMAL,bean.goodId)
                }
            }

        })
        val layoutmanager = LinearLayoutManager(mContext)
        layoutmanager.orientation = LinearLayoutManager.VERTICAL
        // Change animations finish instantly, so rebinding the single row through
        // notifyDataSetChanged does not run a change animation.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layoutmanager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Owned by this activity and shared with the adapter by reference. initViewData mutates it in
     * place, so the adapter sees the change after notifyDataSetChanged.
     */
    private var mListInfo = ArrayList<DataInfoBean>()
}
