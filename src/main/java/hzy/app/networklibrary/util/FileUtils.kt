package hzy.app.networklibrary.util

import android.content.Context
import java.io.File
import java.math.BigDecimal

/**
 * 下载缓存的文件操作
 */
object FileUtils {

    fun isFileExists(path: String?): Boolean {
        return !path.isNullOrEmpty() && File(path).exists()
    }

    fun deleteFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }
        val file = File(path)
        if (file.isDirectory) {
            file.listFiles()?.forEach { deleteFile(it.absolutePath) }
        }
        return file.delete()
    }

    /**
     * 应用私有目录下的文件夹，没有外部存储时用内部存储
     */
    fun getExternalFilesDir(context: Context, folder: String): File? {
        val dir = context.getExternalFilesDir(folder) ?: File(context.filesDir, folder)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    fun getFolderSize(file: File): Long {
        var size = 0L
        file.listFiles()?.forEach {
            size += if (it.isDirectory) getFolderSize(it) else it.length()
        }
        return size
    }

    fun getFileSize(file: File): Long {
        return if (file.exists()) file.length() else 0L
    }

    /**
     * 字节数转为KB、MB、GB
     */
    fun getFormatSize(size: Double): String {
        val kiloByte = size / 1024
        if (kiloByte < 1) {
            return "0KB"
        }
        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            return format(kiloByte) + "KB"
        }
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            return format(megaByte) + "MB"
        }
        return format(gigaByte) + "GB"
    }

    private fun format(value: Double): String {
        return BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
    }
}
