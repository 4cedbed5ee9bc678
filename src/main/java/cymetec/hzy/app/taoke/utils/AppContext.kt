/*
 * Holds the application Context once init has run; reading context before init throws.
 */
package cymetec.hzy.app.taoke.utils

import android.app.Application
import android.content.Context

/**
 * 全局的 Application Context
 */
object AppContext {
    lateinit var context: Context
        private set

    fun init(application: Application) {
        context = application.applicationContext
    }
}
