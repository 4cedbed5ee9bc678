package hzy.app.networklibrary.util

import java.util.Locale

object FormatTimeUtil {

    /**
     * 毫秒转为 时:分:秒，如 00:14:59
     */
    fun formatTimeMsToHmsEn(ms: Long): String {
        val seconds = Math.max(ms, 0L) / 1000
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }

    /**
     * 毫秒转为时长，不足一小时为 分:秒，如 05:30、1:02:03
     */
    fun formatTimeMsToHmsmEn(ms: Long): String {
        val seconds = Math.max(ms, 0L) / 1000
        val hours = seconds / 3600
        return if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60)
        } else {
            String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
        }
    }
}
