/*
 * Single shared click listener whose handler calls AppUtil.isFastClick and then returns in every
 * case.
 */
package cymetec.hzy.app.video

import android.view.View

import hzy.app.networklibrary.util.AppUtil

/**
 *  快速点击者监听 5
 */
object FastClickListener5 : View.OnClickListener {
    override fun onClick(v: View?) {
        // 快速点击不处理
        if (AppUtil.isFastClick()) {
            return
        }
    }
}
