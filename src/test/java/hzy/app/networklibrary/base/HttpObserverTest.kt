/*
 * Serves one canned response from a JDK HttpServer on a free local port, sets app.server to that
 * address, and sends a real logout request through BaseRequestUtil, recording whether the observer
 * got next or error. The status code and body are shared fields the server handler reads, so each
 * request sees the values set just before it. TestActivity counts tokenInvalid calls so the tests
 * can tell the token path from the plain error path.
 */
package hzy.app.networklibrary.base

import android.os.Looper
import android.view.View
import com.sun.net.httpserver.HttpServer
import hzy.app.networklibrary.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/**
 * The status rules of HttpObserver and BaseRequestUtil, through a real request of the app's HttpClient
 * to a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class HttpObserverTest {

    /**
     * A minimal BaseActivity with a built-in layout and no empty view, passed both to the request
     * and to the observer.
     */
    class TestActivity : BaseActivity() {
        var tokenInvalidCount = 0
        override fun getLayoutId() = android.R.layout.simple_list_item_1
        override fun getEmptyLayout(): View? = null
        override fun initView() {}
        /**
         * Counts instead of acting, so a test can check how many responses took the token path.
         */
        override fun tokenInvalid() {
            tokenInvalidCount++
        }
    }

    private lateinit var server: HttpServer
    /**
     * Read by the handler on every request, so request() must set them before sending.
     */
    private var code = 200
    private var body = ""
    private lateinit var activity: TestActivity

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, which is then read back from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val bytes = body.toByteArray()
            // A length of -1 tells HttpServer that no body follows, which is how an empty body is
            // sent.
            exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        System.setProperty("app.server", "http://127.0.0.1:${server.address.port}/")
        activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        System.clearProperty("app.server")
        server.stop(0)
    }

    /** Sends one request and returns what reached next() ("next:data") or error() ("error:text"). */
    private fun request(code: Int, body: String): String {
        this.code = code
        this.body = body
        var result: String? = null
        // The handler answers every path under /, so the chosen endpoint only matters as a request
        // whose reply the test controls.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().tuichudenglu(), activity, activity,
            object : HttpObserver<String>(activity) {
                override fun next(response: BaseResponse<String>) {
                    result = "next:" + response.data
                }

                override fun error(errorInfo: String) {
                    result = "error:$errorInfo"
                }
            })
        // The reply comes from another thread, so the loop idles the main looper and sleeps until
        // a callback runs or 10 seconds pass; "none" marks that neither ran.
        val end = System.currentTimeMillis() + 10000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result ?: "none"
    }

    @Test
    fun successStatusesReachNext() {
        // Status 0 and status 200 both count as success, even when msg is missing.
        assertEquals("next:ok", request(200, """{"status":0,"msg":"","data":"ok"}"""))
        assertEquals("next:ok2", request(200, """{"status":200,"data":"ok2"}"""))
        assertEquals(0, activity.tokenInvalidCount)
    }

    @Test
    fun tokenStatusesReachTokenInvalid() {
        // 401 passes on the server's message, while 999 without msg falls back to the
        // token_invalid string; each call raises the counter by one.
        assertEquals("error:请重新登录", request(200, """{"status":401,"msg":"请重新登录"}"""))
        assertEquals(1, activity.tokenInvalidCount)
        assertEquals("error:" + activity.getString(R.string.token_invalid_text), request(200, """{"status":999}"""))
        assertEquals(2, activity.tokenInvalidCount)
    }

    @Test
    fun otherStatusesReachErrorWithServerMessageOrFallback() {
        assertEquals("error:库存不足", request(200, """{"status":500,"msg":"库存不足"}"""))
        // A null msg gives the internal-error string, and the message API Not Supported is
        // replaced by the upgrade prompt.
        assertEquals("error:" + activity.getString(R.string.fuwuqi_neibu_yichang_text), request(200, """{"status":3,"msg":null}"""))
        assertEquals("error:请安装最新版APP", request(200, """{"status":3,"msg":"API Not Supported"}"""))
        assertEquals(0, activity.tokenInvalidCount)
    }

    @Test
    fun httpErrorsAndBadBodiesGiveTheirMessages() {
        // A 404 gives the upgrade prompt; a 500 with a JSON body still uses its msg, and an empty
        // 500 falls back to the server-error string; a JSON array gives the format-error text and
        // HTML gives the IO-error text.
        assertEquals("error:请安装最新版APP", request(404, "not found"))
        assertEquals("error:余额不足", request(500, """{"status":500,"msg":"余额不足"}"""))
        assertEquals("error:" + activity.getString(R.string.fuwuqi_yichang_text), request(500, ""))
        assertEquals("error:" + activity.getString(R.string.json_geshi_cuowu_text), request(200, "[1,2]"))
        assertEquals("error:" + activity.getString(R.string.io_exception_text), request(200, "<html>busy</html>"))
    }
}
