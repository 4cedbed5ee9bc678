package hzy.app.networklibrary.util

import android.content.Context
import hzy.app.networklibrary.R

object MinganciUtil {

    /**
     * 是否含有敏感词（res/values的minganci_list）
     */
    fun isContainMinganci(context: Context, text: String): Boolean {
        return context.resources.getStringArray(R.array.minganci_list).any { it.isNotEmpty() && text.contains(it, true) }
    }
}
