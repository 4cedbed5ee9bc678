/*
 * Pins the output of AppUtil, FormatTimeUtil, StringUtil and the date extensions for fixed inputs,
 * running under Robolectric with the app's App class.
 */
package hzy.app.networklibrary.util

import hzy.app.networklibrary.base.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Formatting the screens show (prices, phone numbers, times, photo lists) and the input rules of the login forms.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AppUtilFormatTest {

    @Test
    fun pricesDropZeroDecimals() {
        // Without the flag, zero decimals are dropped, so 12.0 gives 12 while 12.04 keeps both
        // digits; true keeps two decimals, and isHasSplit adds thousands commas.
        assertEquals("12", AppUtil.formatPrice(12.0))
        assertEquals("12.5", AppUtil.formatPrice(12.5))
        assertEquals("12.04", AppUtil.formatPrice(12.04))
        assertEquals("12.00", AppUtil.formatPrice(12.0, true))
        assertEquals("12,345.5", AppUtil.formatPrice(12345.5, isHasSplit = true))
        assertEquals("¥9.9", AppUtil.formatPriceWithRmb(9.9))
        assertEquals("¥1,200.00", AppUtil.formatPriceWithRmb(1200.0, true, true))
        // 1500 becomes 1.5k and 12300 becomes 1.23w, the unit chosen by size.
        assertEquals("1.5k", AppUtil.getFormatNumber(1500))
        assertEquals("1.23w", AppUtil.getFormatNumber(12300))
    }

    @Test
    fun phoneNumbersAreMaskedAndChecked() {
        // Only 11-digit input has its middle four digits masked; shorter input comes back
        // unchanged and null gives an empty string.
        assertEquals("138****5678", AppUtil.hidePhone("13812345678"))
        assertEquals("1234567", AppUtil.hidePhone("1234567"))
        assertEquals("", AppUtil.hidePhone(null))
        // A phone number needs 11 digits starting with 1; a password needs both letters and digits
        // and enough length, abc12 being too short.
        assertTrue(AppUtil.isPhoneNo("13812345678"))
        assertFalse(AppUtil.isPhoneNo("23812345678"))
        assertFalse(AppUtil.isPhoneNo("1381234567"))
        assertTrue(AppUtil.isMatchPwd("abc1234567"))
        assertFalse(AppUtil.isMatchPwd("abcdefghij"))
        assertFalse(AppUtil.isMatchPwd("abc12"))
    }

    @Test
    fun timesAndDates() {
        // The first format always pads hours, so 899 s gives 00:14:59; the second drops hours
        // under one hour, so 330 s gives 05:30.
        assertEquals("00:14:59", FormatTimeUtil.formatTimeMsToHmsEn(899_000L))
        assertEquals("1:02:03", FormatTimeUtil.formatTimeMsToHmsmEn(3_723_000L))
        assertEquals("05:30", FormatTimeUtil.formatTimeMsToHmsmEn(330_000L))
        val sdf = getSimpleDateFormat("yyyy-MM-dd HH:mm")
        val time = sdf.parse("2023-05-06 07:08")!!.time
        assertEquals("2023-05-06 07:08", time.toCustomFormat(sdf))
        // A zero time gives an empty string.
        assertEquals("", AppUtil.getTimeStr(0L))
        val now = System.currentTimeMillis()
        assertEquals("刚刚", now.toSumTimeVod())
        // The extra second keeps each age past its boundary: just over 5 minutes gives 5分钟前, just
        // over 3 days gives 3天前, and the current time gives 刚刚.
        assertEquals("5分钟前", (now - 5 * 60_000L - 1000).toSumTimeVod())
        assertEquals("3天前", (now - 3 * 86_400_000L - 1000).toSumTimeVod())
    }

    @Test
    fun photoListKeepsCommasInsideUrls() {
        // The comma inside 2,3.jpg is not a separator; splits fall only before the next http or /
        // entry.
        assertEquals(
            listOf("http://a.test/1.jpg", "http://a.test/2,3.jpg", "/local/4.jpg"),
            AppUtil.getPhotoRealList("http://a.test/1.jpg,http://a.test/2,3.jpg,/local/4.jpg")
        )
        assertEquals(listOf("http://a.test/x.jpg"), StringUtil.getPhotoRealList("http://a.test/x.jpg"))
        // decode leaves a percent sign followed by non-hex text, and the plus sign, unchanged.
        assertEquals("50%+off", StringUtil.decode("50%+off"))
    }
}
