package cymetec.hzy.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cymetec.hzy.app.common.AppTipDialogFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

// The steps the tests share: screens opened, tapped and read the way a user does.

/** The screens [open] built, closed by [closeScreens] as the test ends, so that no timer of theirs runs into the next test. */
val opened = ArrayList<ActivityController<out Activity>>()

/** Builds [cls] with [intent] as the system would, and lets what it requested come back. */
fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
    Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).also { opened.add(it) }.setup().get()
        .also { TestBackend.idle() }

/** Closes the screens [open] built, the last first, as the user leaves them. */
fun closeScreens() {
    opened.asReversed().forEach { it.close() }
    opened.clear()
}

/** Builds the activity the app started last. */
fun next(): Activity {
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    @Suppress("UNCHECKED_CAST")
    return open(Class.forName(intent.component!!.className) as Class<Activity>, intent)
}

/** Lets [times] frames of 20 ms pass on the main looper, with the time that requests take to come back. */
fun frames(times: Int = 10) = repeat(times) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

/** A tap as the user makes it: later than the screens' fast-click guard (300 ms), then what it posted runs. */
fun tap(v: View, settle: () -> Unit = { TestBackend.idle() }) {
    Thread.sleep(320)
    v.performClick()
    settle()
}

/** Confirms the tip dialog a screen showed. */
fun confirmTip(act: FragmentActivity) {
    val dialog = act.supportFragmentManager.findFragmentByTag(AppTipDialogFragment::class.java.name) as AppTipDialogFragment
    tap(dialog.requireDialog().findViewById(R.id.confirm_text))
}

/** The text of the last toast, "" when none was shown. */
fun lastToast(): String {
    val t = ShadowToast.getLatestToast() ?: return ""
    return t.view?.let { texts(it).firstOrNull() } ?: ShadowToast.getTextOfLatestToast() ?: ""
}

/** The visible texts under [v], in screen order. */
fun texts(v: View, out: MutableList<String> = ArrayList()): List<String> {
    if (v.visibility != View.VISIBLE) return out
    if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
    if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
    return out
}

/** The rows of [list], laid out at a phone's width. */
fun rows(list: RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
    list.layout(0, 0, 1080, 20000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

fun Activity.text(id: Int) = window.decorView.text(id)
