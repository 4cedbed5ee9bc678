/*
 * Shows a pending order's price, number and payment countdown, lets the user pick WeChat, Alipay
 * or balance payment, and submits it. newInstance passes objectId and entryType as extras, and can
 * also pass a DataInfoBean as a sticky event. initView wires the choice buttons, builds the
 * countdown and calls requestData, which loads the server's pay-type ids into Constant and loads
 * the order; a countdown that reaches zero closes the screen. The confirm button posts
 * querenzhifu, whose reply either finishes at once or goes to the Alipay SDK on a worker thread or
 * to WeChat, whose result returns later as a WxPayEvent. Every success path ends in paySuccess.
 */
package cymetec.hzy.app.good

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.OrderPayInfo
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderPayActivity : AppBaseActivity() {
    /**
     * One of the ENTRY_TYPE_* values; it decides whether the order-number row is shown and whether
     * paySuccess posts RefreshListEvent.
     */
    private var entryType: Int = ENTRY_TYPE_ORDER_PAY
    /**
     * Order id: passed to orderInfo, sent as orderId in the pay body and forwarded to the success
     * screen.
     */
    private var objectId: Int = 0
    private var orderPayInfo: DataInfoBean? = null
    private var timerUtilPayTime: TimerUtil? = null
    /**
     * Seconds left to pay; initViewData treats 0 as "not yet computed", and each timer tick
     * subtracts one.
     */
    private var totalTimeDuration: Int = 0
    /**
     * First tick fires after 1000 ms and then every 1000 ms, so one tick equals one second of
     * totalTimeDuration.
     */
    private val requestPayTimeDelayDuration = 1000L
    private val requestPayTimeDuration = 1000L

    private var isFirstResume: Boolean = true

    /**
     * Stays empty until order info arrives, so paySuccess can forward an empty number.
     */
    private var orderNo: String = ""

    /**
     * Holds one of the Constant.ZHIFU_TYPE_* ids, which requestGetPayType may overwrite with
     * server ids; dealPay and eventPay compare against whatever values are current.
     */
    private var paymentType = Constant.ZHIFU_TYPE_WX

    /**
     * Carries a DataInfoBean from newInstance to the new screen through a sticky post.
     */
    class OrderPayEvent {
        var orderPayInfo: DataInfoBean? = null
    }

    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }


    /**
     * Sticky, so it still receives an OrderPayEvent posted before this screen subscribed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: OrderPayEvent) {
        orderPayInfo = event.orderPayInfo
    }

    override fun onStart() {
        super.onStart()
        // Clearing sticky events here keeps the payload from newInstance from lingering on the bus
        // for later subscribers.
        EventBusUtil.removeAllSticky()
    }

    companion object {
        const val ENTRY_TYPE_ORDER_PAY = 0//订单支付
        const val ENTRY_TYPE_VIP_PAY = 1//Vip支付
        const val ENTRY_TYPE_HUODONG_PAY = 2//活动支付

        const val WX_APP_ID = "YOUR_WECHAT_APP_ID"

        fun newInstance(
            mContext: Context,
            objectId: Int,
            entryType: Int,
            orderPayInfo: DataInfoBean?
        ) {
            // The sticky event is posted only when a bean is given, and before startActivity, so
            // it is already waiting when the screen subscribes.
            if (orderPayInfo != null) {
                val orderPayEvent = OrderPayEvent()
                orderPayEvent.orderPayInfo = orderPayInfo
                EventBusUtil.postSticky(orderPayEvent)
            }
            mContext.startActivity(
                Intent(
                    mContext,
                    OrderPayActivity::class.java
                ).putExtra(
                    "objectId",
                    objectId
                ).putExtra(
                    "entryType",
                    entryType
                )
            )
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Both extras are read before super.onCreate, so anything it triggers sees the caller's
        // values rather than the defaults.
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }


    private fun isFromOrderPay(): Boolean {
        return entryType == ENTRY_TYPE_ORDER_PAY
    }

    private fun isFromVipPay(): Boolean {
        return entryType == ENTRY_TYPE_VIP_PAY
    }


    override fun getLayoutId(): Int {
        return R.layout.good_activity_order_pay
    }


    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("支付订单")
        // WeChat starts selected, matching the paymentType set just below.
        findViewById<TextViewApp>(R.id.weixin_zhifu).isSelected = true
        findViewById<TextViewApp>(R.id.zhifubao_zhifu).isSelected = false
        findViewById<TextViewApp>(R.id.yinhangka_zhifu_text).isSelected = false
        paymentType = Constant.ZHIFU_TYPE_WX
        findViewById<TextViewApp>(R.id.weixin_zhifu).setOnClickListener(View.OnClickListener {
            findViewById<TextViewApp>(R.id.weixin_zhifu).isSelected = true
            findViewById<TextViewApp>(R.id.zhifubao_zhifu).isSelected = false
            findViewById<TextViewApp>(R.id.yinhangka_zhifu_text).isSelected = false
            paymentType = Constant.ZHIFU_TYPE_WX
        })
        findViewById<TextViewApp>(R.id.zhifubao_zhifu).setOnClickListener(View.OnClickListener {
            findViewById<TextViewApp>(R.id.weixin_zhifu).isSelected = false
            findViewById<TextViewApp>(R.id.zhifubao_zhifu).isSelected = true
            findViewById<TextViewApp>(R.id.yinhangka_zhifu_text).isSelected = false
            paymentType = Constant.ZHIFU_TYPE_ZFB
        })
        findViewById<TextViewApp>(R.id.yinhangka_zhifu_text).setOnClickListener(View.OnClickListener {
            findViewById<TextViewApp>(R.id.weixin_zhifu).isSelected = false
            findViewById<TextViewApp>(R.id.zhifubao_zhifu).isSelected = false
            findViewById<TextViewApp>(R.id.yinhangka_zhifu_text).isSelected = true
            paymentType = Constant.ZHIFU_TYPE_YUE
        })
        // The order-number row appears only for ENTRY_TYPE_ORDER_PAY.
        findViewById<TextViewApp>(R.id.dingdan_bianhao_text).visibility =
            if (!isFromOrderPay()) View.GONE else View.VISIBLE
        findViewById<TextViewApp>(R.id.huanka_zhifu_text).setOnClickListener(View.OnClickListener {
            if (AppUtil.isFastClick()) return@OnClickListener
        })
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(View.OnClickListener {
            if (AppUtil.isFastClick()) return@OnClickListener
            // paymentType is re-derived from the selection state, so it always matches the
            // highlighted button at submit time.
            paymentType = if (findViewById<TextViewApp>(R.id.weixin_zhifu).isSelected) {
                Constant.ZHIFU_TYPE_WX
            } else if (findViewById<TextViewApp>(R.id.zhifubao_zhifu).isSelected) {
                Constant.ZHIFU_TYPE_ZFB
            } else {
                Constant.ZHIFU_TYPE_YUE
            }
            requestPay()
        })
        initTimerPayTime()
        initData()
    }

    private fun initTimerPayTime() {
        timerUtilPayTime =
            TimerUtil(object : TimerUtil.TimerListener {
                override fun periodTime() {
                    // Example: at 1 second left, this tick makes it 0, which shows the timeout
                    // toast and finishes; at 90 it shows 89 seconds, formatted from 89000 ms.
                    totalTimeDuration--
                    if (totalTimeDuration <= 0) {
                        mContext.showToastCenterText("订单已超时")
                        mContext.finish()
                    } else {
                        findViewById<TextViewApp>(R.id.pay_order_time_text).text =
                            "支付剩余时间：${FormatTimeUtil.formatTimeMsToHmsEn(totalTimeDuration * 1000L)}"
                    }
                }
            })
    }

    private fun startTimerPayTime() {
        // Any running countdown is cancelled first, so a retry that reloads the order starts from
        // one fresh schedule.
        cancelTimerPayTime()
        if (timerUtilPayTime != null) timerUtilPayTime!!.startTimer(
            mContext,
            requestPayTimeDelayDuration,
            requestPayTimeDuration
        )
    }

    private fun cancelTimerPayTime() {
        if (timerUtilPayTime != null) timerUtilPayTime!!.cancelTime()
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
        // Stops the ticks so periodTime no longer updates views or calls finish after destruction.
        cancelTimerPayTime()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }


    private fun requestGetPayType() {
        // Results are not awaited by anything; an error is ignored, leaving the previous Constant
        // ids in place.
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().getPayType(),
            mContext,
            mContext,
            object : HttpObserver<List<KindInfoBean>>(mContext) {
                override fun next(t: BaseResponse<List<KindInfoBean>>) {
                    // Entries whose names contain neither text change nothing, and a later
                    // matching entry overwrites an id set by an earlier one.
                    t.data?.let {
                        if (it.isNotEmpty()) it.forEach { kindInfo: KindInfoBean ->
                            if (!kindInfo.name.isNullOrEmpty()) {
                                // a name matching "微信" is taken as WeChat before the Alipay check
                                if (kindInfo.name.contains("微信")) Constant.ZHIFU_TYPE_WX = kindInfo.id
                                else if (kindInfo.name.contains("支付")) Constant.ZHIFU_TYPE_ZFB = kindInfo.id
                            }
                        }
                    }
                }

                override fun error(errorInfo: String) {
                }
            }
        )
    }

    private fun requestData() {
        // Fires alongside orderInfo without ordering, so the pay-type ids may update before or
        // after the order appears.
        requestGetPayType()
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().orderInfo(objectId),
            mContext,
            this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    // Common success handling runs before the views are filled; a null data field
                    // leaves the views untouched.
                    BaseRequestUtil.nextInfoCommon(mContext, this@OrderPayActivity, null)
                    t.data?.let { initViewData(it) }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@OrderPayActivity, errorInfo, null)
                }
            }
        )
    }

    private fun initViewData(info: DataInfoBean) {
        // Computed only once, so a reload keeps the running count. Example: endTime 90,500 ms
        // ahead gives 90500 / 1000 = 90 seconds.
        if (totalTimeDuration == 0) totalTimeDuration =
            ((info.endTime - System.currentTimeMillis()) / 1000).toInt()
        // An already past endTime is clamped to 0; the timer's first tick then makes it -1, which
        // closes the screen after one second.
        if (totalTimeDuration <= 0) totalTimeDuration = 0
        findViewById<TextViewApp>(R.id.pay_order_time_text).text =
            "支付剩余时间：${FormatTimeUtil.formatTimeMsToHmsEn(totalTimeDuration * 1000L)}"
        startTimerPayTime()

        findViewById<TextViewApp>(R.id.price_text_danwei).text = AppUtil.getRMBTip()
        findViewById<TextViewApp>(R.id.price_text).text =
            AppUtil.formatPrice(info.orderPrice)

        orderNo = info.orderNo ?: ""
        findViewById<TextViewApp>(R.id.dingdan_bianhao_text).text = "订单编号：$orderNo"
    }

    private fun requestPay() {
        // The pay body carries both ids as strings, for example orderId "15" and the current
        // WeChat id as payMethod.
        mContext.showDialogLoading(true)
        val body = BaseRequestBody.QuerenzhifuBody()
        body.orderId = objectId.toString()
        body.payMethod = paymentType.toString()
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().querenzhifu(body),
            mContext,
            this,
            object : HttpObserver<OrderPayInfo>(mContext) {
                override fun next(t: BaseResponse<OrderPayInfo>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@OrderPayActivity, null, 1)
                    // A reply without data is treated as an already completed payment, with no
                    // third-party step.
                    t.data?.let { dealPay(it) } ?: kotlin.run { paySuccess() }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@OrderPayActivity, errorInfo, null, 1)
                }
            }
        )
    }

    private fun dealPay(data: OrderPayInfo) {
        // A missing payData likewise means nothing is left to hand to a payment app.
        if (data.payData == null) {
            paySuccess()
            return
        }
        // With payData present, a paymentType matching neither the Alipay nor the WeChat id takes
        // no action here.
        if (paymentType == Constant.ZHIFU_TYPE_ZFB) {
            if (AppUtilJava.checkAliPayInstalled(mContext)) {
                val payData = data.payData
                if (payData == null) mContext.showToast("支付失败") else Thread(
                    Runnable {
                        // payV2 blocks until the Alipay flow ends, so it runs off the main thread;
                        // its result map is read on that worker thread.
                        val alipay = PayTask(mContext)
                        val result = alipay.payV2(
                            payData.key,
                            true
                        )
                        // "9000" is the Alipay success status
                        val isPaySuccess = result["resultStatus"] == "9000"
                        // paySuccess opens a screen and posts events, and the toast shows UI, so
                        // both go back to the main thread.
                        mContext.runOnUiThread(
                            Runnable {
                                if (isPaySuccess) {
                                    paySuccess()
                                } else mContext.showToast("支付失败")
                            })
                    }
                ).start()
            } else mContext.showToast("需要安装支付宝应用")
        } else if (paymentType == Constant.ZHIFU_TYPE_WX) {
            val wxApi = WXAPIFactory.createWXAPI(mContext.applicationContext, WX_APP_ID, true)
            if (wxApi.isWXAppInstalled) {
                val payData = data.payData
                // The request is only sent from here; the outcome arrives later through eventPay,
                // not as a return value.
                if (payData == null) mContext.showToast("支付失败") else Thread(Runnable {
                    wxApi.registerApp(WX_APP_ID)
                    val req = PayReq()
                    req.appId = payData.appId
                    req.partnerId = payData.partnerId
                    req.prepayId = payData.prepayId
                    req.nonceStr = payData.nonceStr
                    req.timeStamp = payData.timeStamp
                    req.packageValue = payData.packageValue
                    req.sign = payData.sign
                    // identifies this screen when the WeChat result comes back
                    req.extData = mContext.hashCode().toString()
                    LogUtil.show("==req.extData:" + req.extData, "WxPayEvent")
                    wxApi.sendReq(req)
                }).start()
            } else mContext.showToast("需要安装微信应用")
        }
    }

    /**
     * RefreshListEvent is posted for every entry type except VIP, and PaySuccessEvent always; the
     * success screen opens before this one finishes.
     */
    fun paySuccess() {
        if (!isFromVipPay()) EventBusUtil.post(RefreshListEvent())
        EventBusUtil.post(PaySuccessEvent())
        OrderPaySuccessActivity.newInstance(
            mContext, objectId,
            orderNo, entryType
        )
        finish()
    }

    /**
     * Runs on the main thread and acts only when extData matches the value dealPay put in the
     * request and the type is the current WeChat id, so results for other screens are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "WxPayEvent")
        if (eventBus.extData == mContext.hashCode().toString() && eventBus.type == Constant.ZHIFU_TYPE_WX) {
            // 0 completes the payment, -2 shows a cancel toast and any other code shows a failure
            // toast; in the last two cases the screen stays open for another try.
            when (eventBus.errCode) {
                0 -> {
                    paySuccess()
                }
                -2 -> {
                    mContext.showToast("取消支付")
                }
                else -> {
                    mContext.showToast("支付失败")
                }
            }
        }
    }
}
