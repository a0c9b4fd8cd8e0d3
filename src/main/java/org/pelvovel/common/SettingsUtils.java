/*
 * Static helpers that open the system wireless settings screen and report whether this app may
 * post notifications. The notification check depends on the platform level. Nougat and later ask
 * NotificationManager directly. KitKat through Marshmallow query AppOpsManager by reflection.
 * Anything older simply reports true.
 */
package org.pelvovel.common;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SettingsUtils {

    /**
     * 启动无线设置界面
     * @param context 启动Activity所需的Context
     */
    public static void openWirelessSettings(@NonNull Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a non-Activity context, such
        // as the application context.
        context.startActivity(
                new Intent(Settings.ACTION_WIRELESS_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 是否开启通知权限
     * @param context 应用的上下文
     * @return true 开启 false 关闭
     */
    public static boolean areNotificationsEnabled(@NonNull final Context context) {
        final NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return notificationManager.areNotificationsEnabled();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The op constant and checkOpNoThrow are reached by reflection and checked against
            // this app's uid and package name. Only MODE_ALLOWED counts as enabled.
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE,
                        Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass
                        .getDeclaredField("OP_POST_NOTIFICATION");
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                return ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException
                    | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                // Any lookup or invocation failure is reported as enabled, so callers get a
                // boolean rather than an exception.
                return true;
            }
        } else {
            // Below KitKat there is no op to query, so notifications are reported as enabled.
            return true;
        }
    }

}
