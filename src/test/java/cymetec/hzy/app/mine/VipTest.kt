/*
 * Checks the VIP screen against TestBackend: three packages and the not-a-member state show, the
 * agreement link opens the document screen, and confirming launches the pay screen for an order
 * already created on the server.
 */
package cymetec.hzy.app.mine

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import cymetec.hzy.app.R
import cymetec.hzy.app.next
import cymetec.hzy.app.open
import cymetec.hzy.app.tap
import cymetec.hzy.app.TestBackend
import cymetec.hzy.app.good.OrderPayActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VipTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() { TestBackend.start(); TestBackend.login(app) }
    @After fun tearDown() = TestBackend.stop()

    @Test fun vipPackagesAgreementAndAnOrderToPay() {
        val vip = open(VipInfoActivity::class.java)
        assertEquals(3, vip.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        assertEquals("VIP未开通", vip.findViewById<TextView>(R.id.vip_tip_text).text.toString())
        assertTrue(vip.findViewById<TextView>(R.id.vip_price_bot).text.endsWith("20"))

        tap(vip.findViewById(R.id.vip_xieyi_text))
        // next() returns the activity just started; it is opened with type 6 and must show text
        // containing VIP会员服务协议, and a missing view counts as failure.
        val doc = next()
        assertEquals(6, doc.intent.getIntExtra("type", 0))
        assertTrue(doc.window.decorView.findViewById<TextView>(R.id.content_text)?.text?.contains("VIP会员服务协议") ?: false)

        tap(vip.findViewById(R.id.confirm_text))
        val payIntent = shadowOf(app).nextStartedActivity
        assertEquals(OrderPayActivity::class.java.name, payIntent.component!!.className)
        // The objectId passed to OrderPayActivity names an order the server already holds with
        // status 0, checked before any payment.
        assertEquals(0, BaseRequestUtil.getHttpApi().orderInfo(payIntent.getIntExtra("objectId", 0)).toBlocking().first().data!!.orderStatus)
    }
}
