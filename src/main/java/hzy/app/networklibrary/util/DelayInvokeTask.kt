package hzy.app.networklibrary.util

import android.app.Activity
import java.lang.ref.WeakReference
import java.util.TimerTask

/**
 * 到时在界面线程回调，页面已关闭则不回调
 */
class DelayInvokeTask(activity: Activity, private val callBack: ExecutorObj.DelayCallBack) : TimerTask() {

    private val weakReference = WeakReference(activity)

    override fun run() {
        val activity = weakReference.get() ?: return
        if (activity.isFinishing) {
            return
        }
        activity.runOnUiThread {
            if (!activity.isFinishing) {
                callBack.callBack()
            }
        }
    }
}
