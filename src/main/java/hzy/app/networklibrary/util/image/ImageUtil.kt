package hzy.app.networklibrary.util.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import hzy.app.networklibrary.R

/**
 * 图片加载（Glide），radius为圆角像素，0为直角；placeholderRes为0时用默认占位图
 */
fun ImageView.setImageURLRound(
    url: String?,
    radius: Int,
    isCenterCrop: Boolean = true,
    width: Int = 0,
    height: Int = 0,
    placeholderRes: Int = 0
) {
    loadRound(Glide.with(context).load(url), radius, isCenterCrop, width, height, placeholderRes)
}

fun ImageView.setImageURLRound(resId: Int, radius: Int, isCenterCrop: Boolean = true) {
    loadRound(Glide.with(context).load(resId), radius, isCenterCrop, 0, 0, 0)
}

private fun ImageView.loadRound(
    builder: RequestBuilder<Drawable>,
    radius: Int,
    isCenterCrop: Boolean,
    width: Int,
    height: Int,
    placeholderRes: Int
) {
    val placeholder = if (placeholderRes == 0) R.drawable.default_placeholder else placeholderRes
    val transformations = ArrayList<Transformation<Bitmap>>()
    transformations.add(if (isCenterCrop) CenterCrop() else FitCenter())
    if (radius > 0) {
        transformations.add(RoundedCorners(radius))
    }
    var request = builder.placeholder(placeholder).error(placeholder).transform(*transformations.toTypedArray())
    if (width > 0 && height > 0) {
        request = request.override(width, height)
    }
    request.into(this)
}

/**
 * 圆形头像
 */
fun ImageView.setCircleImageUrl(url: String?) {
    Glide.with(context).load(url).placeholder(R.drawable.default_header).error(R.drawable.default_header)
        .transform(CircleCrop()).into(this)
}

fun ImageView.setCircleImageUrl(resId: Int) {
    Glide.with(context).load(resId).transform(CircleCrop()).into(this)
}

fun ImageView.setImageURL(url: String?) {
    Glide.with(context).load(url).placeholder(R.drawable.default_placeholder)
        .error(R.drawable.default_placeholder).into(this)
}

fun ImageView.setImageURL(resource: Int) {
    Glide.with(context).load(resource).into(this)
}

/**
 * 高斯模糊加载，radius为模糊半径
 */
fun ImageView.setImageURLGs(url: String?, placeholderRes: Int, radius: Int) {
    Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes)
        .transform(CenterCrop(), BlurTransformation(radius)).into(this)
}

/**
 * 取图片是否为gif及其宽高，加载完成后回调
 */
fun getIsGifWH(context: Context, url: String, callBack: GifCallBack) {
    Glide.with(context).load(url).into(object : CustomTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            callBack.gifCallback(resource is GifDrawable, resource.intrinsicWidth, resource.intrinsicHeight)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            callBack.gifCallback(false, 0, 0)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    })
}
