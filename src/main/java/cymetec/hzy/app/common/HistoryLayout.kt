/*
 * Inflates common_item_history into this FrameLayout as soon as it is constructed, so each
 * instance is one ready-made search history entry.
 */
package cymetec.hzy.app.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import cymetec.hzy.app.R

/**
 * 搜索历史的一项，文字在 R.id.text_item
 */
class HistoryLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.common_item_history, this)
    }
}
