/*
 * Single shared click listener; its handler calls AppUtil.isFastClick and takes no other action.
 */
package cymetec.hzy.app.video

import android.view.View

import hzy.app.networklibrary.util.AppUtil

object FastClickListener4 : View.OnClickListener {
    override fun onClick(v: View?) {
        // 快速点击不处理
        if (AppUtil.isFastClick()) {
            return
        }
    }
}
