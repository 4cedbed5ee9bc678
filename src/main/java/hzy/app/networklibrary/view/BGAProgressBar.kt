/*
 * A horizontal ProgressBar whose init replaces the default progress drawable with the library's
 * views_progress_bar drawable, so progress is drawn with it.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.core.content.ContextCompat

import hzy.app.networklibrary.R

/**
 * 横向进度条（下载进度）
 */
class BGAProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    init {
        progressDrawable = ContextCompat.getDrawable(context, R.drawable.views_progress_bar)
    }
}
