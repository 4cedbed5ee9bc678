package hzy.app.networklibrary.util.image

interface GifCallBack {
    /**
     * @param isGif 是否gif
     * @param width 图片宽，未取到为0
     * @param height 图片高，未取到为0
     */
    fun gifCallback(isGif: Boolean, width: Int, height: Int)
}
