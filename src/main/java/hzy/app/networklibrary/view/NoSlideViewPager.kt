/*
 * ViewPager that ignores every touch while isDisallowSlide is true, so pages change only through
 * setCurrentItem; setting it false restores normal swiping.
 */
package hzy.app.networklibrary.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * isDisallowSlide 为 true 时不能左右滑动，只能 setCurrentItem 切换（首页底部 tab）
 */
class NoSlideViewPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    var isDisallowSlide = true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // When sliding is disallowed, super is never called, so the pager neither steals touches
        // from its pages nor tracks a drag.
        return !isDisallowSlide && super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return !isDisallowSlide && super.onTouchEvent(ev)
    }
}
