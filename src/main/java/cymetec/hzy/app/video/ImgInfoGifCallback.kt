/*
 * Receives a loaded image's type and pixel size, stores that size on the shared DataInfoBean and
 * chooses how the cover ImageView scales it. Images taller than 1.6 times their width are cropped
 * to fill, and all others are fitted inside the view.
 */
package cymetec.hzy.app.video

import android.view.ViewGroup
import android.widget.ImageView

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.image.GifCallBack
import hzy.app.networklibrary.util.viewSetLayoutParamsWh

class ImgInfoGifCallback(private val info: DataInfoBean, private val thumbImageView: ImageView) : GifCallBack {

    /**
     * 判断是否是gif
     * @param isGif 是否gif
     * @param width Gif大小
     * @param height Gif大小
     */
    override fun gifCallback(isGif: Boolean, width: Int, height: Int) {
        LogUtil.show("isGif:$isGif===width:$width====height:${height}===height/width:${height.toFloat() / width}", "gifCallback")
        // A zero side would make the ratio below divide by zero. Storing 1x1 gives a ratio of 1,
        // so the image is fitted.
        if (width == 0 || height == 0) {
            //万一出现这种现象,就给默认宽高
            info.imgWidth = 1
            info.imgHeight = 1
        } else {
            info.imgWidth = width
            info.imgHeight = height
        }
        thumbImageView.viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if ((info.imgHeight.toFloat() / info.imgWidth) > 1.6f) {
            info.isCenterCrop = 1
            thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            info.isCenterCrop = 0
            thumbImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }
}
