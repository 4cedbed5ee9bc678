/*
 * Turns a string into a square black-and-white QR bitmap. ZXing encodes the content into a bit
 * matrix of the requested size, each set cell becomes a black pixel and each clear cell a white
 * one, and the pixels fill an ARGB_8888 bitmap.
 */
package cymetec.hzy.app.qrcode.zxing

import android.graphics.Bitmap
import android.graphics.Color

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

/**
 * 生成二维码图片
 */
object QRCodeUtil {

    /**
     * @param content 二维码内容
     * @param size 宽高(px)
     * @return 内容为空或生成失败时为null
     */
    fun createQRCodeBitmap(content: String, size: Int): Bitmap? {
        if (content.isEmpty()) {
            return null
        }
        return try {
            // UTF-8 lets non-ASCII content encode, and a margin of 1 keeps a thin quiet border
            // around the code.
            val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
            val bitMatrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
            val pixels = IntArray(size * size)
            for (y in 0 until size) {
                for (x in 0 until size) {
                    // Pixels are laid out row by row. At size 300 the array holds 90 000 values,
                    // and cell x=5, y=2 lands at index 605.
                    pixels[y * size + x] = if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size)
            bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
            null
        }
    }
}
