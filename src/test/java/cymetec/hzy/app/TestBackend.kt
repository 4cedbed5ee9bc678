package cymetec.hzy.app

import android.content.Context
import android.os.Looper
import backend.BackendServer
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.setToken
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The backend stand-in with the shipped seed, started for a test, with the app pointed at it. */
object TestBackend {
    lateinit var server: BackendServer

    fun start(): BackendServer {
        server = BackendServer.start(0, File("stubs/backend/seed.json"))
        System.setProperty("app.server", server.baseUrl)
        return server
    }

    /** Closes the screens the test opened, lets their last requests come back, then stops the stand-in. */
    fun stop() {
        closeScreens()
        idle()
        System.clearProperty("app.server")
        server.stop()
    }

    /** Logs a seed user in by password and stores the token where the app reads it. */
    fun login(context: Context, phone: String = "13800000001", password: String = "123456"): String {
        val body = BaseRequestBody.LoginBody().apply {
            this.phone = phone; this.password = password; type = BaseRequestBody.LoginBody.LOGIN_TYPE_PWD
        }
        val token = BaseRequestUtil.getHttpApi().login(body).toBlocking().first().data
        context.setToken(token)
        return token
    }

    /** Lets the main looper run what requests and timers posted, for [times] rounds of waiting. */
    fun idle(times: Int = 20) {
        repeat(times) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Buys a goods (orderType "1" a course, "3" VIP) for the signed-in user with the balance, as the checkout does. */
    fun buy(goodsId: Int, orderType: String = "1") {
        val api = BaseRequestUtil.getHttpApi()
        val order = api.tijiaoDingdan(BaseRequestBody.TijiaoDingdanBody().apply { this.goodsId = "$goodsId"; this.orderType = orderType }).toBlocking().first().data!!
        api.querenzhifu(BaseRequestBody.QuerenzhifuBody().apply { orderId = "${order.orderId}"; payMethod = "3" }).toBlocking().first()
    }
}
