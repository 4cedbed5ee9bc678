/*
 * Copies a bitmap into a new ARGB bitmap of the same size, drawn as a rounded rectangle inset by
 * margin, so the margin band and the corners stay transparent.
 */
package hzy.app.networklibrary.util.image

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

/**
 * 圆角图片，margin为四周留白
 */
class RoundedCornersTransformation2(private val radius: Int, private val margin: Int, cornerType: CornerType) {

    enum class CornerType {
        ALL
    }

    fun getRoundBitmap(source: Bitmap?): Bitmap? {
        if (source == null) {
            return null
        }
        val bitmap = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // Margin 10 on a 100×80 source gives the rectangle 10..90 by 10..70; the CLAMP shader
        // keeps source pixels in place, so the edge is cut off, not scaled.
        val rect = RectF(margin.toFloat(), margin.toFloat(), (source.width - margin).toFloat(), (source.height - margin).toFloat())
        Canvas(bitmap).drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        return bitmap
    }
}
