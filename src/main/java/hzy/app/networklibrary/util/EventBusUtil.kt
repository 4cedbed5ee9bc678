package hzy.app.networklibrary.util

import org.greenrobot.eventbus.EventBus

object EventBusUtil {

    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }

    /**
     * 粘性事件，给随后打开的页面传参
     */
    fun postSticky(event: Any) {
        EventBus.getDefault().postSticky(event)
    }

    fun removeAllSticky() {
        EventBus.getDefault().removeAllStickyEvents()
    }
}
