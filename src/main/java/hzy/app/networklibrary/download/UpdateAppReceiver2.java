/*
 * Turns download-progress broadcasts into a progress notification, reading the extras "progress",
 * "title" and an optional "type". Type 0 uses notification id 1. When progress reaches 100 it
 * stops `MyService`, clears the notification and opens the system installer for the file at
 * `DownloadAppUtils2.downloadUpdateApkFilePath`. Type 1 uses id 2 and, at 100, only stops the
 * service and clears its notification; other type values do nothing. Whether notifications appear
 * at all depends on the static `UpdateAppUtils2.showNotification` flag.
 */
package hzy.app.networklibrary.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import hzy.app.networklibrary.R;

import java.io.File;

/**
 * Description: 更新应用的接受者
 */
public class UpdateAppReceiver2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Progress is read on the 0–100 scale that `setProgress(100, ...)` expects, defaulting to
        // 0 when the extra is absent.
        int progress = intent.getIntExtra("progress", 0);
        String name = intent.getStringExtra("title");
        // A broadcast without a "type" extra falls into the install branch below.
        int type = 0;
        if (intent.hasExtra("type")) {
            type = intent.getIntExtra("type", 0);
        }
        if (type == 0) {
            NotificationManager notificationManager = null;
            // With notifications off, `notificationManager` stays null. The cancel at completion
            // is then skipped, but stopping the service and installing still happen.
            if (UpdateAppUtils2.showNotification) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Returning here also skips the completion handling, so no install starts in that
                // case.
                if (notificationManager == null)
                    return;
                // Channels are required from Android O onward. Re-creating a channel with the same
                // id on each broadcast leaves the existing channel in place.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("my_channel_01", "channel_name_01", NotificationManager.IMPORTANCE_MIN);
                    notificationManager.createNotificationChannel(channel);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setContentTitle("正在下载 " + name);
                builder.setSmallIcon(R.drawable.ic_launcher);
                builder.setProgress(100, progress, false);
                builder.setChannelId("my_channel_01");
                // Every update reuses id 1, so each broadcast replaces the previous notification,
                // and this flag stops it from sounding each time.
                builder.setOnlyAlertOnce(true);
                notificationManager.notify(1, builder.build());
            }

            // Only exactly 100 counts as finished; a value jumping past 100 would never trigger
            // the install.
            if (progress == 100) {
                if (context == null) {
                    return;
                }
                context.stopService(new Intent(context, MyService.class));
                if (notificationManager != null) {
                    notificationManager.cancel(1);
                }
                // Without a recorded path the service is already stopped and the notification
                // cleared, but no installer opens.
                if (DownloadAppUtils2.downloadUpdateApkFilePath == null) {
                    return;
                }
                Intent install = new Intent("android.intent.action.VIEW");
                File file = new File(DownloadAppUtils2.downloadUpdateApkFilePath);
                if (UpdateAppUtils2.needFitAndroidN && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                    install.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }
                // Needed because a receiver's context is not an activity, and starting an activity
                // from it needs a new task.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
            }
        } else if (type == 1) {

            // Mirrors the type 0 notification under id 2, so this download's notification can
            // stand beside the one with id 1.
            NotificationManager notificationManager = null;
            if (UpdateAppUtils2.showNotification) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager == null)
                    return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("my_channel_01", "channel_name_01", NotificationManager.IMPORTANCE_MIN);
                    notificationManager.createNotificationChannel(channel);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setContentTitle("正在下载 " + name);
                builder.setSmallIcon(R.drawable.ic_launcher);
                builder.setProgress(100, progress, false);
                builder.setChannelId("my_channel_01");
                builder.setOnlyAlertOnce(true);
                notificationManager.notify(2, builder.build());
            }
            // Completion here only stops the service and removes notification 2; no installer is
            // launched.
            if (progress == 100) {
                if (context == null) {
                    return;
                }
                context.stopService(new Intent(context, MyService.class));
                if (notificationManager != null) {
                    notificationManager.cancel(2);
                }
            }
        }
    }


}
