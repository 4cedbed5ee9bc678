/*
 * A FrameLayout that inflates mine_layout_haibao_tip_info into itself when constructed, so it
 * works as one ready-made view from XML or code.
 */
package cymetec.hzy.app.mine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cymetec.hzy.app.R

/**
 * 功能描述: 保存图片主view
 **/
class HaibaoSaveLayout : FrameLayout{

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs){
        init(context)
    }

    private lateinit var view: View

    private fun init(mContext: Context){
        // Inflating with this as the root attaches the children and returns this layout, so view
        // is the layout itself, and the next line replaces its own params with full width and
        // wrapped height.
        view = LayoutInflater.from(mContext).inflate(R.layout.mine_layout_haibao_tip_info, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    }


}
