package hzy.app.networklibrary.view.expandtextview

import android.content.Context
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat

/**
 * 文字后面的时间，用 colorRes 的颜色显示
 */
class TextWithTimeSpan(context: Context, colorRes: Int) :
    ForegroundColorSpan(ContextCompat.getColor(context, colorRes))
