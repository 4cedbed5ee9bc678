/*
 * Tests the wallet against TestBackend with the default user logged in: the balance shown, the
 * links to the detail and withdrawal screens, a withdrawal that lowers the balance, and a
 * withdrawal and a transfer that are refused and leave it as it was. The balance is checked on the
 * server through balance(), not just on screen.
 */
package cymetec.hzy.app.mine

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import cymetec.hzy.app.R
import cymetec.hzy.app.lastToast
import cymetec.hzy.app.open
import cymetec.hzy.app.tap
import cymetec.hzy.app.TestBackend
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.codeview.VerificationCodeView
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WalletTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() { TestBackend.start(); TestBackend.login(app) }
    @After fun tearDown() = TestBackend.stop()

    /**
     * Queried fresh on every call, so it reflects the latest server state.
     */
    private fun balance() = BaseRequestUtil.getHttpApi().userInfo().toBlocking().first().data!!.balance

    @Test fun walletShowsTheBalanceAndAWithdrawalLowersIt() {
        // The wallet is opened with a title extra and shows the seeded balance of 1000.
        val wallet = open(QianbaoActivity::class.java, Intent().putExtra("title", "我的钱包"))
        assertEquals("1000", wallet.findViewById<TextView>(R.id.yue_text).text.toString())
        tap(wallet.findViewById<LayoutHeader>(R.id.layout_header).fabiaoText)
        val details = shadowOf(app).nextStartedActivity
        assertEquals(QianbaoMingxiActivity::class.java.name, details.component!!.className)
        tap(wallet.findViewById(R.id.tixian_text))
        // The captured intent is reused to open TixianActivity, so it gets the extras the wallet
        // passed.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(TixianActivity::class.java.name, intent.component!!.className)

        val tixian = open(TixianActivity::class.java, intent)
        tixian.findViewById<EditTextApp>(R.id.chongzhi_edit).setText("100")
        tixian.findViewById<EditTextApp>(R.id.name_edit).setText("王小明")
        tixian.findViewById<EditTextApp>(R.id.zhanghao_edit).setText("wang@example.com")
        tap(tixian.findViewById(R.id.confirm_text))
        TestBackend.idle()
        assertTrue(tixian.isFinishing)
        // 1000 less the 100 withdrawn leaves 900; the delta allows for floating-point rounding.
        assertEquals(900.0, balance(), 0.001)
    }

    @Test fun moreThanTheBalanceOrAWrongPayPasswordIsRefused() {
        val tixian = open(TixianActivity::class.java)
        // 5000 exceeds the 1000 balance, so it is refused with a toast and the screen stays open.
        tixian.findViewById<EditTextApp>(R.id.chongzhi_edit).setText("5000")
        tixian.findViewById<EditTextApp>(R.id.name_edit).setText("王小明")
        tixian.findViewById<EditTextApp>(R.id.zhanghao_edit).setText("wang@example.com")
        tap(tixian.findViewById(R.id.confirm_text))
        TestBackend.idle()
        assertEquals("可提现余额不足", lastToast())
        assertFalse(tixian.isFinishing)

        val wallet = open(QianbaoActivity::class.java)
        // Tab 1 switches to the transfer form; sending 10 to the second account asks for a pay
        // password first.
        wallet.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        wallet.findViewById<EditText>(R.id.zhuanz_jine_edit).setText("10")
        wallet.findViewById<EditText>(R.id.zhuanz_shoujihao_edit).setText("13800000002")
        tap(wallet.findViewById(R.id.confirm_text_zhuanz))
        TestBackend.idle()
        val dialog = wallet.supportFragmentManager.findFragmentByTag(InputPayPwdDialogFragment::class.java.name) as InputPayPwdDialogFragment
        // Six digits submit on their own; 654321 is rejected as wrong and the balance stays at
        // 1000.
        dialog.dialog!!.findViewById<VerificationCodeView>(R.id.code_view_dialog).editText.setText("654321")
        TestBackend.idle()
        assertEquals(app.getString(R.string.zhifu_mima_cuowu_str), lastToast())
        assertFalse(wallet.isFinishing)
        assertEquals(1000.0, balance(), 0.001)
    }
}
