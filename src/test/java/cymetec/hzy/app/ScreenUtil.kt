package cymetec.hzy.app

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowToast

/** Test-side helpers for driving screens: taps past the app's double-tap guard, the last toast's text. */
object ScreenUtil {
    fun tap(v: View) {
        Thread.sleep(310)
        v.performClick()
    }

    fun lastToast(): String {
        val t = ShadowToast.getLatestToast() ?: return ""
        return t.view?.let { firstText(it) } ?: ShadowToast.getTextOfLatestToast() ?: ""
    }

    private fun firstText(v: View): String? = when (v) {
        is TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { firstText(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }
}
