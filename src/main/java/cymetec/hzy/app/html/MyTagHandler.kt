/*
 * Runs during Html parsing. When the closing html tag is reached, it lays a click span over every
 * image span, so tapping an image opens a preview of all images starting at that one.
 */
package cymetec.hzy.app.html

import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.startPreviewImageActivity
import hzy.app.networklibrary.view.MyClickableSpan

import org.xml.sax.XMLReader

/**
 * 富文本解析完时给每张图片加点击，点击查看大图
 */
class MyTagHandler(private val context: BaseActivity, textView: TextView) : Html.TagHandler {

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader?) {
        // html 标签结束即整段内容解析完
        if (opening || !tag.equals("html", true)) {
            return
        }
        // urls follows the order of imageSpans, so index i both picks the span and tells the
        // preview which image to show first. A null source becomes an empty string, which keeps
        // the indexes aligned.
        val imageSpans = output.getSpans(0, output.length, ImageSpan::class.java)
        val urls = imageSpans.map { it.source ?: "" }
        for (i in imageSpans.indices) {
            output.setSpan(object : MyClickableSpan() {
                override fun onClick(widget: View) {
                    startPreviewImageActivity(context, urls, i)
                }
            }, output.getSpanStart(imageSpans[i]), output.getSpanEnd(imageSpans[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
