package cymetec.hzy.app.mine

import android.app.Application
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import cymetec.hzy.app.R
import cymetec.hzy.app.lastToast
import cymetec.hzy.app.tap
import cymetec.hzy.app.TestBackend
import cymetec.hzy.app.common.XieyiActivity
import cymetec.hzy.app.good.OrderPayActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VipTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() { TestBackend.start(); TestBackend.login(app) }
    @After fun tearDown() = TestBackend.stop()

    @Test fun vipPackagesAgreementAndAnOrderLeftUnpaidByAnOutsideChannel() {
        val vip = Robolectric.buildActivity(VipInfoActivity::class.java, Intent(app, VipInfoActivity::class.java)).setup().get()
        TestBackend.idle()
        assertEquals(3, vip.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        assertEquals("VIP未开通", vip.findViewById<TextView>(R.id.vip_tip_text).text.toString())
        assertTrue(vip.findViewById<TextView>(R.id.vip_price_bot).text.endsWith("20"))

        tap(vip.findViewById(R.id.vip_xieyi_text))
        val xieyi = shadowOf(app).nextStartedActivity
        assertEquals(6, xieyi.getIntExtra("type", 0))
        val doc = Robolectric.buildActivity(XieyiActivity::class.java, xieyi).setup().get()
        TestBackend.idle()
        assertTrue(doc.window.decorView.findViewById<TextView>(R.id.content_text)?.text?.contains("VIP会员服务协议") ?: false)

        tap(vip.findViewById(R.id.confirm_text))
        TestBackend.idle()
        val payIntent = shadowOf(app).nextStartedActivity
        assertEquals(OrderPayActivity::class.java.name, payIntent.component!!.className)
        val pay = Robolectric.buildActivity(OrderPayActivity::class.java, payIntent).setup().get()
        TestBackend.idle()
        tap(pay.findViewById(R.id.confirm_text))
        TestBackend.idle()
        assertEquals("需要安装微信应用", lastToast())
        val api = BaseRequestUtil.getHttpApi()
        val orderId = payIntent.getIntExtra("objectId", 0)
        assertEquals(0, api.orderInfo(orderId).toBlocking().first().data!!.orderStatus)
        assertFalse(api.userInfo().toBlocking().first().data!!.isVip)
    }
}
