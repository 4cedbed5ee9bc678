/*
 * Measures the soft keyboard height using a zero-width, full-height popup window in adjust-resize
 * mode, which makes the keyboard shrink the popup's visible frame. start() shows the popup once
 * the content view can host it. After that, each global layout of the popup view compares the
 * screen height with the bottom of the visible frame. A height that differs from the last one goes
 * to the observer, and a positive height is also stored through AppUtil.setKeyboardHeight. close()
 * dismisses the popup.
 */
package hzy.app.networklibrary.util.keyboard

import android.app.Activity
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import hzy.app.networklibrary.util.AppUtil

/**
 * 用一个不可见的全高PopupWindow（随软键盘调整大小）测量软键盘高度，
 * 变化时回调，弹出时记下高度（AppUtil.getKeyBoardHeight）
 */
class KeyboardHeightProvider(private val activity: Activity, private val observer: KeyboardHeightObserver) :
    PopupWindow(activity) {

    private val popupView = View(activity)

    private val parentView: View = activity.findViewById(android.R.id.content)

    /**
     * Starts at -1 so that the first layout pass reaches the observer even when the keyboard is
     * hidden and the height is 0.
     */
    private var lastHeight = -1

    init {
        contentView = popupView
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
        popupView.viewTreeObserver.addOnGlobalLayoutListener { handleOnGlobalLayout() }
    }

    fun start() {
        // Posted so the popup is shown once the content view has a window token; the checks skip
        // showing it twice or over a finishing activity.
        parentView.post {
            if (!isShowing && parentView.windowToken != null && !activity.isFinishing) {
                showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
            }
        }
    }

    fun close() {
        dismiss()
    }

    private fun handleOnGlobalLayout() {
        val screenSize = Point()
        activity.windowManager.defaultDisplay.getSize(screenSize)
        val rect = Rect()
        popupView.getWindowVisibleDisplayFrame(rect)
        // Example: a screen height of 2000 with a visible bottom of 1200 gives 800; a frame
        // reaching past the screen height is clamped to 0.
        val keyboardHeight = Math.max(0, screenSize.y - rect.bottom)
        if (keyboardHeight == lastHeight) {
            return
        }
        lastHeight = keyboardHeight
        // Only positive heights are stored, so the last known keyboard height survives the
        // keyboard being hidden.
        if (keyboardHeight > 0) {
            AppUtil.setKeyboardHeight(keyboardHeight)
        }
        observer.onKeyboardHeightChanged(keyboardHeight > 0, keyboardHeight)
    }

    interface KeyboardHeightObserver {
        fun onKeyboardHeightChanged(isShow: Boolean, height: Int)
    }
}
