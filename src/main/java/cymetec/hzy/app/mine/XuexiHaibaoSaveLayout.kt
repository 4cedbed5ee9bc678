/*
 * FrameLayout that inflates mine_layout_haibao_tip_info_xuexi into itself on construction and sets
 * full-width, content-height layout params.
 */
package cymetec.hzy.app.mine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cymetec.hzy.app.R

class XuexiHaibaoSaveLayout : FrameLayout {
    constructor(context: Context, attributeSet: AttributeSet? = null) : super(context, attributeSet) {
        init(context)
    }

    private lateinit var view: View

    private fun init(mContext: Context) {
        view = LayoutInflater.from(mContext).inflate(R.layout.mine_layout_haibao_tip_info_xuexi, this)
        // inflate with this as root attaches the layout and returns the root itself, so view is
        // this FrameLayout and these params replace its own: match parent width, wrap content
        // height.
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
