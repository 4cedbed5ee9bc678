package hzy.app.networklibrary.util

import android.content.Context
import com.bumptech.glide.Glide
import java.io.File

/**
 * 图片缓存大小和清除
 */
class GlideCacheUtil private constructor() {

    fun getCacheSize(context: Context): String {
        val dir: File = Glide.getPhotoCacheDir(context) ?: return "0KB"
        return FileUtils.getFormatSize(FileUtils.getFolderSize(dir).toDouble())
    }

    /**
     * 清除内存缓存，后台线程清除磁盘缓存
     */
    fun clearImageAllCache(context: Context) {
        Glide.get(context).clearMemory()
        val appContext = context.applicationContext
        ExecutorObj.newExecutorService().execute {
            Glide.get(appContext).clearDiskCache()
        }
    }

    companion object {
        private val instance = GlideCacheUtil()

        fun getInstance(): GlideCacheUtil {
            return instance
        }
    }
}
