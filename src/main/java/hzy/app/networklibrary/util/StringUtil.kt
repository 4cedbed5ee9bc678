/*
 * Groups small UI and text helpers: a permission request through RxPermissions, touch forwarding
 * that lets a wider layout drive a SeekBar, color alpha scaling, URL encoding and decoding, and a
 * width formula for a recorder view. The keyboard height, the vod fields and the Kuaipai flag only
 * read and write state held by the App singleton, so a value set here is seen by every other
 * caller of App.instance(). The image and dp helpers pass their arguments straight through to
 * setImageURL and AppUtil.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import com.tbruyelle.rxpermissions2.RxPermissions
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.image.setImageURL
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import kotlin.math.min

object StringUtil {

    /**
     * 请求权限
     */
    fun requestPermissions(activity: Activity, basePermission: BasePermission, vararg permission: String) {
        // RxPermissions emits one Boolean that is true only when every requested permission is
        // granted; that value goes to requestPermissionResult, and errors are only printed.
        RxPermissions(activity)
            .request(*permission)
            .subscribe(
                Consumer<Boolean> { granted -> basePermission.requestPermissionResult(granted) },
                Consumer<Throwable> { it.printStackTrace() },
                Action { }
            )
    }

    fun initSeekBarTouch(
        seekBarLayout: ViewGroup, seekBar: SeekBar,
        listener: SeekBarEventListener?
    ) {
        // Every touch on the outer layout is reported to the listener and then replayed on the
        // seek bar, so the whole layout acts as the bar's touch area.
        seekBarLayout.setOnTouchListener { _, event ->
            listener?.seekBarEvent(event)
            // 把外层布局的触摸事件转交给进度条，纵向位置取进度条中线
            val hitRect = Rect()
            seekBar.getHitRect(hitRect)
            // Example: a touch at x = 150 in the layout, over a bar whose hit rect starts at left
            // = 30, reaches the bar at x = 120; y is fixed at half the bar height so the touch
            // lands on the bar wherever the finger is vertically.
            val forwarded = MotionEvent.obtain(
                event.downTime,
                event.eventTime,
                event.action,
                event.x - hitRect.left,
                hitRect.height() / 2f,
                event.metaState
            )
            // Calling onTouchEvent directly skips the bar's own OnTouchListener, so the listener
            // sees a forwarded event only once.
            val handled = seekBar.onTouchEvent(forwarded)
            // obtain hands out a pooled event, so it is recycled as soon as the bar has used it.
            forwarded.recycle()
            handled
        }
        seekBar.setOnTouchListener { _, event ->
            listener?.seekBarEvent(event)
            // Returning false reports the event without consuming it, so the bar's normal touch
            // handling still runs.
            false
        }
    }

    fun dp2px(dpValue: Float): Int {
        return AppUtil.dp2px(dpValue)
    }

    interface SeekBarEventListener {
        fun seekBarEvent(event: MotionEvent?)
    }

    /**
     * 改变颜色的透明度
     *
     * @param color    16进制颜色
     * @param fraction 透明度  0-1
     * @return
     */
    fun changeColorAlpha(color: Int, fraction: Float): Int {
        val red: Int = Color.red(color)
        val green: Int = Color.green(color)
        val blue: Int = Color.blue(color)
        var alpha: Int = Color.alpha(color)
        // fraction should stay within 0..1 so alpha stays within 0..255; for example alpha 128
        // with fraction 0.5 becomes 64.
        alpha = (alpha * fraction).toInt()
        return Color.argb(alpha, red, green, blue)
    }

    /**
     * 改变颜色的透明度
     *
     * @param color    颜色
     * @param fraction 透明度
     * @return 16进制的颜色
     */
    fun changeColorAlphaToHex(color: Int, fraction: Float): String {
        val red: Int = Color.red(color)
        val green: Int = Color.green(color)
        val blue: Int = Color.blue(color)
        var alpha: Int = Color.alpha(color)
        alpha = (alpha * fraction).toInt()
        // Produces lowercase #aarrggbb; for example opaque red with fraction 0.5 gives alpha 255 *
        // 0.5 = 127.5, truncated to 127, so the result is "#7fff0000".
        val hex =
            String.format("#%02x%02x%02x%02x", alpha, red, green, blue)
        return hex
    }

    fun getKeyBoardHeight(): Int {
        return App.instance().getKeyBoardHeight()
    }

    fun setKeyboardHeight(height: Int) {
        App.instance().setKeyBoardHeight(height)
    }

    /**
     * 视频标识 背景音乐
     */
    var vodMusicId: Int
        get() = App.instance().getVodMusicId()
        set(value) {
            App.instance().setVodMusicId(value)
        }

    /**
     * 视频标识 视频来源
     */
    var vodActionId: Int
        get() = App.instance().getVodActionId()
        set(value) {
            App.instance().setVodActionId(value)
        }

    /**
     * 视频标识 话题id
     */
    var vodTopicId: Int
        get() = App.instance().getVodTopicId()
        set(value) {
            App.instance().setVodTopicId(value)
        }

    /**
     * 视频标识 话题名称
     */
    var vodTopicName: String
        get() = App.instance().getVodTopicName()
        set(value) {
            App.instance().setVodTopicName(value)
        }

    /**
     * 视频标识 是否快拍
     */
    fun getIsKuaipai(): Boolean {
        return App.instance().getIsKuaipai()
    }

    fun setIsKuaipai(flag: Boolean) {
        App.instance().setIsKuaipai(flag)
    }

    /**
     * 设置图片地址
     */
    fun setImageUrl(imageView: ImageView, url: String?) {
        imageView.setImageURL(url)
    }

    /**
     * 设置图片地址
     */
    fun setImageUrl(imageView: ImageView, resource: Int) {
        imageView.setImageURL(resource)
    }

    /**
     * 进行编码
     */
    @Throws(UnsupportedEncodingException::class)
    fun encode(content: String?): String {
        if (content == null || content.isEmpty()) {
            return ""
        }
        // URLEncoder writes a space as "+", and decode below keeps a literal "+" rather than
        // turning it back into a space.
        return URLEncoder.encode(content, "UTF-8")
    }

    /**
     * 进行解码
     */
    fun decode(content: String?): String {
        var content = content
        if (!TextUtils.isEmpty(content)) {
            try {
                // A "%" not followed by two hex digits becomes "%25", so URLDecoder reads it as a
                // literal percent sign rather than a bad escape.
                content = content!!.replace(Regex("%(?![0-9a-fA-F]{2})"), "%25")
                // "+" becomes "%2B" so it decodes to a plus sign instead of a space; for example
                // "50%+off" turns into "50%25%2Boff" and decodes back to "50%+off".
                content = content.replace(Regex("\\+"), "%2B")
                content = URLDecoder.decode(content, "UTF-8")
            } catch (ex: Exception) {
            }

            // If decoding throws, the exception is swallowed and the string is returned as it
            // stood when the failure happened.
            return content!!
        } else {
            return ""
        }
    }

    /**
     * 图片预览地址
     */
    fun getPhotoRealList(picture: String?): ArrayList<String> {
        return AppUtil.getPhotoRealList(picture)
    }

    /**
     * 【war】录音界面框宽度
     */
    fun getRecorderViewWidth(seconds: Int): Int {
        val dis = AppUtil.getDisplayW() - dp2px(60f)
        // dis * seconds / 60 uses integer division, and the result is capped at 0.6 * dis. With
        // dis = 1000, 10 s gives 200 + 166 = 366, and from 24 s on the width is 600.
        return min((0.2f * dis + dis * seconds / 60).toInt().toFloat(), dis * 0.6f).toInt()
    }
}
