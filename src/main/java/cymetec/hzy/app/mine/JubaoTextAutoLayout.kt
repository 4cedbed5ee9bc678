/*
 * Holds one report tag: a wrap-content LinearLayout that inflates the tag item layout into itself.
 * Its width can be set from outside.
 */
package cymetec.hzy.app.mine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cymetec.hzy.app.R

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsWh

/**
 * description:文字自适应布局
 *
 */

class JubaoTextAutoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private lateinit var view: View

    init {
        init(context)
    }

    // 初始化
    private fun init(
        mContext: Context
    ) {
        // When inflate is given a root, it attaches the item layout to this view and returns the
        // root. So view is this layout itself.
        view = LayoutInflater.from(mContext).inflate(R.layout.main_item_jubao_content_list, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The default width uses the same half-screen formula as JubaoActivity.
     */
    fun setTextItemWh(width:Int= (AppUtil.getDisplayW()-AppUtil.dp2px(12F)*3)/2,height:Int= ViewGroup.LayoutParams.WRAP_CONTENT) {
        viewSetLayoutParamsWh(view.findViewById<LinearLayout>(R.id.text_item_auto_layout),width,height)
    }

    /**
     * Looks up the tag's TextView on each call.
     */
    fun getTextItem() = view.findViewById<TextView>(R.id.text_item_auto)

}
