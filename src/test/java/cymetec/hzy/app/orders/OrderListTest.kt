/*
 * Exercises the order tabs and the order page against the backend that is reset around each test.
 * openList opens the list screen and returns its one tab fragment. page moves the ViewPager and
 * idles so the chosen page loads, then takes that page from the child fragments by index. Orders
 * are built and moved between states with the shared helpers newOrder, payWithBalance and
 * confirmReceipt. Each test checks both the rows on screen and the status read back through
 * orderOnServer.
 */
package cymetec.hzy.app.orders

import cymetec.hzy.app.good.*
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import cymetec.hzy.app.R
import cymetec.hzy.app.TestBackend
import cymetec.hzy.app.open
import cymetec.hzy.app.tap
import cymetec.hzy.app.confirmTip
import cymetec.hzy.app.rows
import cymetec.hzy.app.text
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J14: the order tabs, the order page and what its buttons change on the stand-in. */
@RunWith(RobolectricTestRunner::class)
class OrderListTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() { TestBackend.start(); TestBackend.login(app) }
    @After fun tearDown() = TestBackend.stop()

    private fun openList(): OrderTabFragment {
        val act = open(OrderListActivity::class.java, Intent().putExtra("title", "我的订单").putExtra("position", 0))
        // single() fails if the activity holds no tab fragment or more than one.
        return act.supportFragmentManager.fragments.filterIsInstance<OrderTabFragment>().single()
    }

    private fun page(tab: OrderTabFragment, index: Int): OrderListFragment {
        // Setting currentItem only selects the page, and idle runs its load. The cast by index
        // assumes a page's place in childFragmentManager matches its position in the pager.
        tab.requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = index
        TestBackend.idle()
        return tab.childFragmentManager.fragments[index] as OrderListFragment
    }

    private fun rowsOf(f: OrderListFragment) = rows(f.requireView().findViewById<RecyclerView>(R.id.recycler_view))

    /**
     * Tab 0 lists both orders with the later one, the shipped order, first. Cancelling the only
     * row on tab 1 sets status 6 and empties tab 1 at once. The same order then shows as 已取消 at
     * index 1 of tab 0, and the shipped order stays at 2.
     */
    @Test fun tabsListOrdersByStateAndCancelFollows() {
        val unpaid = newOrder(1, "1")
        val shipped = newOrder(21, "2").also(::payWithBalance)
        val tab = openList()
        val all = rowsOf(page(tab, 0))
        assertEquals(listOf("待收货", "待付款"), all.map { it.text(R.id.order_status_text) })
        assertEquals("学习笔记本套装", all[0].text(R.id.name_text))
        assertEquals(listOf("确认收货", "申请退款", "查看订单"), listOf(R.id.action_text1, R.id.action_text2, R.id.action_text3).map { all[0].text(it) })

        val waiting = page(tab, 1)
        val row = rowsOf(waiting).single()
        assertEquals("取消订单", row.text(R.id.action_text1))
        tap(row.findViewById(R.id.action_text1))
        confirmTip(tab.requireActivity())
        assertEquals(6, orderOnServer(unpaid)!!.orderStatus)
        assertEquals(0, rowsOf(waiting).size)
        assertEquals("已取消", rowsOf(page(tab, 0))[1].text(R.id.order_status_text))
        // After the cancel, tab 2 holds exactly one row.
        assertEquals(1, rowsOf(page(tab, 2)).size)
        assertEquals(2, orderOnServer(shipped)!!.orderStatus)
    }

    @Test fun listLoadsTheNextPageOnLoadMore() {
        // Twelve orders against a first page of 10 rows. Load-more fetches the remaining 2 and is
        // then switched off.
        repeat(12) { newOrder(1, "1") }
        val f = page(openList(), 0)
        assertEquals(10, rowsOf(f).size)
        val srl = f.requireView().findViewById<SmartRefreshLayout>(R.id.srl)
        assertTrue(srl.isEnableLoadmore)
        srl.autoLoadmore()
        TestBackend.idle()
        assertEquals(12, rowsOf(f).size)
        assertTrue(!srl.isEnableLoadmore)
    }

    /**
     * A shipped order's page shows the goods, the address, the courier and the payment method. The
     * first action confirms receipt, which sets status 4 and closes the page.
     */
    @Test fun orderPageShowsTheOrderAndConfirmsReceipt() {
        val id = newOrder(21, "2").also(::payWithBalance)
        val act = open(OrderDetailActivity::class.java, Intent().putExtra("objectId", id))
        val v = act.window.decorView
        assertEquals("待收货", v.text(R.id.order_status_text))
        assertEquals("学习笔记本套装", v.text(R.id.name_text))
        assertEquals("王小明", v.text(R.id.address_name_text))
        // Province, city and area names are joined with no separator; they come from the ids
        // newOrder sends.
        assertEquals("北京市北京市东城区", v.text(R.id.address_area_text))
        assertEquals("顺丰速运", v.text(R.id.kuaidi_name_text))
        assertEquals("余额支付", v.text(R.id.fukuanfangshi_text))
        assertEquals("申请退款", v.text(R.id.action_text2))
        tap(v.findViewById(R.id.action_text1))
        confirmTip(act)
        assertEquals(4, orderOnServer(id)!!.orderStatus)
        assertTrue(act.isFinishing)
    }

    @Test fun orderPagePaysUnpaidAndRebuysFinished() {
        val unpaid = newOrder(1, "1")
        val act = open(OrderDetailActivity::class.java, Intent().putExtra("objectId", unpaid))
        // Only the prefix 00:29: is compared after idle(60), so any seconds value passes.
        TestBackend.idle(60)
        assertTrue(act.window.decorView.text(R.id.pay_order_time_text).startsWith("00:29:"))
        // For an unpaid order the second action starts OrderPayActivity with the order id under
        // objectId.
        tap(act.findViewById(R.id.action_text2))
        val pay = shadowOf(app).nextStartedActivity
        assertEquals(OrderPayActivity::class.java.name, pay.component!!.className)
        assertEquals(unpaid, pay.getIntExtra("objectId", 0))

        // A received order offers deletion as the first action and buying again as the second.
        // Buying again opens the page for goods 22. Deleting leaves orderInfo with null data.
        val done = newOrder(22, "2").also(::payWithBalance)
        confirmReceipt(done)
        val page = open(OrderDetailActivity::class.java, Intent().putExtra("objectId", done))
        assertEquals("删除订单", page.window.decorView.text(R.id.action_text1))
        tap(page.findViewById(R.id.action_text2))
        val good = shadowOf(app).nextStartedActivity
        assertEquals(GoodInfoActivity::class.java.name, good.component!!.className)
        assertEquals(22, good.getIntExtra("objectId", 0))
        tap(page.findViewById(R.id.action_text1))
        confirmTip(page)
        assertEquals(null, orderOnServer(done))
    }
}
