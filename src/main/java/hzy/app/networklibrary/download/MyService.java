/*
 * Runs as a foreground service that posts a minimal download notification each time it is started
 * and does nothing else; it cannot be bound.
 */
package hzy.app.networklibrary.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import hzy.app.networklibrary.R;

/**
 * Description: 下载新版本时的前台服务,下载完成后由UpdateAppReceiver2停止
 */
public class MyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O, so older versions skip creating one and
        // ignore the channel id.
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("my_channel_02", "channel_name_02", NotificationManager.IMPORTANCE_MIN);
            notificationManager.createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, "my_channel_02")
                .setContentTitle("正在下载新版本")
                .setSmallIcon(R.drawable.ic_launcher)
                .build();
        // startForeground keeps the service in the foreground under notification id 3.
        startForeground(3, notification);
        // START_NOT_STICKY means the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
