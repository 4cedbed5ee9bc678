/*
 * Checks that the login helpers on a BaseActivity keep the user info and token, and that the kept
 * token goes out as the for-job-token header. setUp starts a local HttpServer on a free port and
 * sets the app.server system property to its address; the server records each request's header and
 * answers with a code-200 JSON body. The test sets a user and token and reads them back through
 * the extension getters. It then makes one blocking logout request to capture the header and polls
 * LitePal for the saved account. Last, it clears the token and expects an empty header. tearDown
 * clears the property and stops the server.
 */
package hzy.app.networklibrary.util

import android.view.View
import com.sun.net.httpserver.HttpServer
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.db.LoginInfoLitePal
import hzy.app.networklibrary.util.getUserId as getSpUserId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/**
 * The stored login state: what setUserInfo keeps, and the token that HttpClient sends with every request.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class SpExtraUtilLoginTest {

    class TestActivity : BaseActivity() {
        override fun getLayoutId() = android.R.layout.simple_list_item_1
        override fun getEmptyLayout(): View? = null
        override fun initView() {}
    }

    private lateinit var server: HttpServer
    /**
     * One entry per request received, in arrival order; getFirst gives null when the header is
     * absent, so an empty string here means the header was sent with no value.
     */
    private val tokens = ArrayList<String?>()

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port, read back later through server.address.port.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            tokens.add(exchange.requestHeaders.getFirst("for-job-token"))
            val bytes = "{\"code\":200,\"msg\":\"\",\"data\":\"\"}".toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        System.setProperty("app.server", "http://127.0.0.1:${server.address.port}/")
    }

    @After
    fun tearDown() {
        System.clearProperty("app.server")
        server.stop(0)
    }

    /**
     * The handler records the header before it sends its response, and toBlocking().first() waits
     * for that response, so the last entry belongs to this call.
     */
    private fun sentToken(): String? {
        BaseRequestUtil.getHttpApi().tuichudenglu().toBlocking().first()
        return tokens.last()
    }

    @Test
    fun userInfoAndTokenAreKeptAndSent() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        activity.setUserInfo(PersonInfoBean().apply {
            id = 7
            userId = 7
            phone = "13812345678"
            nickname = "小明"
            isVip = true
            walletInfo.balance = 12.5
        })
        activity.setToken("tok-7")

        // (Context has a hidden getUserId() of its own on this class path, hence the alias)
        assertEquals(7, activity.getSpUserId())
        assertEquals("13812345678", activity.getPhone())
        // isVip = true is read back as the number 1, not as a boolean.
        assertEquals(1, activity.getVipStatus())
        assertEquals(12.5, activity.getBalance(), 0.0)
        assertEquals("小明", activity.getPersonInfoFromJson()?.nickname)
        assertEquals("tok-7", sentToken())

        // the account is remembered (on a worker thread) for switching accounts
        val end = System.currentTimeMillis() + 5000
        // The account is written off the test thread, so this polls every 20 ms for up to 5 s; if
        // no row appears, saved stays null and the phone assertion fails.
        var saved = LitePal.where("userId=?", "7").findFirst(LoginInfoLitePal::class.java)
        while (saved == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            saved = LitePal.where("userId=?", "7").findFirst(LoginInfoLitePal::class.java)
        }
        assertEquals("13812345678", saved?.phone)

        // logged out: no token goes with the request
        activity.setToken("")
        assertEquals("", sentToken())
    }
}
