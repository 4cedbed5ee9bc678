/*
 * Stores a loaded thumbnail's pixel size on the video item and picks how the thumbnail fills its
 * full-size view, recording the choice in centerCrop as 1 or 0.
 */
package cymetec.hzy.app.video

import android.view.ViewGroup
import android.widget.ImageView

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.image.GifCallBack
import hzy.app.networklibrary.util.viewSetLayoutParamsWh

class GifSizeCallback(private val info: DataInfoBean, private val thumbImageView: ImageView) : GifCallBack {

    override fun gifCallback(isGif: Boolean, width: Int, height: Int) {
        LogUtil.show("isGif:$isGif===width:$width====height:$height===height/width:${height.toFloat()/width}", "gifCallback", )
        // A zero side becomes 1x1, giving a ratio of 1.0 below and so FIT_CENTER.
        if (width == 0 || height == 0) {
            info.imgWidth = 1
            info.imgHeight = 1
        } else {
            info.imgWidth = width
            info.imgHeight = height
        }
        thumbImageView.viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        //设置图片是上下充满,左右留黑边还是上下留黑边,左右充满
        info.centerCrop = if (info.imgHeight.toFloat() / info.imgWidth > 1.6f) {
            // 1080x1920 gives 1.78, which is above 1.6, so the image is cropped to fill; a ratio
            // of exactly 1.6 falls to the else branch.
            thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP
            1
        } else {
            thumbImageView.scaleType = ImageView.ScaleType.FIT_CENTER
            0
        }
    }
}
