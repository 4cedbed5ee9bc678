/*
 * Checks the coupon pages and the choice of a coupon at checkout against the backend reset around
 * each test. The first test spends one coupon by placing an order with it. It then visits the
 * three status pages in turn, idling after each switch so the page loads. The second test starts
 * at checkout, opens the picker from the quote row and takes the one coupon offered. It then
 * checks the new quote, and that a later order submitted without a discount leaves the coupon
 * unspent.
 */
package cymetec.hzy.app.orders

import cymetec.hzy.app.good.*
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cymetec.hzy.app.R
import cymetec.hzy.app.TestBackend
import cymetec.hzy.app.open
import cymetec.hzy.app.rows
import cymetec.hzy.app.text
import cymetec.hzy.app.tap
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.EventBusUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J16: the user's coupons by status, and a coupon picked at checkout. */
@RunWith(RobolectricTestRunner::class)
class YhqListTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() { TestBackend.start(); TestBackend.login(app) }
    @After fun tearDown() = TestBackend.stop()

    /**
     * Rows of a coupon page's list; requireView fails if the page has no view yet.
     */
    private fun list(f: YhqListFragment) = rows(f.requireView().findViewById<RecyclerView>(R.id.recycler_view))

    @Test fun tabsListTheCouponsByStatus() {
        val api = BaseRequestUtil.getHttpApi()
        // The quote for goods 2 lists the usable coupons. Submitting an order with 满100减20 spends
        // that coupon, which moves it to the page of used coupons.
        val quote = api.querenOrder(BaseRequestBody.QuerenOrderBody().apply { goodsId = "2"; orderType = "1" }).toBlocking().first().data
        val coupon = quote.userCouponsList.first { it.couponsName == "满100减20" }
        api.tijiaoDingdan(BaseRequestBody.TijiaoDingdanBody().apply { goodsId = "2"; orderType = "1"; couponsId = "${coupon.couponsId}" }).toBlocking().first()

        val act = open(YhqListActivity::class.java, Intent().putExtra("entryType", 0).putExtra("title", "优惠券"))
        val pager = act.findViewById<ViewPager>(R.id.viewpager)
        val pages = act.supportFragmentManager.fragments.filterIsInstance<YhqListFragment>()
        // Pages are read in pager order 0..2, and pages[i] assumes the fragment list follows the
        // same order. Each switch idles so the page fetches its list.
        val names = (0..2).map { i ->
            pager.currentItem = i
            TestBackend.idle()
            list(pages[i]).map { it.text(R.id.yhq_type_text) }
        }
        // Exactly one coupon per page: 新人立减10元 on page 0, the spent coupon on page 1 and 体验券5元 on
        // page 2.
        assertEquals(listOf(listOf("新人立减10元"), listOf("满100减20"), listOf("体验券5元")), names)
        val used = list(pages[1]).single()
        assertEquals(View.VISIBLE, used.findViewById<View>(R.id.yhq_used_tip_img).visibility)
        // INVISIBLE rather than GONE, so the used row keeps the space of its hidden action.
        assertEquals(View.INVISIBLE, used.findViewById<View>(R.id.lingqu_text).visibility)
    }

    @Test fun couponPickedAtCheckoutGoesBackToTheOrder() {
        val sure = open(OrderSureActivity::class.java, Intent().putExtra("objectId", 1).putExtra("entryType", OrderSureActivity.ENTRY_TYPE_KECHENG_ORDER))
        val row = rows(sure.findViewById(R.id.recycler_view_info)).single()
        tap(row.findViewById(R.id.youhuiquan_tip_layout))
        // The picker is built from the Intent that the coupon row started.
        val picker = open(YhqListActivity::class.java, shadowOf(app).nextStartedActivity)
        val page = picker.supportFragmentManager.fragments.filterIsInstance<YhqListFragment>().single()
        val coupon = list(page).single()
        assertEquals("新人立减10元", coupon.text(R.id.yhq_type_text))
        // Tapping the action text picks the coupon and closes the picker. The quote row then shows
        // ¥10 off and the total reads ¥89.
        tap(coupon.findViewById(R.id.lingqu_text))
        assertTrue(picker.isFinishing)
        val quoted = rows(sure.findViewById(R.id.recycler_view_info)).single()
        assertEquals("¥10", quoted.text(R.id.price_text_order_youhuiquan))
        assertEquals("¥89", sure.window.decorView.text(R.id.total_price_text_bot))
        // Once VIP makes the course free the re-quote drops the coupon, and the order keeps it unused.
        TestBackend.buy(1, "3")
        // The event makes checkout quote again, and idle lets that request finish before confirm
        // is tapped.
        EventBusUtil.post(PaySuccessEvent())
        TestBackend.idle()
        tap(sure.findViewById(R.id.confirm_text))
        // The coupon is still listed by yhqList(1, 0), so submitting the order did not spend it.
        assertTrue(BaseRequestUtil.getHttpApi().yhqList(1, 0).toBlocking().first().data.any { it.couponsName == "新人立减10元" })
    }
}
