/*
 * Downloads an APK with OkHttp on a new background thread into the app's download folder and sends
 * its progress as broadcasts to UpdateAppReceiver2. Progress runs from 0 to 99 while bytes arrive,
 * each value is sent once, and 100 is sent only after the file is fully written and its path
 * stored in the static field. On any failure the partial file is deleted and MyService is stopped.
 * downloadForWebView instead hands the URL to whatever app handles ACTION_VIEW.
 */
package hzy.app.networklibrary.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import hzy.app.networklibrary.R;
import hzy.app.networklibrary.base.BaseActivity;
import hzy.app.networklibrary.base.HttpClient;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Description: 下载新版本安装包,进度交给UpdateAppReceiver2(通知栏进度,完成后安装)
 */
public class DownloadAppUtils2 {

    /**
     * 下载完成的安装包路径
     */
    public static String downloadUpdateApkFilePath;

    public static void download(final BaseActivity context, final String url, final String version) {
        final Context appContext = context.getApplicationContext();
        // The app name plus the version is both the file name and the title sent with each
        // progress broadcast; an existing file with that name is overwritten.
        final String title = context.getString(R.string.app_name) + version;
        final File dir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Falls back to internal files storage when external storage is unavailable.
        final File file = new File(dir == null ? appContext.getFilesDir() : dir, title + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(HttpClient.CONNECT_TIME_OUT, TimeUnit.SECONDS)
                        .readTimeout(HttpClient.READ_TIME_OUT, TimeUnit.SECONDS)
                        .build();
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    ResponseBody body = response.body();
                    // A non-2xx status or a missing body is thrown into the catch below and takes
                    // the same clean-up path as a network error.
                    if (!response.isSuccessful() || body == null) {
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    long total = body.contentLength();
                    long read = 0;
                    int lastProgress = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            read += len;
                            // Example: 500 of 1000 bytes gives 500 * 99 / 1000 = 49; an unknown
                            // length (-1) keeps progress at 0.
                            int progress = total > 0 ? (int) (read * 99 / total) : 0;
                            // Only changes are broadcast, so there is at most one broadcast per
                            // percentage point rather than one per 8 KB read.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                send(appContext, progress, title);
                            }
                        }
                    }
                    // This code stores the path only after both streams have closed, so it never
                    // points at a partial file.
                    downloadUpdateApkFilePath = file.getAbsolutePath();
                    send(appContext, 100, title);
                } catch (Exception e) {
                    e.printStackTrace();
                    file.delete();
                    appContext.stopService(new Intent(appContext, MyService.class));
                }
            }
        }).start();
    }

    private static void send(Context context, int progress, String title) {
        Intent intent = new Intent(context, UpdateAppReceiver2.class);
        intent.putExtra("progress", progress);
        intent.putExtra("title", title);
        context.sendBroadcast(intent);
    }

    /**
     * 用浏览器打开下载地址
     */
    public static void downloadForWebView(BaseActivity context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
