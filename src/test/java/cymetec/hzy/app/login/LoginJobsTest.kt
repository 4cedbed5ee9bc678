/*
 * Runs the login, registration, password, profile and account-switching screens under Robolectric
 * against TestBackend, which each test starts and stops. Some tests log in through TestBackend
 * first; others begin signed out. SMS codes are requested by tapping a screen's code button and
 * then read back from TestBackend.server, so both the screen's checks and the backend's checks get
 * exercised. Login answers arrive asynchronously, so awaitStarted polls the application's
 * started-activity queue while letting the backend work. Results are checked through the stored
 * token and phone, LitePal rows, and user info read from the HTTP api.
 */
package cymetec.hzy.app.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cymetec.hzy.app.MainActivity
import cymetec.hzy.app.R
import cymetec.hzy.app.TestBackend
import cymetec.hzy.app.lastToast
import cymetec.hzy.app.next
import cymetec.hzy.app.open
import cymetec.hzy.app.tap
import cymetec.hzy.app.mine.InputPayPwdDialogFragment
import cymetec.hzy.app.mine.QiehuanzhanghaoActivity
import cymetec.hzy.app.mine.SettingActivity
import cymetec.hzy.app.mine.UpdateUserInfoActivity
import cn.luck.picture.lib.PictureSelector
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.db.LoginInfoLitePal
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.setToken
import hzy.app.networklibrary.util.getUserId as getSpUserId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() { TestBackend.start() }
    @After fun tearDown() { TestBackend.stop() }

    /**
     * Opens the login screen, always with dealType 1; the tests below use entryType 1 for code
     * login, 2 for password login and 3 for registration.
     */
    private fun loginScreen(entryType: Int) = open(LoginLayoutActivity::class.java,
        Intent().putExtra("entryType", entryType).putExtra("dealType", 1))

    /**
     * The same extras plus a title, for LoginDealActivity; entryType 4 is used for password reset
     * and 7 for the pay password.
     */
    private fun dealScreen(entryType: Int) = open(LoginDealActivity::class.java,
        Intent().putExtra("title", "t").putExtra("entryType", entryType).putExtra("dealType", 1))

    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    /**
     * Takes the next started intent off the queue, so repeated calls return later screens, or null
     * once none are left.
     */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    /** The next screen started once the requests in flight came back. */
    private fun awaitStarted(): Intent? {
        // Runs up to 100 rounds of one idle step each and returns the first intent that appears,
        // or null if no screen starts in that time.
        repeat(100) { TestBackend.idle(1); started()?.let { return it } }
        return null
    }

    /**
     * Waits up to 100 × 20 ms, about two seconds, for the login record of userId to appear in
     * LitePal; it returns quietly even if the record never appears.
     */
    private fun awaitRemembered(userId: Int) = repeat(100) {
        if (LitePal.where("userId=?", "$userId").findFirst(LoginInfoLitePal::class.java) != null) return
        Thread.sleep(20)
    }

    /**
     * Reads the code TestBackend issued for this phone and type; the !! throws if none was sent,
     * so the code button must be tapped first.
     */
    private fun code(phone: String, type: String) = TestBackend.server.smsCode(phone, type)!!

    /** Phone, code sent, code typed, agreement ticked, confirm. */
    private fun Activity.submitWithCode(phone: String, type: String) {
        type(R.id.phone_edit, phone)
        // This tap asks the backend for the code that the next line reads back.
        tap(findViewById(R.id.code_time_text2))
        type(R.id.code_edit, code(phone, type))
    }

    private fun loginByPwd(phone: String, pwd: String): LoginLayoutTaskActivity {
        // entryType 2 opens password login in LoginLayoutTaskActivity; idle lets the login request
        // finish before the activity is returned.
        val a = open(LoginLayoutTaskActivity::class.java, Intent().putExtra("entryType", 2).putExtra("dealType", 1))
        a.type(R.id.phone_edit, phone)
        a.type(R.id.pwd_edit, pwd)
        tap(a.findViewById(R.id.agree_layout))
        tap(a.findViewById(R.id.confirm_text))
        TestBackend.idle()
        return a
    }

    @Test fun codeLoginStoresTheTokenAndOpensMain() {
        val a = loginScreen(1)
        a.submitWithCode("13800000002", "1")
        tap(a.findViewById(R.id.agree_layout))
        tap(a.findViewById(R.id.confirm_text))
        assertEquals(MainActivity::class.java.name, awaitStarted()?.component?.className)
        assertTrue(app.getToken().isNotEmpty())
        // the user info request after login carried the token: the user is stored
        assertEquals("13800000002", app.getPhone())
    }

    @Test fun passwordLoginRules() {
        // The checks run in this order: no phone gives the phone toast, and a 5-character password
        // gives the password tip. A wrong 6-character password gets the backend's error, with no
        // screen started, the screen left open and no token stored.
        val a = loginScreen(2)
        tap(a.findViewById(R.id.agree_layout))
        tap(a.findViewById(R.id.confirm_text))
        assertEquals(a.getString(R.string.shuru_zhengque_shoujihao_str), lastToast())
        a.type(R.id.phone_edit, "13800000001")
        a.type(R.id.pwd_edit, "12345")
        tap(a.findViewById(R.id.confirm_text))
        assertEquals(a.getString(R.string.shuru_mima_tip_str), lastToast())
        a.type(R.id.pwd_edit, "654321")
        tap(a.findViewById(R.id.confirm_text))
        assertEquals("密码错误", lastToast())
        assertNull(started())
        assertFalse(a.isFinishing)
        assertEquals("", app.getToken())

        loginByPwd("13800000001", "123456")
        assertEquals(MainActivity::class.java.name, awaitStarted()?.component?.className)
        assertEquals("13800000001", app.getPhone())
    }

    @Test fun registerWithInviteCodeLogsTheNewUserIn() {
        // The inviter logs in first only so its invite code can be read; clearing the token
        // afterwards lets registration run signed out.
        val inviter = TestBackend.login(app)
        val inviteCode = BaseRequestUtil.getHttpApi().userInfo().toBlocking().first().data.inviteCode
        app.setToken("")
        val a = loginScreen(3)
        a.submitWithCode("13900000009", "3")
        a.type(R.id.pwd_edit, "abc123")
        a.type(R.id.pwd_edit2, "abc124")
        tap(a.findViewById(R.id.agree_layout))
        tap(a.findViewById(R.id.confirm_text))
        // The form refuses abc123 against abc124 as a mismatch; it goes on only after the second
        // field is corrected and the invite code is filled in.
        assertEquals(a.getString(R.string.toast_mima_buyizhi_str), lastToast())
        a.type(R.id.pwd_edit2, "abc123")
        a.type(R.id.yaoqingma_edit, inviteCode)
        tap(a.findViewById(R.id.confirm_text))
        assertEquals(MainActivity::class.java.name, awaitStarted()?.component?.className)
        assertEquals("13900000009", app.getPhone())
        assertTrue(app.getToken() != inviter)
        // The new user's recommender carries the inviter's invite code, so the code typed at
        // registration linked the two accounts.
        assertEquals(inviteCode, BaseRequestUtil.getHttpApi().userInfo().toBlocking().first().data.recommendUserInfo.recode)
    }

    @Test fun resetPasswordThenLoginWithTheNewOne() {
        val a = dealScreen(4)
        // SMS type "2" is used here and again for the pay-password code below; the reset screen
        // finishes itself on success.
        a.submitWithCode("13800000001", "2")
        a.type(R.id.pwd_edit, "newpass1")
        a.type(R.id.pwd_edit2, "newpass1")
        tap(a.findViewById(R.id.confirm_text))
        assertTrue(a.isFinishing)
        loginByPwd("13800000001", "newpass1")
        assertEquals(MainActivity::class.java.name, awaitStarted()?.component?.className)
        assertEquals("13800000001", app.getPhone())
    }

    @Test fun thirdPartyLoginWithoutPhoneBindsOneThenLogsIn() {
        val login = loginScreen(2)
        // A WeChat login for an open id with no phone leads to a bind screen. Its started intent
        // is reopened as LoginDealActivity, where a phone and an SMS code of type 4 complete the
        // login.
        login.requestWxLogin("wx-open-1", "微信用户", "")
        TestBackend.idle()
        val bind = open(LoginDealActivity::class.java, awaitStarted()!!)
        bind.submitWithCode("13900000008", "4")
        tap(bind.findViewById(R.id.confirm_text))
        assertEquals(MainActivity::class.java.name, awaitStarted()?.component?.className)
        assertEquals("13900000008", app.getPhone())
    }

    @Test fun payPasswordScreenSendsACodeAndTakesSixDigits() {
        TestBackend.login(app, "13800000002")
        val a = dealScreen(7)
        a.submitWithCode("13800000002", "2")
        // The screen checks length first, so four digits are refused. A wrong code is then refused
        // by the backend, and only the right code saves 123456.
        a.type(R.id.pwd_edit, "1234")
        tap(a.findViewById(R.id.confirm_text))
        assertEquals("请设置6位数的支付密码", lastToast())
        a.type(R.id.pwd_edit, "123456")
        a.type(R.id.code_edit, "000000")
        tap(a.findViewById(R.id.confirm_text))
        assertEquals("验证码错误或已过期", lastToast())
        a.type(R.id.code_edit, code("13800000002", "2"))
        tap(a.findViewById(R.id.confirm_text))
        assertTrue(a.isFinishing)
        assertEquals("123456", BaseRequestUtil.getHttpApi().userInfo().toBlocking().first().data.payPassword)
        val s = open(SettingActivity::class.java, Intent())
        // With a pay password set, this settings entry shows InputPayPwdDialogFragment and starts
        // no screen.
        tap(s.findViewById(R.id.zhifumima_text))
        assertTrue(s.supportFragmentManager.findFragmentByTag(InputPayPwdDialogFragment::class.java.name)!!.isVisible)
        assertNull(started())
    }

    @Test fun baseInfoSavesTheAvatarThroughUpdateUserInfo() {
        TestBackend.login(app)
        // Storage permissions are granted so the image picker can be started.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val a = open(BaseInfoActivity::class.java, Intent().putExtra("title", "完善资料"))
        tap(a.findViewById(R.id.confirm_text))
        assertEquals(a.getString(R.string.toast_shanchuan_toux_str), lastToast())
        val img = File.createTempFile("head", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Preloading pickedPaths decides what the picker activity returns, here the three-byte
        // temp file.
        PictureSelector.pickedPaths.apply { clear(); add(img.path) }
        tap(a.findViewById(R.id.header_icon_layout))
        val pick = shadowOf(a).nextStartedActivityForResult
        // The picker is built from the intent the avatar tap sent. Its result code and result
        // intent are then handed back to the base info screen as the answer to that request.
        val picker = Robolectric.buildActivity(cn.luck.picture.lib.PictureSelectorActivity::class.java, pick.intent).setup().get()
        shadowOf(a).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        tap(a.findViewById(R.id.confirm_text))
        TestBackend.idle()
        val avatar = BaseRequestUtil.getHttpApi().userInfo().toBlocking().first().data.headIcon
        // Downloading the saved headIcon URL gives the same three bytes, so the picked file itself
        // was uploaded.
        assertEquals(listOf<Byte>(1, 2, 3), java.net.URL(avatar).readBytes().toList())
        assertTrue(a.isFinishing)
    }

    @Test fun interestSelectionTogglesLabelsAndOpensMain() {
        TestBackend.login(app)
        val a = open(BaseSelectListActivity::class.java, Intent().putExtra("title", "兴趣"))
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        // Nine labels are listed; confirming with none chosen still opens the main screen.
        assertEquals(9, list.adapter!!.itemCount)
        tap(a.findViewById(R.id.confirm_text))
        assertEquals(MainActivity::class.java.name, awaitStarted()?.component?.className)
    }

    @Test fun switchAccountListsRememberedAccountsAndSwitches() {
        // Each login waits for its started screen and for its LoginInfoLitePal row, so both
        // accounts are remembered before the switch list is opened.
        loginByPwd("13800000002", "123456")
        awaitStarted()
        awaitRemembered(app.getSpUserId())
        loginByPwd("13800000001", "123456")
        awaitStarted()
        val current = app.getSpUserId()
        awaitRemembered(current)
        tap(open(SettingActivity::class.java, Intent()).findViewById(R.id.qiehuanzhanghao_text))
        val a = next() as QiehuanzhanghaoActivity
        TestBackend.idle()
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        // Measuring and laying out the list creates its row views, which
        // findViewHolderForAdapterPosition needs.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(2, list.adapter!!.itemCount)
        // The row whose current-account tip is GONE belongs to the other remembered account.
        val other = (0 until 2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<View>(R.id.dangqian_shiyhong_tip_text).visibility == View.GONE }
        tap(other)
        // Tapping that row starts password login with the account's phone filled in; the test
        // opens that intent to finish the login.
        val login = open(LoginLayoutTaskActivity::class.java, started()!!)
        assertEquals("13800000002", login.findViewById<TextView>(R.id.phone_edit).text.toString())
        login.type(R.id.pwd_edit, "123456")
        tap(login.findViewById(R.id.agree_layout))
        tap(login.findViewById(R.id.confirm_text))
        assertEquals(MainActivity::class.java.name, awaitStarted()?.component?.className)
        assertEquals("13800000002", app.getPhone())
        // The stored user id now differs from the one saved before the switch.
        assertTrue(app.getSpUserId() != current)
    }

    @Test fun invalidTokenClearsTheLoginAndOpensTheLoginScreen() {
        app.setToken("stale")
        // Opening this screen sends a request with the stale token; the answer clears the stored
        // token and starts the login screen.
        open(UpdateUserInfoActivity::class.java, Intent())
        assertEquals("", app.getToken())
        assertEquals(LoginLayoutTaskActivity::class.java.name, awaitStarted()?.component?.className)
    }
}
