/*
 * Drives the goods page, cart, confirm-order and payment screens under Robolectric against
 * TestBackend. A user is logged in before each test, and the backend is stopped after it. Screens
 * are opened through the sure and pay helpers with objectId and entryType extras. Each test then
 * checks what the screen shows and what the backend holds, reading the order list and user info
 * through the HTTP api with blocking calls. A screen that a tap starts is read as an intent from
 * the application's started-activity queue, or opened with next() when the test goes on inside it.
 */
package cymetec.hzy.app.good

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cymetec.hzy.app.R
import cymetec.hzy.app.TestBackend
import cymetec.hzy.app.lastToast
import cymetec.hzy.app.next
import cymetec.hzy.app.open
import cymetec.hzy.app.rows
import cymetec.hzy.app.tap
import cymetec.hzy.app.text
import cymetec.hzy.app.fabu.ViewPagerListActivity
import cymetec.hzy.app.mine.address.AddressListFragment
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.EventBusUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Goods page, reviews, cart (J12); confirm order, pay channels and pay result (J13). */
@RunWith(RobolectricTestRunner::class)
class CheckoutTest {
    /**
     * A getter rather than a stored value, so each use asks Robolectric for the application of the
     * test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Also a getter, so each call fetches the api from BaseRequestUtil at that moment instead of
     * keeping one from before setUp ran.
     */
    private val api get() = BaseRequestUtil.getHttpApi()

    @Before fun setUp() { TestBackend.start(); TestBackend.login(app) }
    @After fun tearDown() = TestBackend.stop()

    /**
     * Opens the confirm-order screen for one good; entryType chooses the kind of order, such as
     * the course or physical-goods entries used below.
     */
    private fun sure(goodsId: Int, entryType: Int) = open(OrderSureActivity::class.java,
        Intent().putExtra("objectId", goodsId).putExtra("entryType", entryType))
    /**
     * Opens the payment screen for an order that already exists, always with entryType 0.
     */
    private fun pay(orderId: Int) = open(OrderPayActivity::class.java,
        Intent().putExtra("objectId", orderId).putExtra("entryType", 0))
    /**
     * Creates a course order straight through the api, skipping the confirm screen, and blocks
     * until the response gives its orderId; goodsId goes as a string and orderType as "1".
     */
    private fun courseOrder(goodsId: Int) = api.tijiaoDingdan(BaseRequestBody.TijiaoDingdanBody().apply {
        this.goodsId = "$goodsId"; orderType = "1" }).toBlocking().first().data.orderId
    /**
     * Blocks on the order list with arguments 1 and 0; the tests read its result as the unpaid
     * orders, so an empty list means checkout created nothing.
     */
    private fun unpaidOrders() = api.orderList(1, 0).toBlocking().first().data

    @Test fun goodPageShowsTheGoodAndItsReviews() {
        val info = open(GoodInfoActivity::class.java, Intent().putExtra("objectId", 21))
        assertEquals("学习笔记本套装", info.text(R.id.title_text_chanpin))
        assertEquals("¥39.9", info.text(R.id.price_text))
        assertEquals("¥59", info.text(R.id.price_text_old))
        assertEquals("已售560件", info.text(R.id.goumai_num_text))
        // Buying from the goods page must carry the good's id and the physical-order entry type to
        // the confirm screen.
        tap(info.findViewById(R.id.confirm_text))
        val buy = shadowOf(app).nextStartedActivity
        assertEquals(OrderSureActivity::class.java.name, buy.component!!.className)
        assertEquals(OrderSureActivity.ENTRY_TYPE_SHIWU_ORDER, buy.getIntExtra("entryType", -1))
        assertEquals(21, buy.getIntExtra("objectId", 0))

        // Opens the review list for good 21; next() then returns that started activity so its list
        // can be read.
        ViewPagerListActivity.newInstance(info, ViewPagerListActivity.SHOW_TYPE_GOOD_PINGJIA_LIST, 0, "", "商品评价", objectId = 21)
        val list = next().findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("5", rows(list)[0].findViewById<TextView>(R.id.star_num_text).text.toString())
    }

