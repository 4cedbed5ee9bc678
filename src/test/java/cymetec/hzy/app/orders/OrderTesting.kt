package cymetec.hzy.app.orders

import cymetec.hzy.app.good.*
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cymetec.hzy.app.R
import cymetec.hzy.app.TestBackend
import cymetec.hzy.app.common.AppTipDialogFragment
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

// Steps the order tests share: orders made through the stand-in, screens opened and tapped as a user does.

/** Orders made the way checkout makes them, through the stand-in's order endpoints. */
fun newOrder(goodsId: Int, type: String): Int {
    val api = BaseRequestUtil.getHttpApi()
    var addressId: String? = null
    if (type == "2") {
        api.addAddress(BaseRequestBody.AddressBody().apply {
            name = "王小明"; mobile = "13800000001"; provinceId = "110000"; cityId = "110100"; areaId = "110101"; address = "长安街1号"
        }).toBlocking().first()
        addressId = api.addressList().toBlocking().first().data[0].id.toString()
    }
    return api.tijiaoDingdan(BaseRequestBody.TijiaoDingdanBody().apply {
        this.goodsId = "$goodsId"; orderType = type; this.addressId = addressId
    }).toBlocking().first().data.orderId
}

/** Pays an order with the balance through the app's pay request, as the pay screen does. */
fun payWithBalance(orderId: Int) {
    BaseRequestUtil.getHttpApi().querenzhifu(BaseRequestBody.QuerenzhifuBody().apply { this.orderId = "$orderId"; payMethod = "3" }).toBlocking().first()
}

fun orderOnServer(orderId: Int): DataInfoBean? = BaseRequestUtil.getHttpApi().orderInfo(orderId).toBlocking().first().data

fun <T : Activity> open(intent: Intent, cls: Class<T>): T {
    val act = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get()
    TestBackend.idle()
    return act
}

/** A tap as the user makes it: later than the screens' fast-click guard. */
fun tap(v: View) {
    Thread.sleep(320)
    v.performClick()
    TestBackend.idle()
}

/** Confirms the tip dialog a screen showed. */
fun confirmTip(act: FragmentActivity) {
    val dialog = act.supportFragmentManager.findFragmentByTag(AppTipDialogFragment::class.java.name) as AppTipDialogFragment
    tap(dialog.requireDialog().findViewById(R.id.confirm_text))
}

fun rows(list: RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
    list.layout(0, 0, 1080, 20000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

fun lastToast(): String? = ShadowToast.getLatestToast()?.view?.let {
    (it.findViewById<TextView>(R.id.toast_widget_message) ?: it.findViewById(R.id.toast_widget_message_center)).text.toString()
}

fun confirmReceipt(orderId: Int) {
    BaseRequestUtil.getHttpApi().querenshouhuoOrder(BaseRequestBody.OrderOperateBody().apply { this.orderId = "$orderId" }).toBlocking().first()
}
