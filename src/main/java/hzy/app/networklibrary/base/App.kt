/*
 * Sets up process-wide state: onCreate stores the instance and initializes the utility library and
 * LitePal, while download setup runs only when init() is called.
 */
package hzy.app.networklibrary.base

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.liulishuo.filedownloader.FileDownloader
import org.litepal.LitePal

/**
 * Application基类:全局Context,本地数据库;init()在用户同意隐私协议后调用
 */
open class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Utils.init(this)
        LitePal.initialize(this)
    }

    /**
     * 初始化下载等第三方库
     */
    open fun init() {
        FileDownloader.setup(this)
    }

    companion object {
        /**
         * Because this is lateinit, calling instance() before onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: App

        fun instance(): App {
            return instance
        }
    }
}
