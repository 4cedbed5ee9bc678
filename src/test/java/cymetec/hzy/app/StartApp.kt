package cymetec.hzy.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import cymetec.hzy.app.common.FirstAppTipDialogFragment
import cymetec.hzy.app.common.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start: the backend stand-in on 127.0.0.1 with the shipped seed, then the launcher activity run the way a user
 * meets it, up to the login screen and, after a code login as [Start.PHONE], MainActivity. Each screen reached is
 * printed as its visible texts and drawn to target/start-*.png. Not part of the test run: `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test fun start() {
        TestBackend.start()
        try {
            val login = Start.launch()
            show(login, "login")
            show(Start.codeLogin(login), "main")
        } finally {
            TestBackend.stop()
        }
    }

    private fun show(a: Activity, name: String) {
        val root = a.window.decorView
        println("${a.javaClass.simpleName}: ${texts(root).joinToString(" | ")}")
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("-> ${file.absolutePath}")
    }
}

/** The user's steps from the launcher on, shared by the start and the start test. */
object Start {
    const val PHONE = "13800000001"

    /** SplashActivity on a first launch: the consent dialog is confirmed, the countdown runs out; the screen it opens. */
    fun launch(): Activity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val consent = splash.supportFragmentManager.findFragmentByTag(FirstAppTipDialogFragment::class.java.name) as FirstAppTipDialogFragment
        tap(consent.dialog!!.findViewById(R.id.confirm_text))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return next()
    }

    /** From the login screen to code login, the code the stand-in sent, agreement, login. */
    fun codeLogin(login: Activity, phone: String = PHONE): Activity {
        tap(login.findViewById(R.id.other_login_text))
        val code = next()
        code.findViewById<EditText>(R.id.phone_edit).setText(phone)
        tap(code.findViewById(R.id.code_time_text2))
        code.findViewById<EditText>(R.id.code_edit).setText(TestBackend.server.smsCode(phone, "1"))
        tap(code.findViewById(R.id.agree_layout))
        tap(code.findViewById(R.id.confirm_text))
        return next().also { (it as FragmentActivity); TestBackend.idle() }
    }
}