    @Test fun cartGoesOnToCheckoutWithOneGood() {
        val car = open(CarListActivity::class.java, Intent())
        val list = car.findViewById<RecyclerView>(R.id.recycler_view)
        // 41 is the number of rows the cart adapter holds for the logged-in user.
        assertEquals(41, list.adapter!!.itemCount)
        // With nothing selected, the confirm button only shows a toast and starts no screen.
        tap(car.findViewById(R.id.confirm_text))
        assertEquals("请选择要结算的商品", lastToast())
        assertNull(shadowOf(app).nextStartedActivity)

        // Goods sit in a nested list inside each cart row, so the first good of the first row is
        // reached through two rows() calls; selecting it raises the count on the button to 1.
        tap(rows(rows(list)[0].findViewById(R.id.recycler_view_good))[0].findViewById(R.id.select_tip_img_good))
        assertEquals("结算(1)", car.text(R.id.confirm_text))
        tap(car.findViewById(R.id.confirm_text))
        val order = shadowOf(app).nextStartedActivity
        assertEquals(OrderSureActivity::class.java.name, order.component!!.className)
        assertEquals(OrderSureActivity.ENTRY_TYPE_CAR_LIST, order.getIntExtra("entryType", -1))
    }

    @Test fun courseOrderTakesACouponAndGoesToPay() {
        val sure = sure(2, OrderSureActivity.ENTRY_TYPE_KECHENG_ORDER)
        assertEquals(View.GONE, sure.findViewById<View>(R.id.address_info_layout).visibility)
        assertEquals("¥199", sure.text(R.id.total_price_text_bot))
        assertEquals("开通会员，本单立减 100 元", sure.text(R.id.kaitong_huiyuan_tip_text))
        val item = rows(sure.findViewById(R.id.recycler_view_info))[0]
        assertEquals("未开通会员", item.findViewById<TextView>(R.id.price_text_order_youhui).text.toString())

        // Tapping the coupon area of the first item opens the coupon list screen, which is reached
        // with next().
        tap(item.findViewById(R.id.youhuiquan_tip_layout))
        val coupons = next().findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, coupons.adapter!!.itemCount) // the expired one is not offered
        // Worked example: the 满100减20 coupon applies to the 199 price and takes off 20, so the
        // saved amount reads ¥20 and the total reads ¥199 − 20 = ¥179.
        tap(rows(coupons)[1].findViewById(R.id.lingqu_text)) // 满100减20
        assertEquals("¥20", sure.text(R.id.yiyouhui_tip_price_text))
        assertEquals("¥179", sure.text(R.id.total_price_text_bot))

