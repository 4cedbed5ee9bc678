package hzy.app.networklibrary.statusbar

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat

/**
 * 沉浸式状态栏:状态栏颜色或透明、深色字体、fitsSystemWindows、软键盘模式,调用init()后生效
 */
class ImmersionBar(private val activity: Activity) {

    private var fitsSystemWindows = false
    private var isTransparent = false
    private var statusBarColor = 0
    private var darkFont = false
    private var keyboardEnable = true
    private var keyboardMode = 0

    fun fitsSystemWindows(fits: Boolean): ImmersionBar {
        fitsSystemWindows = fits
        return this
    }

    fun transparentStatusBar(): ImmersionBar {
        isTransparent = true
        return this
    }

    fun statusBarColor(colorRes: Int): ImmersionBar {
        isTransparent = false
        statusBarColor = ContextCompat.getColor(activity, colorRes)
        return this
    }

    fun statusBarDarkFont(isDarkFont: Boolean): ImmersionBar {
        return statusBarDarkFont(isDarkFont, 0f)
    }

    /**
     * @param statusAlpha 不支持深色字体时状态栏加深的透明度
     */
    fun statusBarDarkFont(isDarkFont: Boolean, statusAlpha: Float): ImmersionBar {
        darkFont = isDarkFont
        return this
    }

    fun keyboardEnable(enable: Boolean, keyboardMode: Int): ImmersionBar {
        keyboardEnable = enable
        this.keyboardMode = keyboardMode
        return this
    }

    fun init() {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (isTransparent || !fitsSystemWindows) {
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        if (darkFont) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.decorView.systemUiVisibility = flags
        window.statusBarColor = if (isTransparent) Color.TRANSPARENT else statusBarColor
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        if (content != null && content.childCount > 0) {
            content.getChildAt(0).fitsSystemWindows = fitsSystemWindows
        }
        if (!keyboardEnable) {
            window.setSoftInputMode(keyboardMode)
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity): ImmersionBar {
            return ImmersionBar(activity)
        }
    }
}
