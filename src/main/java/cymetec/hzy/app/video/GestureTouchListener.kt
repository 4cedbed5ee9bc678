/*
 * Hands every touch on its view to the given GestureDetector and returns the detector's answer as
 * whether the touch was consumed.
 */
package cymetec.hzy.app.video

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 *  视频手势监听
 */
class GestureTouchListener(private val gestureDetector: GestureDetector) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        //视频
        return gestureDetector.onTouchEvent(event)
    }
}
