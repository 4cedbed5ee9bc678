/*
 * Supplies drawables for images in HTML text. getDrawable returns an empty LevelListDrawable at
 * once, and Glide loads the bitmap in the background. When the bitmap arrives it is added as level
 * 1 and sized to the TextView's content width, and the text is set again so the layout picks up
 * the new size.
 */
package cymetec.hzy.app.html

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import hzy.app.networklibrary.base.BaseActivity

/**
 * 富文本中的图片：先返回空的占位，图片加载后按TextView宽度缩放，再刷新文字
 */
open class MyImageGetter(private val context: BaseActivity, private val textView: TextView) : Html.ImageGetter {

    /**
     * Same as the primary constructor, with the arguments in the other order.
     */
    constructor(textView: TextView, context: BaseActivity) : this(context, textView)

    override fun getDrawable(source: String?): Drawable {
        val drawable = LevelListDrawable()
        // An empty source or a finishing activity returns the empty drawable without starting a
        // load.
        if (source.isNullOrEmpty() || context.isFinishing) {
            return drawable
        }
        Glide.with(context).asBitmap().load(source).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // 未布局时按屏幕宽度
                val width = if (textView.width > 0) {
                    textView.width - textView.paddingLeft - textView.paddingRight
                } else {
                    context.resources.displayMetrics.widthPixels - textView.paddingLeft - textView.paddingRight
                }
                // Height keeps the aspect ratio; for example, a 600x400 bitmap drawn 900 wide gets
                // 400*900/600 = 600. Math.max(1, …) keeps a zero-width bitmap from dividing by
                // zero.
                val height = resource.height * width / Math.max(1, resource.width)
                drawable.addLevel(1, 1, BitmapDrawable(context.resources, resource))
                drawable.setBounds(0, 0, width, height)
                drawable.level = 1
                // Setting the same text again makes the TextView lay out again with the new
                // drawable bounds.
                textView.text = textView.text
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
        return drawable
    }
}
