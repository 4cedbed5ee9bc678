/*
 * Drives the activity sign-up flow through Robolectric against the test backend: the list fragment
 * opens a detail page, the detail page opens the sign-up form, and submitting the form leads
 * either to a success page or to order payment. Each test starts the backend and logs in first,
 * and stops it afterwards. Whether activity 1 is still open for sign-up is read back through the
 * HTTP API to confirm what the screens did. The form helper fills the form the same way in every
 * test and can leave one text field empty to reach the refusal path.
 */
package cymetec.hzy.app.taoke

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import cymetec.hzy.app.FragmentHost
import cymetec.hzy.app.R
import cymetec.hzy.app.lastToast
import cymetec.hzy.app.next
import cymetec.hzy.app.open
import cymetec.hzy.app.tap
import cymetec.hzy.app.TestBackend
import cymetec.hzy.app.common.AppShareDialogFragment
import cymetec.hzy.app.common.XieyiActivity
import cymetec.hzy.app.good.OrderPayActivity
import cymetec.hzy.app.good.OrderPaySuccessActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.view.LayoutInfoItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HuodongTest {
    /**
     * Read on each use, so it returns the application of the Robolectric environment of the
     * running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val api get() = BaseRequestUtil.getHttpApi()

    /**
     * Starts the backend and then logs in, so every test begins with a signed-in user.
     */
    @Before fun setUp() { TestBackend.start(); TestBackend.login(app) }
    @After fun tearDown() = TestBackend.stop()

    /**
     * Passes the activity id as the objectId extra, the same extra the list row is checked to send
     * when tapped.
     */
    private fun info(id: Int) = open(HuodongInfoActivity::class.java, Intent().putExtra("objectId", id))

    /** Opens the sign-up form from an activity page and fills every field but [skip]. */
    private fun form(info: HuodongInfoActivity, skip: Int = -1): HuodongBaomingActivity {
        // Tapping the page's confirm button starts the sign-up screen, which next() then returns
        // as the newest started activity.
        tap(info.findViewById(R.id.confirm_text))
        val a = next() as HuodongBaomingActivity
        tap(a.findViewById(R.id.baomingchengshi_text))
        // Name, sex and contact must already be filled in before the test types anything.
        assertEquals(listOf("王小明", "男", "13800000001"), listOf(R.id.xingming_text, R.id.sex_text, R.id.lianxifangshi_text).map { a.findViewById<LayoutInfoItem>(it).contentStr })
        // Confirms the open picker with whatever it shows as selected, so the test makes no choice
        // of its own.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.picker_confirm_text).performClick()
        tap(a.findViewById(R.id.sex_text))
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.picker_confirm_text).performClick()
        // The index follows this list order, so skip = 6 empties the last field, the
        // course-expectation one, while the default -1 matches no index and all seven fields get
        // text.
        listOf(R.id.xingming_text, R.id.lianxifangshi_text, R.id.jinjilianxiren_text, R.id.jinjilianxifangshi_text,
            R.id.xianzai_suozaidizhi_text, R.id.shenqing_liyou_text, R.id.kechengqiwang_text).forEachIndexed { i, id ->
            a.findViewById<LayoutInfoItem>(id).contentEdit.setText(if (i == skip) "" else "13900000000")
        }
        // Submits, then idles so the backend reply and the screen's reaction both land before the
        // caller asserts.
        tap(a.findViewById(R.id.confirm_text))
        TestBackend.idle()
        return a
    }

    @Test fun listDetailsRulesAndAFreeSignUp() {
        val list = Robolectric.buildActivity(FragmentHost::class.java).setup().get()
        val fragment = list.show(HuodongListFragment.newInstance(0))
        TestBackend.idle()
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, recycler.adapter!!.itemCount)
        // An explicit measure and layout makes the RecyclerView create its child views; without it
        // getChildAt(0) would have no row to tap.
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 1920)
        tap(recycler.getChildAt(0))
        assertEquals(1, shadowOf(app).nextStartedActivity.getIntExtra("objectId", 0))

        val page = info(1)
        assertEquals("Excel实战训练营", page.findViewById<TextView>(R.id.title_text).text.toString())
        assertEquals("立即报名", page.findViewById<TextView>(R.id.confirm_text).text.toString())
        tap(page.findViewById(R.id.baoming_xuzhi_xieyi_text))
        val rules = shadowOf(app).nextStartedActivity
        // The rules link must open XieyiActivity with type 8; comparing the pair checks class and
        // type in one assertion.
        assertEquals(XieyiActivity::class.java.name to 8, rules.component!!.className to rules.getIntExtra("type", 0))

        val signUp = form(page)
        // A finishing form together with a started success page shows that a free sign-up skips
        // payment.
        assertTrue(signUp.isFinishing)
        assertEquals(OrderPaySuccessActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // the page behind reads the sign-up with the new count and opens no share sheet until its share button is tapped
        assertEquals(listOf("已报名", "37人已报名"), listOf(R.id.confirm_text, R.id.baoming_num_text_huodong).map { page.findViewById<TextView>(it).text.toString() })
        assertNull(page.supportFragmentManager.findFragmentByTag(AppShareDialogFragment::class.java.name))
        tap(page.findViewById(R.id.views_header_more_img))
        assertNotNull(page.supportFragmentManager.findFragmentByTag(AppShareDialogFragment::class.java.name))
        // A freshly opened page for the same id also shows signed up, and the API reports
        // isToApply false, so the state is kept by the backend and not only by the first page.
        assertEquals("已报名", info(1).findViewById<TextView>(R.id.confirm_text).text.toString())
        assertFalse(api.huodongInfo(1).toBlocking().first().data!!.isToApply)
    }

    @Test fun aPaidSignUpGoesToPay() {
        // Activity 2 takes the paid path, so submitting starts OrderPayActivity with the new
        // order's id.
        form(info(2))
        val payIntent = shadowOf(app).nextStartedActivity
        assertEquals(OrderPayActivity::class.java.name, payIntent.component!!.className)
        // The order is read back by the id the pay screen received and must report status 0.
        assertEquals(0, api.orderInfo(payIntent.getIntExtra("objectId", 0)).toBlocking().first().data!!.orderStatus)
    }

    @Test fun anEmptyRequiredFieldIsRefused() {
        // Leaving the course-expectation field empty must give its toast, keep the form open and
        // leave activity 1 open for sign-up.
        val a = form(info(1), skip = 6)
        assertEquals("请输入课程期望", lastToast())
        assertFalse(a.isFinishing)
        assertTrue(api.huodongInfo(1).toBlocking().first().data!!.isToApply)
    }
}
