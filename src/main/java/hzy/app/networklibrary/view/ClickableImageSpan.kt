/*
 * An ImageSpan that centres its drawable on the middle of the text line. getSize widens the line's
 * font metrics when the image is taller than the text, and draw offsets the drawable from the
 * baseline to that same centre.
 */
package hzy.app.networklibrary.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * 文字里的图片（题型标签等），和所在行的文字垂直居中
 */
class ClickableImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = drawable.bounds
        if (fm != null) {
            val fontFm = paint.fontMetricsInt
            val fontHeight = fontFm.descent - fontFm.ascent
            val center = fontFm.ascent + fontHeight / 2
            // Example: ascent -40 and descent 10 give a centre of -15. A 60px image widens the
            // metrics to -45 and 15, while a 20px image leaves the font's -40 and 10 unchanged.
            fm.ascent = Math.min(fontFm.ascent, center - rect.height() / 2)
            fm.descent = Math.max(fontFm.descent, center + rect.height() / 2)
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        // The advance width is the drawable's right bound, which equals its width when the bounds
        // start at 0.
        return rect.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val d = drawable
        val fm = paint.fontMetricsInt
        //文字中线
        val transY = y + (fm.ascent + fm.descent) / 2 - d.bounds.height() / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
