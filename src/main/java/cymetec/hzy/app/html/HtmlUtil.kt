/*
 * Turns an HTML string into styled text for a TextView and rewires its links, replacing every
 * URLSpan in the parsed result with a ClickableSpan over the same range that logs the URL and
 * opens it in WebViewActivity. The flag decides whether the TextView gets the long-click-aware
 * link movement method and whether the tag handler is used while parsing. The caller still has to
 * put the returned text on the view.
 */
package cymetec.hzy.app.html

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

import cymetec.hzy.app.common.WebViewActivity

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.LongClickAbleLinkMovementMethod

object HtmlUtil {
    /**
     * HTML内容，其中的链接采用WebView方式打开。
     * @param content 内容
     * @param content_text TextView布局
     * @param isSetLinkMovement 是否大图和内嵌链接点击
     *
     * 使用方法：HtmlUtil.setTextLinkOpenByWebView(this, bean.content, mContentText);
     */
    fun setTextLinkOpenByWebView(
        context: BaseActivity,
        content: String,
        content_text: TextView,
        isSetLinkMovement: Boolean = true
    ):SpannableStringBuilder{
        // Empty content skips parsing and falls through to a plain builder holding the same
        // string.
        if(!TextUtils.isEmpty(content)) {
            if (isSetLinkMovement) {
                // Clickable spans only react to taps when the TextView has a link movement method,
                // so without it the rewired links do nothing.
                content_text.movementMethod = LongClickAbleLinkMovementMethod.getInstance()
            }
            val spanned = if (isSetLinkMovement) {
                Html.fromHtml(
                    content,
                    object : MyImageGetter(context, content_text) {
                    },
                    MyTagHandler(
                        context,
                        content_text
                    )
                )
            } else {
                Html.fromHtml(content, object : MyImageGetter(content_text, context) {}, null)
            }
            // Spans can only be removed and added on a SpannableStringBuilder; any other Spanned
            // result is not used, and the raw content is returned unstyled.
            if (spanned is SpannableStringBuilder) {
                val length = spanned.length
                val spans: Array<out URLSpan?>? =
                    spanned.getSpans<URLSpan>(0, length, URLSpan::class.java)
                if (spans != null && spans.isNotEmpty()) {
                    for (span in spans) {
                        // Start and end are read before removeSpan, because a span that has been
                        // removed no longer has a position.
                        val spanStart = spanned.getSpanStart(span)
                        val spanEnd = spanned.getSpanEnd(span)

                        //修改内嵌链接的响应事件
                        if (span is URLSpan) {
                            val url = span.url
                            spanned.removeSpan(span)
                            spanned.setSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    LogUtil.show(url,"url")
                                    WebViewActivity.newInstance(context, url)
                                }
                            }, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                    }
                }
                return spanned
            }
        }
        return SpannableStringBuilder(content)
    }
}
