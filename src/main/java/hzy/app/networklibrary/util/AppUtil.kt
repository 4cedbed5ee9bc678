/*
 * Gathers app-wide helpers in one singleton: regex checks for phone numbers, IDs, emails and
 * passwords; screen, density and status-bar measurements read through App.instance() or a passed
 * Context; price and count formatting; and EditText input filters. It also builds SpannableStrings
 * that color keyword or regex matches. Where a TextView gets a link movement method, those spans
 * become clickable and post a SpanClickEvent on the default EventBus, so screens react by
 * subscribing rather than by passing callbacks. Two fields hold state for the whole process:
 * lastClickTime, used by the click throttle, and sRealSizes, a lazily filled cache of the real
 * display size for each orientation. The remaining helpers set up ImmersionBar status-bar styling,
 * draw views into bitmaps, and resolve device identifiers.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.app.ActivityManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.statusbar.ImmersionBar
import hzy.app.networklibrary.view.ClickableImageSpan

import org.greenrobot.eventbus.EventBus

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * A Kotlin object, so lastClickTime and sRealSizes are single instances shared by every caller in
 * the process; all other members keep no state of their own between calls.
 */
object AppUtil {
    private const val CAR_NO = "^(([\u4eac\u6d25\u6caa\u6e1d\u5180\u8c6b\u4e91\u8fbd\u9ed1\u6e58\u7696\u9c81\u65b0\u82cf\u6d59\u8d63\u9102\u6842\u7518\u664b\u8499\u9655\u5409\u95fd\u8d35\u7ca4\u9752\u85cf\u5ddd\u5b81\u743c\u4f7f\u9886][A-Z](([0-9]{5}[DF])|([DF]([A-HJ-NP-Z0-9])[0-9]{4})))|([\u4eac\u6d25\u6caa\u6e1d\u5180\u8c6b\u4e91\u8fbd\u9ed1\u6e58\u7696\u9c81\u65b0\u82cf\u6d59\u8d63\u9102\u6842\u7518\u664b\u8499\u9655\u5409\u95fd\u8d35\u7ca4\u9752\u85cf\u5ddd\u5b81\u743c\u4f7f\u9886][A-Z][A-HJ-NP-Z0-9]{4}[A-HJ-NP-Z0-9\u6302\u5b66\u8b66\u6e2f\u6fb3\u4f7f\u9886]))$"
    /**
     * The local part is built from letter/digit runs that may be followed by a single separator
     * and must end in a letter or digit. The domain has one or more labels that may each hold
     * single hyphens, and it ends in a top-level part of at least two letters.
     */
    private const val EMAIL = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"
    /**
     * Window, in milliseconds, inside which isFastClick reports a second tap as too fast.
     */
    private const val MIN_DELAY_TIME = 300
    /**
     * Eleven digits in total: a leading 1, any two digits, then eight more; for example
     * "13800000000" matches, while a ten- or twelve-digit string does not.
     */
    private const val MOBILE = "^(1[0-9][0-9])\\d{8}$"
    /**
     * Exactly 18 or exactly 15 digits and nothing else, so a value containing any letter fails
     * this check.
     */
    private const val MOBILE_CARD = "(^\\d{18}$)|(^\\d{15}$)"
    /**
     * Lookaheads require at least one digit and one letter; the body allows only letters, digits
     * and '_' with a length of 10 to 20. For example, "abc1234567" passes and "abcdefghij" fails
     * for lack of a digit.
     */
    private const val PWD_PATTERN = "^(?=.*\\d)(?=.*[a-zA-Z])[a-zA-Z0-9_]{10,20}$"
    /**
     * Used with find(), so it only has to occur somewhere in the text: one character outside the
     * u4e00–u9fa5 block (common CJK ideographs), 8 to 12 word characters, then another character
     * outside that block, giving a span of 10 to 14 characters.
     */
    private const val TAO_CODE = "[^\\u4e00-\\u9fa5]\\w{8,12}[^\\u4e00-\\u9fa5]"
    /**
     * A '#' followed by one or more CJK ideographs, letters or digits, with no closing mark; in
     * "#abc def" the match is "#abc". It is the default regex of getMatchContent and
     * setMatchContent.
     */
    const val TOPIC_REGEX = "#[\\u4e00-\\u9fa5a-zA-Z0-9]+"
    /**
     * Optional http/https scheme; the host is either four dot-separated groups of one to three
     * digits or domain labels ending in a one- to ten-letter suffix; then an optional port of up
     * to four digits and an optional path. It is anchored with '$' at the end only, and its letter
     * classes are lowercase, so putUrlClick strips the '$' and compiles it case-insensitively.
     */
    const val URL = "((https|http)://)?(([0-9]{1,3}\\.){3}[0-9]{1,3}|([0-9a-z_!~*'()-]+\\.)*([0-9a-z][0-9a-z-]{0,61})?[0-9a-z]\\.[a-z]{1,10})(:[0-9]{1,4})?((/?)|(/[0-9a-z_!~*'().;?:@&=+$,%#-]+)+/?)$"
    /**
     * Time of the last accepted click; isFastClick moves it forward only when a click passes, so
     * rejected taps do not extend the window.
     */
    private var lastClickTime: Long = 0

    // cached real screen sizes: index 0 portrait, index 1 landscape
    @Volatile
    private var sRealSizes = arrayOfNulls<Point>(2)

    /**
     * Empty input returns false before any regex work; otherwise the whole string must match
     * MOBILE, compiled anew on each call.
     */
    fun isPhoneNo(str: String): Boolean {
        return if (TextUtils.isEmpty(str)) false else isMatches(str, Pattern.compile(MOBILE))
    }

    /**
     * The whole string must satisfy PWD_PATTERN, so surrounding spaces or any symbol other than
     * '_' make it fail.
     */
    fun isMatchPwd(str: String): Boolean {
        return if (TextUtils.isEmpty(str)) false else isMatches(str, Pattern.compile(PWD_PATTERN))
    }

    /**
     * Compiled with CASE_INSENSITIVE, so letters in the plate pattern accept either case.
     */
    fun isCarNo(str: String): Boolean {
        return if (TextUtils.isEmpty(str)) false else isMatches(str, Pattern.compile(CAR_NO, Pattern.CASE_INSENSITIVE))
    }

    /**
     * Only all-digit strings of length 15 or 18 return true; empty or null-like input returns
     * false.
     */
    fun isCardNo(str: String): Boolean {
        return if (TextUtils.isEmpty(str)) false else isMatches(str, Pattern.compile(MOBILE_CARD))
    }

    /**
     * Accepts null and returns false for null or empty input; otherwise a full-string match
     * against EMAIL.
     */
    fun isEmail(str: String?): Boolean {
        return if (TextUtils.isEmpty(str)) false else isMatches(str, Pattern.compile(EMAIL))
    }

    /**
     * Unlike the other checks this uses isFind, so a matching run anywhere inside longer text
     * returns true.
     */
    fun isTaoCode(str: String?): Boolean {
        return if (TextUtils.isEmpty(str)) false else isFind(str, Pattern.compile(TAO_CODE))
    }

    /**
     * matches() requires the entire input to fit the pattern; the empty check repeats the callers'
     * guard so this helper can also take null.
     */
    private fun isMatches(str: String?, regex: Pattern): Boolean {
        return if (TextUtils.isEmpty(str)) false else regex.matcher(str).matches()
    }

