/*
 * Shows a payment result for one order by loading it through objectId and filling in the order
 * number. When opened with entryType 0 it also shows that number and a button leading to the
 * order's detail page. initView wires the button and visibility, then initData shows the loading
 * state and sends the request; retry repeats those same two steps after a failure. Success passes
 * the response data to initViewData, and failure hands the message to the shared error handler.
 */
package cymetec.hzy.app.good

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.good_activity_order_pay_success.*

class OrderPaySuccessActivity : AppBaseActivity() {

    companion object {
        /**
         * Callers that omit entryType get 0, which counts as coming from order payment, so the
         * order number and confirm button are visible.
         */
        fun newInstance(
            mContext: Context, objectId: Int, orderNo: String, entryType: Int = 0//来自那个地方调转的
        ) {
            mContext.startActivity(
                Intent(mContext, OrderPaySuccessActivity::class.java)
                    .putExtra("objectId", objectId)
                    .putExtra("orderNo", orderNo)
                    .putExtra("entryType", entryType)
            )
        }
    }

    private var entryType = 0
    override fun getEmptyLayout(): View? = root_layout as LinearLayout
    private var orderNo = ""
    private var objectId = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        orderNo = intent.getStringExtra("orderNo") ?: ""
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int =
        R.layout.good_activity_order_pay_success

    override fun initView() {

        layout_header.setTitle("支付结果")
        confirm_text.setOnClickListener {
            // Taps that isFastClick reports as too quick are dropped, so one tap opens a single
            // detail screen, after which this result screen closes.
            if (AppUtil.isFastClick()) return@setOnClickListener
            OrderDetailActivity.newInstance(mContext, objectId)
            finish()
        }
        if (isFromOrderPay) {
            dingdan_bianhao_text.visibility = View.VISIBLE
            confirm_text.visibility = View.VISIBLE
        } else {
            dingdan_bianhao_text.visibility = View.GONE
            confirm_text.visibility = View.GONE
        }
        initData()

    }

    // Any entryType other than 0, for example 1, hides both the order number and the confirm
    // button.
    private val isFromOrderPay: Boolean
        get() = entryType == 0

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

    private fun initData() {
        showEmptyLoading()
        requestData()

    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().orderInfo(objectId), mContext, this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    // The shared success handling runs before the data is applied, and a response
                    // whose data is null leaves the order number text unchanged.
                    BaseRequestUtil.nextInfoCommon(mContext, this@OrderPaySuccessActivity, null)
                    t.data?.let { initViewData(it) }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@OrderPaySuccessActivity, errorInfo, null)
                }
            })
    }

    private fun initViewData(info: DataInfoBean) {
        // The order number shown is the loaded order's, or the intent extra when it has none.
        dingdan_bianhao_text.text = "订单编号：" + (info.orderNo ?: orderNo)

    }

}
