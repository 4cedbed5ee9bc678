package hzy.app.networklibrary.util

import android.app.Activity
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

/**
 * 周期计时器，每次到点在页面的界面线程回调
 */
class TimerUtil(private val listener: TimerListener) {

    @Volatile
    private var timer: Timer? = null

    @Synchronized
    fun startTimer(mContext: Activity?, delay: Long, period: Long) {
        cancelTime()
        val weakReference = WeakReference(mContext)
        val current = Timer()
        timer = current
        current.schedule(object : TimerTask() {
            override fun run() {
                val activity = weakReference.get()
                if (activity == null || activity.isFinishing) {
                    current.cancel()
                    synchronized(this@TimerUtil) {
                        if (timer === current) timer = null
                    }
                    return
                }
                activity.runOnUiThread {
                    if (timer === current && !activity.isFinishing) {
                        listener.periodTime()
                    }
                }
            }
        }, delay, period)
    }

    @Synchronized
    fun cancelTime() {
        timer?.cancel()
        timer = null
    }

    interface TimerListener {
        fun periodTime()
    }
}
