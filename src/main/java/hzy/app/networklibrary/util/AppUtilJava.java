package hzy.app.networklibrary.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;

public class AppUtilJava {

    /**
     * 字体不随系统字体大小缩放
     */
    public static Context attachBaseContext(Context base) {
        if (base == null || base.getResources().getConfiguration().fontScale == 1f) {
            return base;
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.fontScale = 1f;
        return base.createConfigurationContext(configuration);
    }

    public static Resources getResources(Resources res) {
        Configuration configuration = res.getConfiguration();
        if (configuration.fontScale != 1f) {
            configuration.fontScale = 1f;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * 是否安装了支付宝
     */
    public static boolean checkAliPayInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
