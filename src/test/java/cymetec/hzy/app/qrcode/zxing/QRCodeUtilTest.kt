/*
 * Round-trips a share URL through QRCodeUtil. The bitmap's pixels go through ZXing's
 * RGBLuminanceSource, HybridBinarizer and QRCodeReader, and the decoded text must equal the input.
 * An empty string yields null instead of a bitmap.
 */
package cymetec.hzy.app.qrcode.zxing

import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QRCodeUtilTest {

    /** The poster QR code reads back as the share URL; with no URL yet there is no code. */
    @Test
    fun posterCodeReadsBackAsTheShareUrl() {
        val url = "http://127.0.0.1:8001/share?type=1&objectId=0&recode=YQ0001"
        val bitmap = QRCodeUtil.createQRCodeBitmap(url, 360)!!
        assertEquals(360, bitmap.width)
        val pixels = IntArray(bitmap.width * bitmap.height)
        // getPixels writes ARGB ints row by row with a stride of the width, the layout
        // RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        assertEquals(url, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)

        assertNull(QRCodeUtil.createQRCodeBitmap("", 360))
    }
}
