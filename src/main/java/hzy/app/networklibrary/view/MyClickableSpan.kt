/*
 * Base for clickable spans: updateDrawState only turns underlining off and skips ClickableSpan's
 * default, so the link color is not applied.
 */
package hzy.app.networklibrary.view

import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * 可点击文字，不加下划线也不改颜色（颜色由另外的 ForegroundColorSpan 设置）
 */
abstract class MyClickableSpan : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
