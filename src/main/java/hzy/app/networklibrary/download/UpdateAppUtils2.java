package hzy.app.networklibrary.download;

/**
 * Description: 应用更新的设置
 */
public class UpdateAppUtils2 {

    /**
     * 下载时是否在通知栏显示进度
     */
    public static boolean showNotification = true;

    /**
     * Android N及以上是否通过FileProvider安装
     */
    public static boolean needFitAndroidN = true;
}
