/*
 * Displays a score in a FrameLayout that inflates a star-rating layout. The Star child is made
 * untouchable once, when the view is built. After that, either showScore overload sets the Star
 * mark from the score and fills the number text, either formatted from the score or as given.
 */
package cymetec.hzy.app.star

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cymetec.hzy.app.R

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

class StarLayout : FrameLayout {

    constructor(mContext: Context, attributeSet: AttributeSet? = null) : super(mContext, attributeSet) {
        init(mContext)
    }

    private lateinit var view: View
    private fun init(mContext: Context) {
        view = LayoutInflater.from(mContext).inflate(R.layout.star_item_star_layout, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // This is done only once; both showScore overloads look the Star up again by id instead of
        // keeping a reference to it.
        findViewById<Star>(R.id.star).setAllowTouch(false)
    }

    fun showScore(score: Double) {
        findViewById<Star>(R.id.star).setMark(score.toFloat())
        findViewById<TextViewApp>(R.id.star_num_text).text = AppUtil.formatPrice(score)
    }

    /**
     * The caller supplies the label text, so it does not need to match the score shown by the
     * stars.
     */
    fun showScore(score: Double, text: String) {
        findViewById<Star>(R.id.star).setMark(score.toFloat())
        findViewById<TextViewApp>(R.id.star_num_text).text = text
    }
}
