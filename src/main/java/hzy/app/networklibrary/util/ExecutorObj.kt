package hzy.app.networklibrary.util

import android.app.Activity
import java.util.Timer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 共用线程池和延迟执行，ExecutorObjInstance的静态版
 */
object ExecutorObj {

    private var executorService: ExecutorService? = null

    private var timer: Timer? = null

    fun newExecutorService(): ExecutorService {
        var service = executorService
        if (service == null || service.isShutdown) {
            service = Executors.newFixedThreadPool(AppUtil.getCorePoolSize())
            executorService = service
        }
        return service!!
    }

    /**
     * 取消延迟任务
     */
    fun destroy() {
        timer?.cancel()
        timer = null
    }

    /**
     * 延迟执行，新的调用取消未执行的任务
     */
    fun delayInvoke(mContext: Activity, delayTime: Long, callBack: DelayCallBack) {
        timer?.cancel()
        timer = Timer()
        timer!!.schedule(DelayInvokeTask(mContext, callBack), delayTime)
    }

    interface DelayCallBack {
        fun callBack()
    }
}
