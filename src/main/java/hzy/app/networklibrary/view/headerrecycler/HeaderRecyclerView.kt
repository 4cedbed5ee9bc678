package hzy.app.networklibrary.view.headerrecycler

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表，配合 BaseRecyclerViewAdapter 使用
 */
class HeaderRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs)