        // Confirming creates the order on the backend. It becomes the single unpaid order, its id
        // is the one passed to the pay screen, and its price is the discounted 179.
        tap(sure.findViewById(R.id.confirm_text))
        val pay = shadowOf(app).nextStartedActivity
        assertEquals(OrderPayActivity::class.java.name, pay.component!!.className)
        val order = unpaidOrders().single()
        assertEquals(pay.getIntExtra("objectId", 0), order.orderId)
        assertEquals(179.0, order.orderPrice, 0.0)
    }

    @Test fun physicalOrderIsRefusedWithoutAnAddress() {
        val sure = sure(21, OrderSureActivity.ENTRY_TYPE_SHIWU_ORDER)
        assertEquals(View.VISIBLE, sure.findViewById<View>(R.id.no_address_tip_text).visibility)
        tap(sure.findViewById(R.id.confirm_text))
        assertEquals("请选择收货地址", lastToast())
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(unpaidOrders().isEmpty())

        // The address is added through the api, not through the screen. Posting RefreshAddressList
        // makes the open confirm screen reload it, and idle lets that request finish before the
        // fields are read.
        api.addAddress(BaseRequestBody.AddressBody().apply {
            name = "王小明"; mobile = "13800000001"; provinceId = "440000"; cityId = "440100"; areaId = "440106"; address = "天河路1号" }).toBlocking().first()
        EventBusUtil.post(AddressListFragment.RefreshAddressList())
        TestBackend.idle()
        assertEquals("王小明", sure.text(R.id.address_name_text))
        // The province, city and area ids of the new address come back as one combined place name.
        assertEquals("广东省广州市天河区", sure.text(R.id.address_area_text))
        tap(sure.findViewById(R.id.confirm_text))
        assertEquals(OrderPayActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals("天河路1号", unpaidOrders().single().addressDetails.address)
    }

    @Test fun theChosenAddressAndCouponGoOnTheOrder() {
        // Two addresses are added so that picking row 1, the second one, shows that the chosen
        // address goes on the order rather than the first.
        for (n in listOf("王小明", "石磊")) api.addAddress(BaseRequestBody.AddressBody().apply {
            name = n; mobile = "13800000001"; provinceId = "440000"; cityId = "440100"; areaId = "440106"; address = "天河路1号" }).toBlocking().first()
        val sure = sure(21, OrderSureActivity.ENTRY_TYPE_SHIWU_ORDER)
        tap(sure.findViewById(R.id.genggai_address_text))
        tap(rows(next().findViewById(R.id.recycler_view))[1])
        tap(rows(sure.findViewById(R.id.recycler_view_info))[0].findViewById(R.id.youhuiquan_tip_layout))
        // Taking the first coupon in this list gives the created order a couponsMoney of 10.0.
        tap(rows(next().findViewById(R.id.recycler_view))[0].findViewById(R.id.lingqu_text))
        tap(sure.findViewById(R.id.confirm_text))
        val order = unpaidOrders().single()
        assertEquals("石磊" to 10.0, order.addressDetails.linkman to order.couponsMoney)
    }

    @Test fun outsideChannelsLeaveTheOrderUnpaid() {
        val id = courseOrder(2)
        val pay = pay(id)
        // A fresh order shows under 30 minutes of payment time left, so only the minutes prefix is
        // checked.
        assertTrue(pay.text(R.id.pay_order_time_text).startsWith("支付剩余时间：00:29:"))
        assertEquals("199", pay.text(R.id.price_text))
        tap(pay.findViewById(R.id.confirm_text)) // 微信 is preselected
        assertEquals("需要安装微信应用", lastToast())
        // Each outside channel only answers with its own toast here, so the order stays unpaid and
        // no screen starts.
        tap(pay.findViewById(R.id.zhifubao_zhifu))
        tap(pay.findViewById(R.id.confirm_text))
        assertEquals("需要安装支付宝应用", lastToast())
        // WeChat's answer reaches only the screen that sent the request; a cancel pays nothing.
        val cancel = WxPayEvent().apply { type = Constant.ZHIFU_TYPE_WX; errCode = -2; extData = "other" }
        // An event whose extData does not match this screen is ignored, so the last toast is still
        // the Alipay one.
        EventBusUtil.post(cancel)
        assertEquals("需要安装支付宝应用", lastToast())
        // Setting extData to the pay screen's hashCode makes the event the answer to this screen's
        // request; errCode -2 is WeChat's cancel code, so the screen shows only a cancel toast and
        // the order keeps orderStatus 0.
        EventBusUtil.post(cancel.apply { extData = pay.hashCode().toString() })
        assertEquals("取消支付", lastToast())
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(0, unpaidOrders().single { it.orderId == id }.orderStatus)
    }

    @Test fun balancePayShowsThePaidOrder() {
        val id = courseOrder(2)
        val pay = pay(id)
        // Picks balance payment; confirming pays at once and opens the success screen.
        tap(pay.findViewById(R.id.yinhangka_zhifu_text))
        tap(pay.findViewById(R.id.confirm_text))
        val done = (next() as OrderPaySuccessActivity)
        // The success screen shows the same order number as the pay screen, each taken after the
        // full-width colon.
        assertEquals("订单编号：" + pay.text(R.id.dingdan_bianhao_text).substringAfter("："), done.text(R.id.dingdan_bianhao_text))
        // Opening the success screen again with only the order id must show the same number, so
        // the number also comes from the order id alone.
        assertEquals(done.text(R.id.dingdan_bianhao_text), open(OrderPaySuccessActivity::class.java, Intent().putExtra("objectId", id)).text(R.id.dingdan_bianhao_text))
        assertTrue(unpaidOrders().isEmpty())
        // The user's balance reads 801 after the 199 course order has been charged to it.
        assertEquals(801.0, api.userInfo().toBlocking().first().data.balance, 0.0)
    }

    @Test fun freeCourseSkipsThePayScreen() {
        // Good 3 totals ¥0, so confirming goes straight to the success screen and finishes the
        // confirm screen without opening the pay screen.
        val sure = sure(3, OrderSureActivity.ENTRY_TYPE_KECHENG_ORDER)
        assertEquals("¥0", sure.text(R.id.total_price_text_bot))
        tap(sure.findViewById(R.id.confirm_text))
        assertEquals(OrderPaySuccessActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(sure.isFinishing)
    }
}
