package cymetec.hzy.app.star

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import hzy.app.networklibrary.base.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The review's rating: a tap on a star sets that many, reported to the listener; a display-only
 * star ignores taps.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class StarTest {

    private fun tap(star: Star, x: Float) {
        val time = SystemClock.uptimeMillis()
        star.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 5f, 0))
        star.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 5f, 0))
    }

    @Test
    fun tapSetsTheMarkUnlessDisplayOnly() {
        val star = Star(RuntimeEnvironment.getApplication())
        star.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        star.layout(0, 0, star.measuredWidth, 100)
        star.mark = 5f
        var reported: Float? = null
        star.setStarChangeListener(object : Star.OnStarChangeListener {
            override fun onStarChange(mark: Float?) {
                reported = mark
            }
        })
        // Five 100 px stars side by side: 30% of the width falls on the second.
        tap(star, star.measuredWidth * 0.3f)
        assertEquals(2f, star.mark)
        assertEquals(2f, reported)

        star.setAllowTouch(false)
        tap(star, star.measuredWidth * 0.9f)
        assertEquals(2f, star.mark)
    }
}
