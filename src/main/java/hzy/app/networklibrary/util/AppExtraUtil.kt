package hzy.app.networklibrary.util

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import hzy.app.networklibrary.basbean.ImageInfoBean
import hzy.app.networklibrary.base.BaseActivity
import java.text.SimpleDateFormat

/**
 * 设置宽高，-1为MATCH_PARENT
 */
fun View.viewSetLayoutParamsWh(width: Int, height: Int) {
    val params = layoutParams ?: ViewGroup.LayoutParams(width, height)
    params.width = width
    params.height = height
    layoutParams = params
}

@JvmName("viewSetLayoutParamsWhOf")
fun viewSetLayoutParamsWh(view: View, width: Int, height: Int) {
    view.viewSetLayoutParamsWh(width, height)
}

/**
 * 设置外边距
 */
fun View.viewSetLayoutParamsMarginLinear(left: Int, top: Int, right: Int, bottom: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams
        ?: LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}

@JvmName("viewSetLayoutParamsMarginLinearOf")
fun viewSetLayoutParamsMarginLinear(view: View, left: Int, top: Int, right: Int, bottom: Int) {
    view.viewSetLayoutParamsMarginLinear(left, top, right, bottom)
}

/**
 * 设置在FrameLayout中的位置
 */
fun View.viewSetLayoutParamsGravityFrame(gravity: Int) {
    val params = layoutParams as? FrameLayout.LayoutParams
        ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    params.gravity = gravity
    layoutParams = params
}

/**
 * 选中时的放大回弹动画
 */
fun View.initAnimator() {
    val set = AnimatorSet()
    set.playTogether(
        ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.2f, 1f),
        ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.2f, 1f)
    )
    set.duration = 300
    set.start()
}

/**
 * 预览图片信息：地址和图片在屏幕上的位置
 */
fun Context.getImageInfo(url: String?, view: View): ImageInfoBean {
    val bean = ImageInfoBean()
    bean.url = url ?: ""
    val rect = Rect()
    view.getGlobalVisibleRect(rect)
    bean.left = rect.left
    bean.top = rect.top
    bean.width = view.width
    bean.height = view.height
    return bean
}

/**
 * 大图预览，list为ImageInfoBean或图片地址
 */
fun startPreviewImageActivity(mContext: BaseActivity, list: List<*>, position: Int) {
    val urls = ArrayList<String>()
    list.forEach {
        when (it) {
            is ImageInfoBean -> urls.add(it.url ?: "")
            is String -> urls.add(it)
        }
    }
    PreviewImageActivity.newInstance(mContext, urls, position)
}

/**
 * 单张图片预览
 */
fun clickSinglePhoto(mContext: BaseActivity, imageView: ImageView, url: String?) {
    if (url.isNullOrEmpty()) {
        return
    }
    startPreviewImageActivity(mContext, arrayListOf(mContext.getImageInfo(url, imageView)), 0)
}

/**
 * 视频地址后加上取截图（首帧）的参数
 */
fun getOssVodThumb(): String {
    return "?x-oss-process=video/snapshot,t_0,f_jpg,m_fast"
}

fun getSimpleDateFormat(format: String = "yyyy年MM月dd日"): SimpleDateFormat {
    return AppUtil.getSimpleDateFormat(format)
}

fun Long.toCustomFormat(sdf: SimpleDateFormat): String {
    return AppUtil.toCustomFormat(this, sdf)
}

/**
 * 距现在多久：刚刚、N分钟前、N小时前、N天前，超过30天显示日期
 */
fun Long.toSumTimeVod(): String {
    val diff = System.currentTimeMillis() - this
    val minute = 60 * 1000L
    val hour = 60 * minute
    val day = 24 * hour
    return when {
        diff < minute -> "刚刚"
        diff < hour -> "${diff / minute}分钟前"
        diff < day -> "${diff / hour}小时前"
        diff < 30 * day -> "${diff / day}天前"
        else -> toCustomFormat(getSimpleDateFormat("yyyy-MM-dd"))
    }
}