    /**
     * find() succeeds on the first matching substring anywhere in the input, which is why
     * isTaoCode works on surrounding text.
     */
    private fun isFind(str: String?, regex: Pattern): Boolean {
        return if (TextUtils.isEmpty(str)) false else regex.matcher(str).find()
    }

    /**
     * For example, with lastClickTime 0: a tap at 1000 ms is accepted and stored; a tap at 1200 ms
     * is 200 ms later, so it is reported fast and nothing is stored; a tap at 1400 ms is 400 ms
     * after 1000, so it is accepted. Because the timestamp is shared, a tap on one control also
     * throttles every other caller.
     */
    fun isFastClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        val isFast = currentTime - lastClickTime < MIN_DELAY_TIME
        if (!isFast) {
            lastClickTime = currentTime
        }
        return isFast
    }

    /**
     * Only forwards to the App instance; the height is stored there, not in this object.
     */
    fun setKeyboardHeight(height: Int) {
        App.instance().setKeyBoardHeight(height)
    }

    /**
     * Returns whatever value App holds, which is the last value passed to setKeyboardHeight
     * through either path.
     */
    fun getKeyBoardHeight(): Int {
        return App.instance().getKeyBoardHeight()
    }

    /**
     * Height of the app's display area from the resource metrics, which can be smaller than the
     * physical display; getRealFullScreenHeight gives the full size.
     */
    fun getDisplayH(): Int {
        return App.instance().resources.displayMetrics.heightPixels
    }

    fun getDisplayW(): Int {
        return App.instance().resources.displayMetrics.widthPixels
    }

    /**
     * getRealMetrics reports the whole physical display, including areas used by system bars,
     * unlike displayMetrics read from resources.
     */
    fun getRealFullScreenHeight(): Int {
        val manager = App.instance().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        manager.defaultDisplay.getRealMetrics(metrics)
        return metrics.heightPixels
    }

    /**
     * Same source as getRealFullScreenHeight, but returns the width in pixels for the current
     * rotation.
     */
    fun getRealFullScreenWidth(): Int {
        val manager = App.instance().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        manager.defaultDisplay.getRealMetrics(metrics)
        return metrics.widthPixels
    }

    /**
     * Looks up the platform's public status_bar_height dimension by name in the "android" package;
     * an identifier of 0 means the resource was not found, and the method then returns 0.
     */
    fun getStatusBarReal(context: Context): Int {
        val identifier = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (identifier > 0) context.resources.getDimensionPixelSize(identifier) else 0
    }

    /**
     * The keyboard is hidden only when the input method is active and some view in the activity
     * has focus, since that view supplies the window token; any exception is printed and
     * swallowed.
     */
    fun hideInput(activity: Activity) {
        try {
            val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (manager.isActive && activity.currentFocus != null) {
                manager.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Processor count minus one, clamped to the range 2..4: 8 cores give 7, then 4; 4 cores give
     * 3; 2 cores give 1, then 2.
     */
    fun getCorePoolSize(): Int {

        val availableProcessor=Runtime.getRuntime().availableProcessors();
        val corePoolSize=availableProcessor-1;
        return Math.max(2,Math.min(corePoolSize,4));
    }

    /**
     * Splits on '/' and, if the last segment is exactly "46", "64", "96" or "132", replaces it
     * with "0"; for example ".../abc/132" becomes ".../abc/0". Any other URL is rebuilt unchanged,
     * and null or empty input returns "".
     */
    fun getWxHeaderUrl(url: String?): String {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        val list = ArrayList<String>()
        list.addAll(url!!.split("/"))
        if (list[list.size - 1] == "46" || list[list.size - 1] == "64"
            || list[list.size - 1] == "96" || list[list.size - 1] == "132"
        ) {
            list[list.size - 1] = "0"
        }
        // Rejoins every segment with a trailing '/' and then drops the final one; because Kotlin's
        // split keeps a trailing empty segment, a URL ending in '/' keeps that slash.
        var s = ""
        for (item in list) {
            s = s + item + "/"
        }
        return s.substring(0, s.length - 1)
    }

    /**
     * Makes the field focusable and moves focus onto it before hiding the keyboard through its
     * window token, so afterwards the field holds focus but the soft keyboard is closed.
     */
    fun hideSoft(view: EditText) {
        try {
            view.isFocusable = true
            view.isFocusableInTouchMode = true
            view.requestFocus()
            val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the currency prefix by passing an HTML entity through Html.fromHtml;
     * formatPriceWithRmb places it before each number it formats.
     */
    fun getRMBTip(): String {
        return Html.fromHtml("&yen").toString()
    }

    /**
     * Picks the fewest decimals that represent the value. For 12.0, the "0" pattern gives "12",
     * which parses back equal, so the result is "12". For 12.5, "0" fails and "0.0" gives "12.5".
     * For 12.25, the last case gives "12.25". With isShowDouble the custom formatDouble is used at
     * once. With isHasSplit, grouping patterns replace it, so 12345.5 becomes "12,345.5".
     */
    fun formatPrice(
        price: Double,
        isShowDouble: Boolean = false,
        formatDouble: DecimalFormat = DecimalFormat("0.00"),
        isHasSplit: Boolean = false
    ): String {
        if (isShowDouble) {
            return formatDouble.format(price)
        }
        val formatFloat = DecimalFormat("0.0")
        val format = DecimalFormat("0")
        if (price == format.format(price).toDouble()) {
            return if (isHasSplit) DecimalFormat("#,###").format(price) else format.format(price)
        }
        if (price == formatFloat.format(price).toDouble()) {
            return if (isHasSplit) DecimalFormat("#,###.0").format(price) else formatFloat.format(price)
        }
        return if (isHasSplit) DecimalFormat("#,###.00").format(price) else formatDouble.format(price)
    }

    /**
     * Same fewest-decimals choice as formatPrice, with the getRMBTip prefix added to every branch.
     * Unlike formatPrice, here isShowDouble combined with isHasSplit still groups thousands
     * through "#,###.00".
     */
    fun formatPriceWithRmb(price: Double, isShowDouble: Boolean = false, isHasSplit: Boolean = false): String {
        val formatDouble = DecimalFormat("0.00")
        if (isShowDouble) {
            if (isHasSplit) {
                return getRMBTip() + DecimalFormat("#,###.00").format(price)
            }
            return getRMBTip() + formatDouble.format(price)
        }
        val formatFloat = DecimalFormat("0.0")
        val format = DecimalFormat("0")
        if (price == format.format(price).toDouble()) {
            if (isHasSplit) {
                return getRMBTip() + DecimalFormat("#,###").format(price)
            }
            return getRMBTip() + format.format(price)
        }
        if (price == formatFloat.format(price).toDouble()) {
            if (isHasSplit) {
                return getRMBTip() + DecimalFormat("#,###.0").format(price)
            }
            return getRMBTip() + formatFloat.format(price)
        }
        if (isHasSplit) {
            return getRMBTip() + DecimalFormat("#,###.00").format(price)
        }
        return getRMBTip() + formatDouble.format(price)
    }

    /**
     * Null or empty text shows a fixed toast and returns without touching the clipboard; otherwise
     * the text is put on the clipboard and the caller's toast message is shown.
     */
    fun copy(mContext: BaseActivity, url: String?, toast: String) {
        if (url.isNullOrEmpty())
        {
            mContext.showToast("数据为空，不可复制")
            return
        }

        var cmb:ClipboardManager=mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cmb.setText(url);
        mContext.showToast(toast)
    }

    /**
     * Reads ANDROID_ID through Settings.System with the application's ContentResolver and turns a
     * null result into "", so callers always get a non-null string; the value is also logged.
     */
    fun getAndroidId(): String {
        val androidId = Settings.System.getString(App.instance().contentResolver, Settings.System.ANDROID_ID) ?: ""
        LogUtil.show("androidId:$androidId", "设备信息")
        return androidId
    }

    /**
     * Falls back to the Android ID at each step: when there is no telephony service, when
     * READ_PHONE_STATE is not granted, or when the device ID comes back empty. API 26 and above
     * read imei, older versions read deviceId. A SecurityException becomes an empty value, so it
     * also ends in the fallback, and the result is never null.
     */
    fun getPhoneIMEI(): String {
        val androidId = getAndroidId()
        val systemService = App.instance().getSystemService(Context.TELEPHONY_SERVICE) ?: return androidId
        val manager = systemService as TelephonyManager
        if (ActivityCompat.checkSelfPermission(App.instance(), "android.permission.READ_PHONE_STATE")
            != PackageManager.PERMISSION_GRANTED
        ) {
            return androidId
        }
        val imei = try {
            if (Build.VERSION.SDK_INT >= 26) {
                manager.imei ?: ""
            } else {
                manager.deviceId ?: ""
            }
        } catch (e: SecurityException) {
            ""
        }
        LogUtil.show("deviceId: $imei   androidId:$androidId", "设备信息")
        return if (TextUtils.isEmpty(imei)) androidId else imei
    }

    /**
     * Stores the value on the App instance; nothing in this object reads it back.
     */
    fun setPhoneIMEI(imei: String) {
        App.instance().setPhoneIMEI(imei)
    }

    /**
     * A density of 0 or less is treated as 1. Adding 0.5 before truncating rounds positive results
     * to the nearest integer: 5 dp at density 1.5 gives 7.5 + 0.5 = 8, while 6 dp at density 3
     * gives 18.5, which truncates to 18.
     */
    fun dp2px(dpValue: Float): Int {
        val density = App.instance().resources.displayMetrics.density
        return (dpValue * (if (density <= 0f) 1f else density) + 0.5f).toInt()
    }

    /**
     * Inverse of dp2px with the same density guard and rounding: 100 px at density 3 gives 33.33 +
     * 0.5, which truncates to 33.
     */
    fun px2dp(pxValue: Float): Int {
        val density = App.instance().resources.displayMetrics.density
        return (pxValue / (if (density <= 0f) 1f else density) + 0.5f).toInt()
    }

    /**
     * Null or empty input returns "" without encoding; otherwise it applies UTF-8 form encoding,
     * where a space becomes '+'.
     */
    @Throws(UnsupportedEncodingException::class)
    fun encode(content: String?): String {
        if (content.isNullOrEmpty()) {
            return ""
        }
        return URLEncoder.encode(content, "UTF-8")
    }

    /**
     * Null or empty returns "" first, so the later result!! always sees a value. For
     * "50%+off%20now", the lone '%' becomes "%25" and '+' becomes "%2B", giving
     * "50%25%2Boff%20now", which decodes to "50%+off now".
     */
    fun decode(content: String?): String {
        if (TextUtils.isEmpty(content)) {
            return ""
        }
        var result = content
        try {
            // escape a lone '%' and keep '+' so that URLDecoder neither fails nor turns '+' into a space
            result = result?.replace(Regex("%(?![0-9a-fA-F]{2})"), "%25")
            result = result?.replace(Regex("\\+"), "%2B")
            result = URLDecoder.decode(result, "UTF-8")
        } catch (e: Exception) {
            // keep the text as it is
        }
        return result!!
    }

    /**
     * A view that has not been laid out reports 0 size, so it is measured with measure(0, 0), an
     * UNSPECIFIED spec, to get its wrapped size; if either side is still 0 the method returns
     * null. The view is then laid out at the origin so the drawing cache uses that size.
     */
    fun loadBitmapFromView(view: View): Bitmap? {
        var width = view.width
        var height = view.height
        if (width == 0 || height == 0) {
            view.measure(0, 0)
            width = view.measuredWidth
            height = view.measuredHeight
        }
        if (width == 0 || height == 0) {
            return null
        }
        view.layout(0, 0, width, height)
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache()
        var bitmap: Bitmap? = view.drawingCache
        // When the drawing cache cannot be built, the view is drawn by hand onto a white RGB_565
        // bitmap of the same size, so transparent areas come out white.
        if (bitmap == null) {
            LogUtil.show("=====view.getDrawingCache为null======", "bitmap")
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap!!)
            canvas.drawColor(Color.WHITE)
            view.layout(0, 0, width, height)
            view.draw(canvas)
        } else {
            LogUtil.show("=====view.getDrawingCache不为空======", "bitmap")
        }
        return bitmap
    }

    /**
     * The bitmap is widthSpace pixels wider than the view (6 dp by default). Since the view is
     * drawn at x = 0, that extra strip on the right stays white. No null is returned here: a fresh
     * bitmap is always created.
     */
    fun loadBitmapFromViewByCanvas(view: View, widthSpace: Int = dp2px(6f)): Bitmap {
        var width = view.width
        var height = view.height
        if (view.width == 0 || view.height == 0) {
            view.measure(0, 0)
            width = view.measuredWidth
            height = view.measuredHeight
        }
        val bmp = Bitmap.createBitmap(widthSpace + width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bmp)
        canvas.drawColor(Color.WHITE)
        view.layout(0, 0, width, height)
        view.draw(canvas)
        return bmp
    }

    /**
     * Returns null for a null bitmap; otherwise it wraps the bitmap with the context's resources
     * so density scaling applies.
     */
    fun getBitmapDrawable(mContext: Context, bitmap: Bitmap?): Drawable? {
        if (bitmap == null) {
            return null
        }
        return BitmapDrawable(mContext.resources, bitmap)
    }

    /**
     * Sets the drawable's bounds to its intrinsic size, then prepends one space and places
     * ClickableImageSpan over index 0..1, so the image takes that space's place. With a null
     * drawable the text is returned with no leading space.
     */
    fun textViewDrawLeft(text: String?, drawable: Drawable?): SpannableString {
        if (drawable == null) {
            return SpannableString(text ?: "")
        }
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val spannableString = SpannableString(" " + (text ?: ""))
        spannableString.setSpan(ClickableImageSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * Prepends two spaces but spans only the first, so one visible space remains between the image
     * and the text. The drawable is loaded by resource id, and its bounds are set to its intrinsic
     * size.
     */
    fun textViewDrawLeft(mContext: Context, text: String?, resource: Int): SpannableString {
        val drawable = mContext.resources.getDrawable(resource)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val spannableString = SpannableString("  " + (text ?: ""))
        spannableString.setSpan(ClickableImageSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * Runs only when both the bar and the context are non-null. fitsSystemWindows(false) lets
     * content draw under the status bar, and init() applies the settings chosen above it, so it
     * must come last. The view is then passed to viewSetLayoutParamsMarginLinear with the status
     * bar height as its second value.
     */
    fun setFullScreenAndMarginImmersion(
        immersionBar: ImmersionBar?,
        mContext: Context?,
        view: View,
        isTransStatusBar: Boolean = false,
        isBlackFont: Boolean = true,
        statusBarColor: Int = R.color.white,
        isKeyboardEnable: Boolean = true
    ) {
        if (immersionBar != null && mContext != null) {
            val bar = immersionBar.fitsSystemWindows(false)
            if (isTransStatusBar) {
                bar.transparentStatusBar()
            } else {
                bar.statusBarColor(statusBarColor)
            }
            if (isBlackFont) {
                bar.statusBarDarkFont(true, 0.2f)
            } else {
                bar.statusBarDarkFont(false)
            }
            if (!isKeyboardEnable) {
                bar.keyboardEnable(false, 50)
            }
            bar.init()
            viewSetLayoutParamsMarginLinear(view, 0, getStatusHeight(mContext), 0, 0)
        }
    }

    /**
     * Same status-bar setup as setFullScreenAndMarginImmersion, without moving any view, and with
     * a transparent status bar by default.
     */
    fun setFullScreenImmersion(
        immersionBar: ImmersionBar?,
        mContext: Context?,
        isTransStatusBar: Boolean = true,
        isBlackFont: Boolean = true,
        statusBarColor: Int = R.color.white,
        isKeyboardEnable: Boolean = true
    ) {
        if (immersionBar != null && mContext != null) {
            val bar = immersionBar.fitsSystemWindows(false)
            if (isTransStatusBar) {
                bar.transparentStatusBar()
            } else {
                bar.statusBarColor(statusBarColor)
            }
            if (isBlackFont) {
                bar.statusBarDarkFont(true, 0.2f)
            } else {
                bar.statusBarDarkFont(false)
            }
            if (!isKeyboardEnable) {
                bar.keyboardEnable(false, 48)
            }
            bar.init()
        }
    }

    /**
     * Uses fitsSystemWindows(true) and always sets a solid status bar color, so content stays
     * below the status bar; only the bar itself needs to be non-null.
     */
    fun setImmersion(
        immersionBar: ImmersionBar?,
        isBlackFont: Boolean = true,
        statusBarColor: Int = R.color.white,
        isKeyboardEnable: Boolean = true
    ) {
        if (immersionBar == null) {
            return
        }
        val bar = immersionBar.fitsSystemWindows(true)
        bar.statusBarColor(statusBarColor)
        if (isBlackFont) {
            bar.statusBarDarkFont(true, 0.2f)
        } else {
            bar.statusBarDarkFont(false)
        }
        if (!isKeyboardEnable) {
            bar.keyboardEnable(false, 48)
        }
        bar.init()
    }

    /**
     * Returns 0 below API 19; from 19 on it uses the platform dimension lookup in
     * getStatusBarReal.
     */
    fun getStatusHeight(mContext: Context): Int {
        return if (Build.VERSION.SDK_INT >= 19) getStatusBarReal(mContext) else 0
    }

    /**
     * Parses a JSON array of strings with Gson; for example, '["a","b"]' gives [a, b]. Malformed
     * input, or any exception during parsing or copying, is printed and leaves the list empty. The
     * result is never null.
     */
    fun getPhotoRealListFromJson(json: String?): ArrayList<String> {
        val list = ArrayList<String>()
        if (!json.isNullOrEmpty()) {
            try {
                val photoList: ArrayList<String> =
                    Gson().fromJson(json, object : TypeToken<ArrayList<String>>() {}.type)
                list.addAll(photoList)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return list
    }

    // splits on ',' but keeps commas that belong to one url (a new url starts with "http" or "/")
    fun getPhotoRealList(picture: String?): ArrayList<String> {
        val list = ArrayList<String>()
        if (TextUtils.isEmpty(picture)) {
            return list
        }
        val split = picture!!.split(",")
        var s = ""
        for (i in split.indices) {
            s = if (s.isEmpty()) split[i] else s + "----------" + split[i]
            var url = split[i]
            if (url.startsWith("http", true) || url.startsWith("/", true)) {
                var j = i + 1
                if (j <= split.size - 1) {
                    while (j < split.size) {
                        val next = split[j]
                        if (next.startsWith("http", true) || next.startsWith("/", true)) {
                            break
                        }
                        url = "$url,$next"
                        j++
                    }
                }
                list.add(url)
            }
        }
        return list
    }

    /**
     * The keyword is wrapped in Pattern.quote, so characters such as '.' or '(' match literally,
     * and matching is case-sensitive. Every occurrence is colored, and color is a color resource
     * id resolved through the context. Empty text gives an empty string; an empty keyword gives
     * the text unstyled.
     */
    fun putStrSearch(context: Context, keyword: String?, strtext: CharSequence?, color: Int): SpannableString {
        if (TextUtils.isEmpty(strtext)) {
            return SpannableString("")
        }
        val spannableString = SpannableString(strtext)
        if (TextUtils.isEmpty(keyword)) {
            return spannableString
        }
        val matcher = Pattern.compile(Pattern.quote(keyword)).matcher(spannableString)
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            spannableString.setSpan(
                ForegroundColorSpan(context.resources.getColor(color)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }

    /**
     * Same matching as the three-argument putStrSearch; with isBold each colored match also gets a
     * bold StyleSpan over the same range.
     */
    fun putStrSearch(
        context: Context,
        keyword: String?,
        strtext: CharSequence?,
        color: Int,
        isBold: Boolean
    ): SpannableString {
        if (TextUtils.isEmpty(strtext)) {
            return SpannableString("")
        }
        val spannableString = SpannableString(strtext)
        if (TextUtils.isEmpty(keyword)) {
            return spannableString
        }
        val matcher = Pattern.compile(Pattern.quote(keyword)).matcher(spannableString)
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            spannableString.setSpan(
                ForegroundColorSpan(context.resources.getColor(color)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            if (isBold) {
                spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return spannableString
    }

    /**
     * The loop test calls find() before checking the flag, so with isOnlyFirst the second match is
     * found but the loop exits before styling it. For example, keyword "ab" in "abxab" styles only
     * 0..2; without isOnlyFirst both occurrences are styled.
     */
    fun putStrSearch(
        context: Context,
        keyword: String?,
        strtext: CharSequence?,
        color: Int,
        isBold: Boolean,
        isOnlyFirst: Boolean
    ): SpannableString {
        if (TextUtils.isEmpty(strtext)) {
            return SpannableString("")
        }
        val spannableString = SpannableString(strtext)
        if (TextUtils.isEmpty(keyword)) {
            return spannableString
        }
        val matcher = Pattern.compile(Pattern.quote(keyword)).matcher(spannableString)
        var isFirst = true
        while (matcher.find() && (!isOnlyFirst || isFirst)) {
            isFirst = false
            val start = matcher.start()
            val end = matcher.end()
            spannableString.setSpan(
                ForegroundColorSpan(context.resources.getColor(color)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            if (isBold) {
                spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return spannableString
    }

    /**
     * Only the first occurrence of the keyword gets a clickable, non-underlined span and a color
     * span. A click posts SpanClickEvent(eventType, id, name), carrying the name argument rather
     * than the matched text. The TextView receives LongClickAbleLinkMovementMethod only when id is
     * non-zero.
     */
    fun SingleKeyWordClickToUserInfo(
        textView: TextView,
        context: Context,
        keyword: String,
        strtext: CharSequence,
        color: Int,
        name: String,
        id: Int,
        eventType: String
    ): SpannableString {
        if (TextUtils.isEmpty(strtext)) {
            return SpannableString("")
        }
        if (id != 0) {
            textView.movementMethod = LongClickAbleLinkMovementMethod.getInstance()
        }
        val spannableString = SpannableString(strtext)
        if (TextUtils.isEmpty(keyword)) {
            return spannableString
        }
        val matcher = Pattern.compile(Pattern.quote(keyword)).matcher(spannableString)
        var isFind = false
        while (matcher.find() && !isFind) {
            isFind = true
            val start = matcher.start()
            val end = matcher.end()
            LogUtil.show(
                "=====matcher.find():" + matcher.find() + "===isFind:true==start:" + start + "===end:" + end,
                "matcher"
            )
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    EventBus.getDefault().post(SpanClickEvent(eventType, id, name))
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(
                ForegroundColorSpan(context.resources.getColor(color)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }

    /**
     * keyword[i] pairs with ids[i] by index, so when ids is non-empty it must be at least as long
     * as keyword. A non-zero id makes every occurrence of that keyword clickable and posts the
     * keyword itself as content. An id of 0, or no ids at all, leaves the matches colored but not
     * clickable. Empty keyword strings are skipped.
     */
    fun putStrMultiAte(
        textView: TextView?,
        context: Context,
        keyword: Array<String>?,
        ids: Array<Int>?,
        strtext: CharSequence,
        eventType: String,
        color: Int
    ): SpannableString {
        if (TextUtils.isEmpty(strtext)) {
            return SpannableString("")
        }
        if (ids != null && ids.isNotEmpty() && textView != null) {
            textView.movementMethod = LongClickAbleLinkMovementMethod.getInstance()
        }
        val spannableString = SpannableString(strtext)
        if (keyword != null && keyword.isNotEmpty()) {
            for (index in keyword.indices) {
                if (keyword[index].isNotEmpty()) {
                    val matcher = Pattern.compile(Pattern.quote(keyword[index])).matcher(spannableString)
                    while (matcher.find()) {
                        val start = matcher.start()
                        val end = matcher.end()
                        if (ids != null && ids.isNotEmpty()) {
                            LogUtil.show("===========" + ids[index])
                            val id = ids[index]
                            if (id != 0) {
                                spannableString.setSpan(object : ClickableSpan() {
                                    override fun onClick(widget: View) {
                                        EventBus.getDefault().post(SpanClickEvent(eventType, id, keyword[index]))
                                    }

                                    override fun updateDrawState(ds: TextPaint) {
                                        ds.isUnderlineText = false
                                    }
                                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                        }
                        spannableString.setSpan(
                            ForegroundColorSpan(context.resources.getColor(color)),
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
        }
        return spannableString
    }

    /**
     * Returns every match in order of appearance, keeping duplicates; for "#a b #c #a" with the
     * default regex the result is ["#a", "#c", "#a"]. The regex is used as given, not quoted, and
     * null or empty content gives an empty list.
     */
    fun getMatchContent(content: CharSequence?, regex: String = TOPIC_REGEX): ArrayList<String> {
        val list = ArrayList<String>()
        if (content != null && content.isNotEmpty()) {
            val matcher = Pattern.compile(regex).matcher(content)
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                val matcherStr = content.subSequence(start, end)
                list.add(matcherStr.toString())
                LogUtil.show("正则匹配 start:" + start + "  end:" + end + "   matcherStr:" + matcherStr + "  regex:" + regex)
            }
        }
        return list
    }

    /**
     * Match offsets come from content but the spans go onto editable, so both must hold the same
     * text for the colors to land on the right characters. Earlier spans on the editable are left
     * in place.
     */
    fun setMatchContent(
        context: Context,
        content: CharSequence?,
        editable: Editable?,
        color: Int,
        regex: String = TOPIC_REGEX
    ) {
        if (content != null && content.isNotEmpty() && editable != null) {
            val matcher = Pattern.compile(regex).matcher(content)
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                val matcherStr = content.subSequence(start, end)
                editable.setSpan(
                    ForegroundColorSpan(context.resources.getColor(color)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                LogUtil.show("正则匹配 start:" + start + "  end:" + end + "   matcherStr:" + matcherStr + "  regex:" + regex)
            }
        }
    }

    /**
     * Combines the pairing rules of the seven-argument putStrMultiAte with optional bold.
     * isOnlyFirst applies to each keyword separately, so every keyword still styles its own first
     * occurrence.
     */
    fun putStrMultiAte(
        textView: TextView?,
        context: Context,
        keyword: Array<String>?,
        ids: Array<Int>?,
        strtext: CharSequence,
        eventType: String,
        color: Int,
        isBold: Boolean,
        isOnlyFirst: Boolean = false
    ): SpannableString {
        if (TextUtils.isEmpty(strtext)) {
            return SpannableString("")
        }
        if (ids != null && ids.isNotEmpty() && textView != null) {
            textView.movementMethod = LongClickAbleLinkMovementMethod.getInstance()
        }
        val spannableString = SpannableString(strtext)
        if (keyword != null && keyword.isNotEmpty()) {
            for (index in keyword.indices) {
                if (keyword[index].isNotEmpty()) {
                    val matcher = Pattern.compile(Pattern.quote(keyword[index])).matcher(spannableString)
                    var isFirst = true
                    while (matcher.find() && (!isOnlyFirst || isFirst)) {
                        isFirst = false
                        val start = matcher.start()
                        val end = matcher.end()
                        if (ids != null && ids.isNotEmpty()) {
                            LogUtil.show("===========" + ids[index])
                            val id = ids[index]
                            if (id != 0) {
                                spannableString.setSpan(object : ClickableSpan() {
                                    override fun onClick(widget: View) {
                                        EventBus.getDefault().post(SpanClickEvent(eventType, id, keyword[index]))
                                    }

                                    override fun updateDrawState(ds: TextPaint) {
                                        ds.isUnderlineText = false
                                    }
                                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                        }
                        spannableString.setSpan(
                            ForegroundColorSpan(context.resources.getColor(color)),
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        if (isBold) {
                            spannableString.setSpan(
                                StyleSpan(Typeface.BOLD),
                                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }
            }
        }
        return spannableString
    }

    fun putUrlClick(
        textView: TextView,
        context: Context,
        strtext: CharSequence,
        color: Int,
        eventType: String
    ): SpannableString {
        if (TextUtils.isEmpty(strtext)) {
            return SpannableString("")
        }
        val spannableString = SpannableString(strtext)
        try {
            val matcher = Pattern.compile(URL.removeSuffix("$") + "(?![0-9a-z_!~*'().;?:@&=+\$,%#/-])", Pattern.CASE_INSENSITIVE).matcher(spannableString)
            while (matcher.find()) {
                textView.movementMethod = LongClickAbleLinkMovementMethod.getInstance()
                val start = matcher.start()
                val end = matcher.end()
                val textColor = context.resources.getColor(color)
                spannableString.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        EventBus.getDefault().post(SpanClickEvent(eventType, 0, strtext.subSequence(start, end).toString()))
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = textColor
                        ds.isUnderlineText = false
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(
                    ForegroundColorSpan(context.resources.getColor(color)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return spannableString
    }

    /**
     * An empty source, as in deletions, passes; otherwise the whole inserted chunk must be
     * letters, digits or CJK ideographs, or the entire chunk is dropped.
     */
    private fun getInputFilter(): InputFilter {
        val regex = "^[a-zA-Z0-9\\u4e00-\\u9fa5]+$"
        return InputFilter { source, _, _, _, _, _ ->
            if (source.isEmpty() || Pattern.matches(regex, source)) null else ""
        }
    }

    /**
     * Returning null keeps the input and "" discards it, so pasting "ab-c" drops all four
     * characters, not just the '-'.
     */
    fun getInputFilterPwd(): InputFilter {
        return InputFilter { source, _, _, _, _, _ ->
            if (Pattern.matches("[a-zA-Z0-9_]*", source)) null else ""
        }
    }

    /**
     * Rejects an inserted chunk as soon as isEmojiSource finds one qualifying character in it.
     */
    fun getInputFilterEmoji(): InputFilter {
        return InputFilter { source, _, _, _, _, _ ->
            if (isEmojiSource(source)) "" else null
        }
    }

    /**
     * Assigning the array replaces any filters the field already had; the emoji filter runs first,
     * then the length cap.
     */
    fun setInputFilterEmoji(edittext: EditText, length: Int) {
        edittext.filters = arrayOf(
            InputFilter { source, _, _, _, _, _ -> if (isEmojiSource(source)) "" else null },
            InputFilter.LengthFilter(length)
        )
    }

    // surrogate pairs and other symbols are treated as emoji
    private fun isEmojiSource(source: CharSequence): Boolean {
        // Any one surrogate or OTHER_SYMBOL character rejects the whole chunk, so pasting "hi"
        // followed by an emoji drops the "hi" as well.
        return source.any {
            val type = Character.getType(it)
            type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()
        }
    }

    /**
     * Replaces every existing filter with the length cap alone, so any earlier emoji or digit
     * filter set by these helpers is removed.
     */
    fun setLengthInputFilter(edittext: EditText, length: Int) {
        edittext.filters = arrayOf(InputFilter.LengthFilter(length))
    }

    /**
     * Only a lone '.' typed into text that already holds one is rejected; for example, typing '.'
     * into "1.5" does nothing. The length is capped at 8, and this assignment replaces earlier
     * filters.
     */
    fun setFloatEdittext(edittext: EditText) {
        edittext.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        edittext.filters = arrayOf(
            InputFilter { source, _, _, dest, _, _ ->
                if (source.toString() == "." && dest.toString().contains(".")) "" else null
            },
            InputFilter.LengthFilter(8)
        )
    }

    /**
     * Same single-point check as the one-argument setFloatEdittext, with the length cap supplied
     * by the caller.
     */
    fun setFloatEdittext(edittext: EditText, maxLength: Int) {
        edittext.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        edittext.filters = arrayOf(
            InputFilter { source, _, _, dest, _, _ ->
                if (source.toString() == "." && dest.toString().contains(".")) "" else null
            },
            InputFilter.LengthFilter(maxLength)
        )
    }

    /**
     * The filter drops any inserted chunk that contains a non-digit, on top of the numeric
     * keyboard type; the length is capped at 11.
     */
    fun setNumberEdittext(edittext: EditText) {
        edittext.inputType = InputType.TYPE_CLASS_NUMBER
        edittext.filters = arrayOf(
            InputFilter { source, _, _, _, _, _ ->
                if (Pattern.matches("[0-9]*", source)) null else ""
            },
            InputFilter.LengthFilter(11)
        )
    }

    /**
     * Same digit-only filter as the one-argument setNumberEdittext, with the caller's length cap.
     */
    fun setNumberEdittext(edittext: EditText, maxLength: Int) {
        edittext.inputType = InputType.TYPE_CLASS_NUMBER
        edittext.filters = arrayOf(
            InputFilter { source, _, _, _, _, _ ->
                if (Pattern.matches("[0-9]*", source)) null else ""
            },
            InputFilter.LengthFilter(maxLength)
        )
    }

    /**
     * Same filters and input type as the two-argument setNumberEdittext.
     */
    fun setNumberEditNoLimit(edittext: EditText, maxLength: Int) {
        edittext.inputType = InputType.TYPE_CLASS_NUMBER
        edittext.filters = arrayOf(
            InputFilter { source, _, _, _, _, _ ->
                if (Pattern.matches("[0-9]*", source)) null else ""
            },
            InputFilter.LengthFilter(maxLength)
        )
    }

    /**
     * Counts only the difference in calendar years and ignores month and day, so a birth in
     * December of one year, checked in January of the next, gives 1. A birthday later than now
     * gives 0.
     */
    fun getAgeByBirth(birthday: Date): Int {
        var age = 0
        try {
            val now = Calendar.getInstance()
            now.time = Date()
            val birth = Calendar.getInstance()
            birth.time = birthday
            if (!birth.after(now)) {
                age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
            }
        } catch (e: Exception) {
        }
        return age
    }

    // blends every pixel with a white background
    fun changeColor(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) {
            return null
        }
        val width = bitmap.width
        val height = bitmap.height
        // Pixels are stored row by row, so index equals y * width + x, the layout createBitmap
        // expects for a stride of width. The output is always a new, fully opaque ARGB_8888
        // bitmap.
        val colors = IntArray(width * height)
        var index = 0
        for (y in 0 until height) {
            for (x in 0 until width) {
                colors[index] = getMixtureWhite(bitmap.getPixel(x, y))
                index++
            }
        }
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888)
    }

    /**
     * Composites the pixel over an opaque white background one channel at a time; Color.rgb drops
     * alpha, so the result is opaque.
     */
    private fun getMixtureWhite(color: Int): Int {
        val alpha = Color.alpha(color)
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return Color.rgb(
            getSingleMixtureWhite(red, alpha),
            getSingleMixtureWhite(green, alpha),
            getSingleMixtureWhite(blue, alpha)
        )
    }

    private fun getSingleMixtureWhite(color: Int, alpha: Int): Int {
        // Computes c * a / 255 + (255 - a): red 200 at alpha 128 gives 25600 / 255 = 100, plus
        // 127, which is 227. Alpha 0 gives pure white (255) and alpha 255 keeps the channel
        // unchanged.
        val result = color * alpha / 255 + 255 - alpha
        return if (result <= 255) result else 255
    }

    /**
     * Only services from this app's own package are checked, and the name must equal the
     * component's full class name, package included. An empty name returns false.
     */
    fun isServiceRunning(context: Context, ServiceName: String): Boolean {
        if (TextUtils.isEmpty(ServiceName)) {
            return false
        }
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningService =
            manager.getRunningServices(Int.MAX_VALUE) as List<ActivityManager.RunningServiceInfo>
        for (i in 0 until runningService.size) {
            if (runningService[i].service.packageName == context.packageName) {
                if (runningService[i].service.className == ServiceName) {
                    return true
                }
            }
        }
        return false
    }

    private fun isMarketInstalled(context: BaseActivity): Boolean {
        val intent = Intent()
        intent.data = Uri.parse("market://details?id=android.browser")
        return context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size != 0
    }

    /**
     * Opens this app's own market details page in a new task. It shows a toast instead when no
     * market is detected, when no activity resolves the intent, or when starting it throws.
     */
    fun goToMarket(context: BaseActivity) {
        if (!isMarketInstalled(context)) {
            context.showToast("您的手机没有安装应用市场")
            return
        }
        try {
            val uri = Uri.parse("market://details?id=" + context.packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {
                context.showToast("应用市场中未找到该APP")
            }
        } catch (e: Exception) {
            context.showToast("手机没有安装应用市场")
        }
    }

    /**
     * Null entries are skipped and the names are joined with split, "、" by default. The first name
     * is taken whenever the accumulated string is still empty, so names "A" and "B" give "A、B".
     */
    fun getSplitStrKindName(list: ArrayList<KindInfoBean>?, split: String = "、"): String {
        var s = ""
        if (list != null && !list.isEmpty()) {
            for (bean in list) {
                if (bean != null) {
                    if (s.isEmpty()) {
                        s = bean.name
                        continue
                    }
                    s = s + split + bean.name
                }
            }
        }
        return s
    }

    /**
     * Same joining as getSplitStrKindName, but on ids with ',' by default: ids 3 and 7 give "3,7",
     * and a null or empty list gives "".
     */
    fun getSplitStrKindId(list: ArrayList<KindInfoBean>?, split: String = ","): String {
        var s = ""
        if (list != null && !list.isEmpty()) {
            for (bean in list) {
                if (bean != null) {
                    if (s.isEmpty()) {
                        s = bean.id.toString()
                        continue
                    }
                    s = s + split + bean.id
                }
            }
        }
        return s
    }

    /**
     * Returns the duration metadata as an integer. The retriever is released in finally even when
     * reading fails, and any failure, such as a bad path or missing metadata, returns 0.
     */
    fun getLocalVideoDuration(videoPath: String): Int {
        return try {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(videoPath)
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toInt()
            } finally {
                retriever.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * An empty number shows a toast and returns. Otherwise the ACTION_CALL intent, which places
     * the call directly, is started only from superPermission, the callback handed to
     * StringUtil.requestPermissions together with CALL_PHONE.
     */
    fun callPhoneToActivity(mContext: BaseActivity, phoneNum: String?) {
        if (TextUtils.isEmpty(phoneNum)) {
            mContext.showToast(mContext.getString(R.string.shoujihao_kong_str))
            return
        }
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun superPermission() {
                val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNum"))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                mContext.startActivity(intent)
            }
        }, "android.permission.CALL_PHONE")
    }

    /**
     * Strings longer than 7 characters keep their first 3 and last 4 characters around "****":
     * "13812345678" becomes "138****5678", and "12345678" becomes "123****5678". Shorter input is
     * returned unchanged, and null becomes "".
     */
    fun hidePhone(account: String?): String {
        var phone = account ?: ""
        if (phone.length > 7) {
            phone = StringBuilder().append(phone.subSequence(0, 3)).append("****")
                .append(phone.substring(phone.length - 4)).toString()
        }
        return phone
    }

    /**
     * Returns the first 3 characters only when the string is longer than 7; otherwise the input is
     * returned as is, with null turned into "".
     */
    fun getPhoneFirst(account: String?): String {
        var phone = account ?: ""
        if (phone.length > 7) {
            phone = phone.substring(0, 3)
        }
        return phone
    }

    /**
     * Returns the last 4 characters only when the string is longer than 7; otherwise the input is
     * returned as is, with null turned into "".
     */
    fun getPhoneLast(account: String?): String {
        var phone = account ?: ""
        if (phone.length > 7) {
            phone = phone.substring(phone.length - 4)
        }
        return phone
    }

    /**
     * The text is accepted when it is non-empty, neither starts nor ends with '.', is not exactly
     * "0" when isAllowZero is false, and parses as a Double. So "12." and ".5" fail, while "1e3"
     * and "0.0" pass. Every failing path shows hintText as a toast when hintText is non-empty.
     */
    fun getContentIsNumber(
        mContext: BaseActivity,
        content_edit: EditText,
        hintText: String?,
        isAllowZero: Boolean = true
    ): Boolean {
        if (content_edit.text.isNullOrEmpty()) {
            if (!hintText.isNullOrEmpty()) {
                mContext.showToast(hintText)
            }
            return false
        }
        val content = content_edit.text.toString()
        if (!content.startsWith(".") && !content.endsWith(".") && (isAllowZero || content != "0")) {
            try {
                val number = content.toDouble()
                LogUtil.show("number：$number", "数据")
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                if (!hintText.isNullOrEmpty()) {
                    mContext.showToast(hintText)
                }
                return false
            }
        }
        if (!hintText.isNullOrEmpty()) {
            mContext.showToast(hintText)
        }
        return false
    }

    fun saveLoginedAccount(mContext: Context, info: LoginInfoBean) {
        mContext.setLoginedAccount("")
    }

    /**
     * Returns a new formatter on each call with the fixed Locale.CHINA, so callers do not share
     * one instance.
     */
    fun getSimpleDateFormat(format: String = "yyyy年MM月dd日"): SimpleDateFormat {
        return SimpleDateFormat(format, Locale.CHINA)
    }

    /**
     * Formats the epoch-millisecond value with whatever pattern, locale and time zone the given
     * formatter carries.
     */
    fun toCustomFormat(time: Long, sdf: SimpleDateFormat): String {
        return sdf.format(Date(time))
    }

    /**
     * The filter checks the text as it would look after the edit: dest with its [dstart, dend)
     * range replaced by the inserted slice of source. For example, with maxDecimalLength 1, typing
     * "4" after "12.3" gives "12.34", which has two decimals and is rejected. Clearing the field
     * is allowed. A lone "." does not parse and is rejected. A negative maxPrice turns off the
     * upper bound.
     */
    fun setFloatPriceEdit(
        mContext: BaseActivity,
        edittext: EditText,
        minPrice: Double,
        maxPrice: Double,
        maxDecimalLength: Int = 3,
        maxLength: Int = 8,
        isNumber: Boolean = false
    ) {
        if (isNumber) {
            edittext.inputType = InputType.TYPE_CLASS_NUMBER
        } else {
            edittext.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
        edittext.filters = arrayOf(object : InputFilter {
            override fun filter(
                source: CharSequence,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                val destStr = dest.toString()
                val result = destStr.substring(0, dstart) + source.subSequence(start, end) + destStr.substring(dend)
                if (result.isEmpty()) {
                    return null
                }
                val pointIndex = result.indexOf('.')
                if (pointIndex >= 0 && result.length - pointIndex - 1 > maxDecimalLength) {
                    return ""
                }
                val value = result.toDoubleOrNull() ?: return ""
                if (maxPrice >= 0 && value > maxPrice) {
                    return ""
                }
                return null
            }
        }, InputFilter.LengthFilter(maxLength))
    }

    /**
     * Characters are limited to digist, digits and X or x by default, with an 18-character cap.
     * Assigning filters removes any earlier ones.
     */
    fun setCardNoEditText(edittext: EditText, digist: String = "0123456789Xx") {
        edittext.inputType = InputType.TYPE_CLASS_NUMBER
        edittext.keyListener = DigitsKeyListener.getInstance(digist)
        edittext.filters = arrayOf(InputFilter.LengthFilter(18))
    }

    /**
     * Same setup as setCardNoEditText, with the allowed characters and the length both chosen by
     * the caller.
     */
    fun setDigitsNumberEditText(edittext: EditText, digist: String, length: Int) {
        edittext.inputType = InputType.TYPE_CLASS_NUMBER
        edittext.keyListener = DigitsKeyListener.getInstance(digist)
        edittext.filters = arrayOf(InputFilter.LengthFilter(length))
    }

    /**
     * A value of 0 gives ""; otherwise the date is formatted as year-month-day in the device's
     * default locale and time zone, and any exception also yields "".
     */
    fun getTimeStr(timeStr: Long): String {
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            if (timeStr != 0L) {
                sdf.format(Date(timeStr))
            } else {
                ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * From API 28 on, lets the window lay out into the display cutout along its short edges;
     * earlier versions are left untouched.
     */
    fun setFullScreenMode(activity: Activity) {
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                val attributes = activity.window.attributes
                attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                activity.window.attributes = attributes
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // whole days between now and this time, a started day counts as a full one
    fun Long.toTotalDay(): Long {
        // Counts the absolute gap in milliseconds, so past and future times both give a positive
        // count, and any part of a day rounds up. 1.2 days gives 2, exactly 2 days gives 2, and 0
        // ms gives 0. Because it is declared inside AppUtil, the extension can only be called with
        // AppUtil in scope.
        val abs = Math.abs(System.currentTimeMillis() - this)
        val day = 86400000L
        return if (abs % day > 0L) abs / day + 1L else abs / day
    }

    /**
     * Below 1000 the plain integer is returned; at 1000 and above, formatPrice trims decimals
     * before the suffix is added. For example, 1500 gives "1.5k", 20000 gives "2w", and 300000000
     * gives "3亿".
     */
    fun getFormatNumber(count: Int): String {
        if (count < 1000) {
            return count.toString()
        }
        if (count < 10000) {
            return formatPrice(count / 1000.0) + "k"
        }
        if (count < 100000000) {
            return formatPrice(count / 10000.0) + "w"
        }
        return formatPrice(count / 1E8) + "亿"
    }

    /**
     * Same thresholds as the Int version, but values below 1000 also pass through formatPrice, so
     * 12.5 gives "12.5" and 12.0 gives "12".
     */
    fun getFormatNumber(count: Double): String {
        if (count < 1000) {
            return formatPrice(count)
        }
        if (count < 10000) {
            return formatPrice(count / 1000.0) + "k"
        }
        if (count < 100000000) {
            return formatPrice(count / 10000.0) + "w"
        }
        return formatPrice(count / 1E8) + "亿"
    }

    /**
     * Compares the long side with the short side of the real display size, so rotation does not
     * matter. 1080×2340 gives about 2.17 and returns true; 1080×1920 gives about 1.78 and returns
     * false. Below API 21, or without a window service, it returns false.
     */
    fun isAllScreenDevice(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < 21) {
            return false
        }
        val systemService = context.getSystemService(Context.WINDOW_SERVICE) ?: return false
        val display = (systemService as WindowManager).defaultDisplay
        val point = Point()
        display.getRealSize(point)
        val width: Float
        val height: Int
        if (point.x < point.y) {
            width = point.x.toFloat()
            height = point.y
        } else {
            width = point.y.toFloat()
            height = point.x
        }
        return height / width >= 1.97f
    }

    /**
     * Reads the platform's navigation_bar_height dimension once the config_showNavigationBar
     * resource lookup returns an identifier; otherwise, or on any exception, it returns 0.
     */
    fun getNavigationBarHeight(context: Context): Int {
        var height = 0
        return try {
            if (context.resources.getIdentifier("config_showNavigationBar", "bool", "android") != 0) {
                val identifier = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
                height = context.resources.getDimensionPixelSize(identifier)
            }
            height
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * Tries three sources in order until one gives a non-zero height: the top of the window's
     * visible frame, then the status_bar_height field read by reflection from the internal dimen
     * class, then the public resource lookup. It returns 0 when all three fail.
     */
    fun getStatusBarHeight(window: Window, context: Context): Int {
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        var top = rect.top
        if (top == 0) {
            try {
                val c = Class.forName("com.android.internal.R\$dimen")
                val obj = c.newInstance()
                val id = c.getField("status_bar_height").get(obj).toString().toInt()
                top = context.resources.getDimensionPixelSize(id)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (top == 0) {
            val identifier = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (identifier > 0) {
                top = context.resources.getDimensionPixelSize(identifier)
            }
        }
        return top
    }

    /**
     * Width of the app's display area from resources, or 0 when resources or metrics are missing.
     */
    fun getScreenWidth(context: Context): Int {
        return context.resources?.displayMetrics?.widthPixels ?: 0
    }

    /**
     * Portrait uses cache slot 0, and every other orientation uses slot 1. The first call for a
     * slot asks the display for its real size and keeps that Point for the rest of the process.
     * The current width from resources is used only when the slot is still empty.
     */
    fun getScreenRealWidth(context: Context): Int {
        val orientation = context.resources?.configuration?.orientation
        val index = if (orientation == Configuration.ORIENTATION_PORTRAIT) 0 else 1
        if (sRealSizes[index] == null) {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point()
            windowManager.defaultDisplay.getRealSize(point)
            sRealSizes[index] = point
        }
        val point = sRealSizes[index]
        return point?.x ?: getScreenWidth(context)
    }

    /**
     * Height of the app's display area from resources, or 0 when they are missing.
     */
    private fun getScreenHeight(context: Context): Int {
        return context.resources?.displayMetrics?.heightPixels ?: 0
    }

    /**
     * Shares sRealSizes and its orientation slot with getScreenRealWidth, so whichever method runs
     * first fills the slot for both.
     */
    private fun getScreenRealHeight(context: Context): Int {
        val orientation = context.resources?.configuration?.orientation
        val index = if (orientation == Configuration.ORIENTATION_PORTRAIT) 0 else 1
        if (sRealSizes[index] == null) {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point()
            windowManager.defaultDisplay.getRealSize(point)
            sRealSizes[index] = point
        }
        val point = sRealSizes[index]
        return point?.y ?: getScreenRealHeight(context)
    }

    /**
     * Tall devices, as decided by isAllScreenDevice, get the real full display height including
     * system bar areas; other devices get the height of the app's display area.
     */
    fun getScreenHeightContent(context: Context): Int {
        if (isAllScreenDevice(context)) {
            return getScreenRealHeight(context)
        }
        return getScreenHeight(context)
    }

    /**
     * Returns an empty string on every call.
     */
    fun getKoreaTip(): String {
        return ""
    }
}

/**
 * Posted on the default EventBus by the clickable spans built in AppUtil. eventType is passed
 * through from the caller. id is the caller's id, or 0 for URLs. content is the given name, the
 * matched keyword, or the matched URL text.
 */
data class SpanClickEvent(val eventType: String, val id: Int, val content: String)
