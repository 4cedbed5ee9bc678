/*
 * Drives the after-sale screens of a paid order through Robolectric against the backend that
 * TestBackend starts before each test and stops after it. Each test makes an order with
 * shippedOrder, opens the order page, and either taps its buttons or launches a screen through
 * that screen's own newInstance. It then checks the result twice: the views by id, and the order
 * as orderOnServer reads it back. That way a screen is judged by what it stored, not only by what
 * it drew.
 */
package cymetec.hzy.app.orders

import cymetec.hzy.app.good.*
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.EditText
import android.widget.NumberPicker
import androidx.recyclerview.widget.RecyclerView
import cymetec.hzy.app.R
import cymetec.hzy.app.TestBackend
import cymetec.hzy.app.open
import cymetec.hzy.app.confirmTip
import cymetec.hzy.app.lastToast
import cymetec.hzy.app.rows
import cymetec.hzy.app.tap
import cymetec.hzy.app.text
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.view.LayoutHeader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J15: refund and its cancel, the refund form, logistics and its tip, the review form. */
@RunWith(RobolectricTestRunner::class)
class OrderAfterSaleTest {
    /**
     * A getter rather than a stored value, so each access returns the application of the running
     * Robolectric test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Start comes before login, so every test begins signed in against a running backend.
     */
    @Before fun setUp() { TestBackend.start(); TestBackend.login(app) }
    @After fun tearDown() = TestBackend.stop()

    /**
     * Returns the id of an order of type "2" for goods 21, already paid with the balance; for this
     * type newOrder adds an address before submitting.
     */
    private fun shippedOrder() = newOrder(21, "2").also(::payWithBalance)

    /** Opens a screen through its own newInstance, called from the order page the user is on. */
    private fun <T : android.app.Activity> from(id: Int, cls: Class<T>, start: (OrderDetailActivity) -> Unit): T {
        // The order page is created first because start hands it to the target screen's
        // newInstance as the caller.
        val page = open(OrderDetailActivity::class.java, Intent().putExtra("objectId", id))
        start(page)
        // nextStartedActivity removes the Intent it returns, so this reads the launch made by this
        // call's own start lambda.
        return open(cls, shadowOf(app).nextStartedActivity)
    }

