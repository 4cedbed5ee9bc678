/*
 * Covers the invite screens against TestBackend: invitees are registered through the raw API with
 * a given invite code, then the invite screen's earnings, code, rules, paged invitee list and QR
 * poster are checked, and binding a code is tried with an unknown and a known value. Each test
 * starts its own backend in setUp and logs in only when it needs a user, since registration runs
 * before login.
 */
package cymetec.hzy.app.mine

import android.Manifest
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import cymetec.hzy.app.R
import cymetec.hzy.app.lastToast
import cymetec.hzy.app.open
import cymetec.hzy.app.tap
import cymetec.hzy.app.TestBackend
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.view.EditTextApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InviteTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter over BaseRequestUtil.getHttpApi(), so each call uses the client as it is at that
     * moment, after any later login.
     */
    private val api get() = BaseRequestUtil.getHttpApi()

    @Before fun setUp() { TestBackend.start() }
    @After fun tearDown() = TestBackend.stop()

    /**
     * Asks for an SMS code with smsType "3", takes the code from that response's data and
     * registers with it, so the helper works only where the send-code response carries the code.
     */
    private fun register(phone: String, recode: String) {
        val code = api.sendCode(BaseRequestBody.SendCodeBody().apply { this.phone = phone; smsType = "3" }).toBlocking().first().data
        api.register(BaseRequestBody.RegisterBody().apply {
            this.phone = phone; password = "123456"; confirmPassword = "123456"; this.code = code; this.recode = recode
        }).toBlocking().first()
    }

    @Test fun statisticsInviteesByPageRulesAndAPosterCarryingTheInviteLink() {
        // Phones run from 13911110000 to 13911110010: eleven distinct numbers, all registered with
        // the invite code YQ0001 that the logged-in user shows below.
        repeat(11) { register("1391111%04d".format(it), "YQ0001") }
        TestBackend.login(app)
        val a = open(YaoqingHaoyouActivity::class.java)
        assertEquals("110元", a.findViewById<TextView>(R.id.yue_tip_text).text.toString())
        assertEquals("YQ0001", a.findViewById<TextView>(R.id.yaoqingma_tip_text).text.toString())
        assertTrue(a.findViewById<TextView>(R.id.huodongshuoming_text).text.contains("邀请规则"))
        val recycler = a.findViewById<RecyclerView>(R.id.recycler_view)
        // Ten rows on the first page and eleven after one load-more, so the eleventh invitee
        // arrives only on the second page.
        assertEquals(10, recycler.adapter!!.itemCount)
        a.findViewById<SmartRefreshLayout>(R.id.srl).autoLoadmore()
        TestBackend.idle()
        assertEquals(11, recycler.adapter!!.itemCount)

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tap(a.findViewById(R.id.shengcheng_haibao_text))
        TestBackend.idle()
        val poster = a.supportFragmentManager.findFragmentByTag(HaibaoTipDialogFragment::class.java.name) as HaibaoTipDialogFragment
        // qrSaveLayout is private, so reflection reads it; the QR image is then taken from that
        // layout's ImageView.
        val saveLayout = HaibaoTipDialogFragment::class.java.getDeclaredField("qrSaveLayout").apply { isAccessible = true }.get(poster) as HaibaoSaveLayout
        val qr = (saveLayout.findViewById<ImageView>(R.id.erweima_tip_img).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        // The poster's code is drawn straight from its matrix; read as such, whatever the port in the link.
        val link = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels))),
            mapOf(DecodeHintType.PURE_BARCODE to true)).text
        // The decoded link is passed as the failure message, so a mismatch shows the text that was
        // actually read.
        assertTrue(link, link.startsWith(TestBackend.server.baseUrl + "share?") && link.endsWith("recode=YQ0001"))
        tap(poster.dialog!!.findViewById(R.id.confirm_text))
        TestBackend.idle()
        assertEquals("保存成功", lastToast())
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()!!.count { it.name.endsWith(".jpg") && it.length() > 0 })
    }

    @Test fun bindingAnInviteCodeAndAnUnknownCodeRefused() {
        // Binds as the second seeded account; logging back in as the default user afterwards lets
        // the last line read the inviter's list and find the newly bound user as its only entry.
        TestBackend.login(app, "13800000002")
        val a = open(AddYaoqingmaActivity::class.java)
        a.findViewById<EditTextApp>(R.id.yaoqingma_edit).setText("NOPE99")
        tap(a.findViewById(R.id.confirm_text))
        TestBackend.idle()
        assertEquals("邀请码不存在", lastToast())
        assertFalse(a.isFinishing)
        a.findViewById<EditTextApp>(R.id.yaoqingma_edit).setText("YQ0001")
        tap(a.findViewById(R.id.confirm_text))
        TestBackend.idle()
        assertTrue(a.isFinishing)
        TestBackend.login(app)
        assertEquals(listOf("学员小李"), api.yaoqingList(1).toBlocking().first().data!!.map { it.receiveUserNickname })
    }
}
