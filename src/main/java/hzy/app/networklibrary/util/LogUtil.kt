package hzy.app.networklibrary.util

import android.util.Log

/**
 * 调试日志，DEBUG为false时不输出
 */
object LogUtil {

    var DEBUG = false

    /**
     * tag可传字符串，或传页面对象（取其类名）
     */
    fun show(msg: String?, tag: Any = "LogUtil") {
        if (!DEBUG) {
            return
        }
        Log.d(if (tag is String) tag else tag.javaClass.simpleName, msg ?: "null")
    }
}
