/*
 * Posts a GotoXuexiEvent on the event bus for each click, unless the click follows too quickly
 * after the previous one.
 */
package cymetec.hzy.app.taoke

import android.view.View

import cymetec.hzy.app.MainActivity

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil

object GotoXuexiClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        EventBusUtil.post(MainActivity.GotoXuexiEvent())
    }
}
