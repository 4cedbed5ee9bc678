/*
 * Runs at most one pending delayed callback. Each delayInvoke cancels the previous Timer and
 * schedules a DelayInvokeTask on a new one after delayTime milliseconds, and destroy cancels
 * whatever is still pending.
 */
package hzy.app.networklibrary.util

import android.app.Activity

import java.util.Timer

class ExecutorObjInstance {

    private var timer: Timer? = null

    /**
     * 销毁
     */
    fun destroy() {
        //取消异步任务
        if (timer != null) {
            timer!!.cancel()
        }
    }


    /**
     *
     * 延迟执行
     * @param delayTime    延迟时间
     * @param callBack     延迟完成后 的回调
     */
    fun delayInvoke(mContext: Activity, delayTime: Long, callBack: ExecutorObj.DelayCallBack) {
        //如果timer不为空，先取消任务
        if (timer != null) {
            timer!!.cancel()
        }
        timer = Timer()
        timer!!.schedule(DelayInvokeTask(mContext, callBack), delayTime)
    }


}
