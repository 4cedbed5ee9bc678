/*
 * Checks that rich text parsed with MyImageGetter and MyTagHandler turns each image into a
 * clickable span, and that a click opens PreviewImageActivity with every image URL of the text
 * plus the index of the tapped image.
 */
package cymetec.hzy.app.html

import android.text.Html
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.PreviewImageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class MyTagHandlerTest {

    /**
     * A minimal BaseActivity that hosts the TextView and records the activity a click starts.
     */
    class TestActivity : BaseActivity() {
        override fun getLayoutId() = android.R.layout.simple_list_item_1
        override fun getEmptyLayout(): View? = null
        override fun initView() {}
    }

    /** Each image of rich text becomes tappable and opens the large-image preview at its own place in the text. */
    @Test
    fun tappingAnImageOpensThePreviewAtThatImage() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val textView = TextView(activity)
        // MyImageGetter is used through an anonymous subclass; the HTML puts text between the two
        // images, so the second image sits at a later offset than the first.
        val spanned = Html.fromHtml(
            "<p>一<img src=\"http://127.0.0.1/a.png\">二<img src=\"http://127.0.0.1/b.png\"></p>",
            object : MyImageGetter(activity, textView) {}, MyTagHandler(activity, textView)
        ) as Spanned
        val images = spanned.getSpans(0, spanned.length, ImageSpan::class.java)
        val clicks = spanned.getSpans(0, spanned.length, ClickableSpan::class.java)
        assertEquals(2, clicks.size)
        // The second clickable span must start exactly where the second image span starts, which
        // ties each click to its own image.
        assertEquals(spanned.getSpanStart(images[1]), spanned.getSpanStart(clicks[1]))

        clicks[1].onClick(textView)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PreviewImageActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf("http://127.0.0.1/a.png", "http://127.0.0.1/b.png"), intent.getStringArrayListExtra("urls"))
        // Clicking the second image gives position 1, the zero-based index into urls, which lists
        // both images in text order.
        assertEquals(1, intent.getIntExtra("position", -1))
    }
}