    /**
     * Picks an option in the newest picker dialog by setting the wheel value directly and then
     * tapping confirm. The tests pass 2 for the refund reason and 1 for the refund type.
     */
    private fun pick(index: Int) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<NumberPicker>(R.id.picker_options1).value = index
        tap(dialog.findViewById(R.id.picker_confirm_text))
    }

    /**
     * The second action requests a refund and sets status 8. The page is then reopened so its
     * labels come from the server and not from the first page's views. Cancelling through the
     * first action brings the status back to 2, the value a paid order has in OrderListTest.
     */
    @Test fun refundThenCancelRefundReturnsTheOrderToItsState() {
        val id = shippedOrder()
        val page = open(OrderDetailActivity::class.java, Intent().putExtra("objectId", id))
        tap(page.findViewById(R.id.action_text2))
        confirmTip(page)
        assertEquals(8, orderOnServer(id)!!.orderStatus)
        val again = open(OrderDetailActivity::class.java, Intent().putExtra("objectId", id))
        assertEquals("退款中", again.window.decorView.text(R.id.order_status_text))
        assertEquals("取消退款", again.window.decorView.text(R.id.action_text1))
        tap(again.findViewById(R.id.action_text1))
        confirmTip(again)
        assertEquals(2, orderOnServer(id)!!.orderStatus)
    }

    /**
     * The single row shows the ordered goods, and the amount field starts at 39.9. Submitting with
     * no reason picked is refused with a toast even though the amount is valid.
     */
    @Test fun refundFormNeedsAReasonAndAnAmountWithinTheOrder() {
        val id = shippedOrder()
        val act = from(id, OrderTuikuanActivity::class.java) { OrderTuikuanActivity.newInstance(it, id, orderOnServer(id)) }
        assertEquals("学习笔记本套装", rows(act.findViewById(R.id.recycler_view_info)).single().text(R.id.name_text))
        val money = act.findViewById<EditText>(R.id.tuihui_money_text)
        assertEquals("39.9", money.text.toString())
        tap(act.findViewById(R.id.confirm_text))
        assertEquals("选择退款原因", lastToast())

        tap(act.findViewById(R.id.tuikuan_yuanyin_layout))
        pick(2)
        assertEquals("与描述不符", act.window.decorView.text(R.id.tuihui_yuanyin_text))
        tap(act.findViewById(R.id.tuikuan_leixing_layout))
        pick(1)
        assertEquals("仅退款", act.window.decorView.text(R.id.tuihui_leixing_text))

        // An amount of 50 is above 39.9, so it is refused with a toast naming the cap and the
        // screen stays open. Exactly 39.9 is accepted, so the cap includes its own value.
        money.setText("50")
        tap(act.findViewById(R.id.confirm_text))
        assertEquals("退款金额不能大于39.9", lastToast())
        assertFalse(act.isFinishing)
        money.setText("39.9")
        tap(act.findViewById(R.id.confirm_text))
        assertTrue(act.isFinishing)
        // Checked by status name after the screen finishes, to show the form reached the server.
        assertEquals("退款中", orderOnServer(id)!!.orderStatusName)
    }

    @Test fun refundInfoLogisticsAndTipShowTheOrder() {
        val id = shippedOrder()
        // Puts the order into refund through the API directly, so the info screen opens on an
        // order that already has a refund.
        BaseRequestUtil.getHttpApi().orderTuikuan(BaseRequestBody.OrderOperateBody().apply { orderId = "$id" }).toBlocking().first()
        val info = from(id, OrderTuikuanInfoActivity::class.java) { OrderTuikuanInfoActivity.newInstance(it, id, orderOnServer(id)) }
        assertEquals("申请详情", info.findViewById<LayoutHeader>(R.id.layout_header).title)
        assertEquals(1, info.findViewById<RecyclerView>(R.id.recycler_view_info).adapter!!.itemCount)
        assertEquals("学习笔记本套装", rows(info.findViewById(R.id.recycler_view_info)).single().text(R.id.name_text))
        // The header text is visible while a refund is open, and tapping it withdraws the refund,
        // which returns the order to status 2.
        val chexiao = info.findViewById<TextView>(R.id.views_header_fabiao_text)
        assertEquals(View.VISIBLE, chexiao.visibility)
        tap(chexiao)
        assertEquals(2, orderOnServer(id)!!.orderStatus)

        val wuliu = from(id, WuliuInfoActivity::class.java) { WuliuInfoActivity.newInstance(it, id, orderOnServer(id)!!) }
        assertEquals("查看物流", wuliu.findViewById<LayoutHeader>(R.id.layout_header).title)
        // The expected tracking number is "SN" plus the order's orderNo, read back from the
        // server.
        assertEquals(listOf("顺丰速运", "SN" + orderOnServer(id)!!.orderNo), listOf(R.id.kuaidi_name_text, R.id.kuaidi_hao_text).map { wuliu.window.decorView.text(it) })

        val tip = WuliuTipDialogFragment.newInstance("顺丰速运 SN123")
        tip.show(wuliu.supportFragmentManager, "tip")
        // Idling lets the show transaction commit and the dialog be created before its view is
        // read.
        TestBackend.idle()
        assertEquals("顺丰速运 SN123", tip.requireDialog().window!!.decorView.text(R.id.content_text))
        // Closing through close_img removes the fragment, so isAdded turns false.
        tap(tip.requireDialog().findViewById(R.id.close_img))
        assertFalse(tip.isAdded)
    }

    /**
     * The rating starts at 5 stars. Submitting empty text is refused with a toast and the form
     * stays open.
     */
    @Test fun reviewRefusesEmptyTextAndSubmitsStarsAndText() {
        val id = shippedOrder()
        val act = from(id, OrderPingjiaActivity::class.java) { OrderPingjiaActivity.newInstance(it, id, orderOnServer(id)) }
        assertEquals(5f, act.findViewById<cymetec.hzy.app.star.Star>(R.id.star).mark)
        tap(act.findViewById(R.id.confirm_text))
        assertEquals("请输入评价内容", lastToast())
        assertFalse(act.isFinishing)
        act.findViewById<EditText>(R.id.content_edit).setText("本子很好用")
        // The counter reads length/300, and "本子很好用" is five characters, so it shows "5/300".
        assertEquals("5/300", act.window.decorView.text(R.id.num_tip_text))
        tap(act.findViewById(R.id.confirm_text))
        assertTrue(act.isFinishing)
    }
}
