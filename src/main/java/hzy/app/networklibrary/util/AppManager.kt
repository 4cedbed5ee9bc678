package hzy.app.networklibrary.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils
import java.util.Stack

/*** Keeps a stack of the open activities.
 */
object AppManager {


    /**
     * The last added activity is on top and counts as the current one.
     */
    private val activityStack = Stack<Activity>()


    /*** Add Activity to stack. */
    fun addActivity(activity: Activity) {
        activityStack.add(activity)


    }


    /*** Remove current activity from stack. */
    fun clearCurrentActivity(currentActivity: Activity) {
        if (!activityStack.isEmpty()) {
            if (activityStack.contains(currentActivity)) {
                activityStack.remove(currentActivity)

            }
        } }


    /*** End all activities. */
    fun finishAllActivity() {
        for (activity in activityStack) {
            activity.finish()
        }
        // Clearing after the loop avoids modifying the Stack while iterating it, which would throw
        // ConcurrentModificationException.
        activityStack.clear()
    }
    /*** End all activities except the current (last added) one.
     *注:这里如果使用forEach遍历,将无法移除集合中的[Activity]对象(即下面的activityStack.removeAt(index))
     */
    fun finishAllActivityExcludeCurrent() {
        ((activityStack.size-2) downTo 0).forEach {
            // Indices run downward, so each removal leaves the remaining indices unchanged. With 4
            // entries it removes 2, 1 and 0; with 0 or 1 entries it does nothing.
            activityStack.removeAt(it).finish()
        }
    }


    /*** Determines whether the given class is the top activity of the running task. */
    fun  isForeground(context: Context, className: String): Boolean{
        if (TextUtils.isEmpty(className)) {
            return false
        }
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val list = am
            .getRunningTasks(1)
        if (list != null && list.size > 0) {
            val cpn = list[0].topActivity
            if (className == cpn?.className) {
                return true
            }
        }
        return false
    }
}
