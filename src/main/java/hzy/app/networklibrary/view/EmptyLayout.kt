/*
 * Overlay with loading, no-data and failure states, shown above page content; showContent hides
 * the whole view. showLoading, showNoData and showFail set isFail, which decides what taps do and
 * whether retryTipStr may change the button. showState fills in the image, message and button for
 * the two result states and hides the button when its text is empty.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import hzy.app.networklibrary.R

/**
 * 空布局：加载中、暂无数据、加载失败三种状态，盖在页面内容上面；showContent() 时隐藏自己。
 * 加载失败时点击调用 setRetryListener 设置的重试；暂无数据时按钮（retryTipStr 不为空才显示）
 * 调用 setmEmptyListener 设置的监听，没有设置时同样走重试。
 */
class EmptyLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface onEmptyListener {
        fun onClickEmpty(v: View?)
    }

    private val loadingLayout: View
    private val stateLayout: View
    private val stateImg: ImageView
    private val stateText: TextView
    private val retryText: TextView

    private var mEmptyListener: onEmptyListener? = null
    private var mRetryListener: OnClickListener? = null
    /**
     * True from showFail until the next showLoading or showNoData. It routes the click handlers in
     * init and stops retryTipStr from overwriting the retry label.
     */
    private var isFail = false

    /**暂无数据时按钮的文字，为空不显示按钮*/
    var retryTipStr = ""
        set(value) {
            field = value
            // In the failure state the button keeps the retry label from showFail, so new text is
            // only stored and appears on the next showNoData.
            if (!isFail) {
                retryText.text = value
                retryText.visibility = if (value.isEmpty()) View.GONE else View.VISIBLE
            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.views_layout_empty, this)
        loadingLayout = findViewById(R.id.views_empty_loading_layout)
        stateLayout = findViewById(R.id.views_empty_state_layout)
        stateImg = findViewById(R.id.views_empty_img)
        stateText = findViewById(R.id.views_empty_text)
        retryText = findViewById(R.id.views_empty_retry_text)
        setBackgroundResource(R.color.views_bg_white)
        //挡住下面内容的点击
        isClickable = true
        stateLayout.setOnClickListener {
            // Tapping the state area retries only in the failure state; in the no-data state the
            // tap is swallowed.
            if (isFail) mRetryListener?.onClick(it)
        }
        retryText.setOnClickListener {
            // With no empty listener set, the no-data button also calls the retry listener; if
            // that listener is null too, the tap does nothing.
            if (isFail || mEmptyListener == null) {
                mRetryListener?.onClick(it)
            } else {
                mEmptyListener?.onClickEmpty(it)
            }
        }
    }

    fun setmEmptyListener(listener: onEmptyListener?) {
        mEmptyListener = listener
    }

    fun setRetryListener(listener: OnClickListener?) {
        mRetryListener = listener
    }

    fun showLoading() {
        isFail = false
        visibility = View.VISIBLE
        loadingLayout.visibility = View.VISIBLE
        stateLayout.visibility = View.GONE
    }

    /**
     * A null or empty text falls back to the default no-data string, and imgRes 0 falls back to
     * the default image; the button uses the current retryTipStr.
     */
    @JvmOverloads
    fun showNoData(text: String? = null, imgRes: Int = 0) {
        isFail = false
        showState(
            if (text.isNullOrEmpty()) context.getString(R.string.views_empty_no_data) else text,
            if (imgRes == 0) R.drawable.views_empty_no_data_img else imgRes,
            retryTipStr
        )
    }

    /**
     * The button shows the views_empty_retry label here rather than retryTipStr.
     */
    @JvmOverloads
    fun showFail(error: String? = null) {
        isFail = true
        showState(
            if (error.isNullOrEmpty()) context.getString(R.string.views_empty_fail) else error,
            R.drawable.views_empty_fail_img,
            context.getString(R.string.views_empty_retry)
        )
    }

    fun showContent() {
        visibility = View.GONE
    }

    /**
     * Moves both the loading area and the state area down by topMargin pixels; the cast relies on
     * them being direct children of this FrameLayout.
     */
    fun setLoadingContentLayoutMargin(topMargin: Int) {
        for (view in arrayOf(loadingLayout, stateLayout)) {
            val params = view.layoutParams as LayoutParams
            params.topMargin = topMargin
            view.layoutParams = params
        }
    }

    private fun showState(text: String, imgRes: Int, buttonText: String) {
        visibility = View.VISIBLE
        loadingLayout.visibility = View.GONE
        stateLayout.visibility = View.VISIBLE
        stateImg.setImageResource(imgRes)
        stateText.text = text
        retryText.text = buttonText
        retryText.visibility = if (buttonText.isEmpty()) View.GONE else View.VISIBLE
    }
}
