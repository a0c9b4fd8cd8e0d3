/*
 * Changes the status bar's background colour and whether its icons and text are drawn dark. Colour
 * changes go through the window on Lollipop and later. Dark or light content uses the
 * light-status-bar flag on Marshmallow and later, but getSystem's manufacturer check first routes
 * some devices to reflective window hooks. The alpha overload darkens the bar colour instead when
 * a hook returns false or the platform is older than Marshmallow.
 */
package org.pelvovel.common.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.pelvovel.common.annotations.GwtCompatible;

/**
 * 修改状态栏颜色及前景色
 */
@GwtCompatible
public final class StatusBar {

    /**
     * Tags returned by getSystem and compared with TextUtils.equals to choose a code path.
     */
    private static final String SYS_EMUI = "sys_emui";
    private static final String SYS_MIUI = "sys_miui";
    private static final String SYS_FLYME = "sys_flyme";

    /**
     * 获取状态栏高度
     * @param context 上下文Context
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(@Nullable Context context) {
        if (context == null)
            return 0;
        // The height is the framework's status_bar_height dimension, looked up by name in the
        // android package and converted to whole pixels.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * 修改状态栏的颜色
     * @param activity 当前activity
     * @param color    要修改为的颜色
     */
    public static void setColor(@Nullable Activity activity, @ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && activity != null) {
            Window window = activity.getWindow();
            if (window == null)
                return;
            // The bar colour only shows once FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
            // FLAG_TRANSLUCENT_STATUS is cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * 修改状态栏的颜色
     * @param activity 当前activity
     * @param color    要修改为的颜色资源id
     */
    public static void setColorResource(@Nullable Activity activity, @ColorRes int color) {
        if (activity == null)
            return;
        // Resolves the resource to an ARGB int, then applies the same level and window checks as
        // setColor.
        setColor(activity, ContextCompat.getColor(activity, color));
    }

    /**
     * 设置状态栏前景色
     * @param activity         activity
     * @param darkStatusBarText true 黑色文字 false 白色文字
     */
    public static void setSystemUiVisibility(@Nullable Activity activity, boolean darkStatusBarText) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        if (activity == null)
            return;
        Window window = activity.getWindow();
        if (window == null)
            return;
        // Unlike the alpha overload, this one ignores the helpers' boolean result, so a helper
        // that returns false changes nothing.
        if (TextUtils.equals(getSystem(), SYS_FLYME)) {
            setFlymeSystemUiVisibility(activity.getWindow(), darkStatusBarText);
        } else if (TextUtils.equals(getSystem(), SYS_MIUI)) {
            setMIUISystemUiVisibility(activity.getWindow(), darkStatusBarText);
        } else {
            setDefaultSystemUiVisibility(window, darkStatusBarText);
        }
    }

    /**
     * 设置状态栏前景色
     * @param activity          activity
     * @param darkStatusBarText true 黑色文字 false 白色文字
     * @param alpha             状态栏背景色透明度（0-255）
     */
    public static void setSystemUiVisibility(@Nullable Activity activity,
                                             boolean darkStatusBarText,
                                             @IntRange(from = 0, to = 255) int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;
        if (activity == null)
            return;
        Window window = activity.getWindow();
        if (window == null)
            return;

        // Below Marshmallow there is no light-status-bar flag. The bar colour is darkened by alpha
        // instead, and the same fallback runs when a helper returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean success = false;

            if        (TextUtils.equals(getSystem(), SYS_FLYME)) {
                success = setFlymeSystemUiVisibility(window, darkStatusBarText);
            } else if (TextUtils.equals(getSystem(), SYS_MIUI)) {
                success = setMIUISystemUiVisibility(window, darkStatusBarText);
            } else {
                setDefaultSystemUiVisibility(window, darkStatusBarText);
                // The standard flag call has no failure result, so it counts as success and the
                // bar colour is left alone.
                success = true;
            }

            if (!success) {
                setColor(activity, calculateStatusColor(window.getStatusBarColor(), alpha));
            }
        } else {
            setColor(activity, calculateStatusColor(window.getStatusBarColor(), alpha));
        }
    }

    /**
     * 设置状态栏前景色
     * @param window            当前activity的window
     * @param darkStatusBarText 黑色文字图片等色值为true，其他为false
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void setDefaultSystemUiVisibility(Window window, boolean darkStatusBarText) {
        // setSystemUiVisibility replaces the whole flag set, so any other visibility flags on the
        // decor view are cleared too.
        if (darkStatusBarText) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * 设置MIUI系统
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean setMIUISystemUiVisibility(Window window, boolean darkStatusBarText) {
        if (window != null) {
            Class windowClass = window.getClass();
            try {
                // The flag constant and setExtraFlags are found by reflection. The call passes the
                // flag as both value and mask to set it, and 0 with the flag as mask to clear it.
                Class layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int EXTRA_FLAG_STATUS_BAR_DARK_MODE =
                        layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
                Method setDarkMode = windowClass.getMethod("setExtraFlags", int.class, int.class);
                if (darkStatusBarText) {
                    setDarkMode.invoke(window, EXTRA_FLAG_STATUS_BAR_DARK_MODE, EXTRA_FLAG_STATUS_BAR_DARK_MODE);
                } else {
                    setDarkMode.invoke(window, 0, EXTRA_FLAG_STATUS_BAR_DARK_MODE);
                }
                // The standard flag is applied too, and both the success and the catch path return
                // true. Callers therefore never fall back to the darkened colour here.
                StatusBar.setDefaultSystemUiVisibility(window, darkStatusBarText);
                return true;
            } catch (Exception e) {
                StatusBar.setDefaultSystemUiVisibility(window, darkStatusBarText);
                return true;
            }
        }
        return false;
    }

    /**
     * 设置Flyme系统
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean setFlymeSystemUiVisibility(Window window, boolean darkStatusBarText) {
        if (window != null) {
            try {
                // Sets or clears the bit named by the private dark-icon constant in the private
                // flags field, then writes the params back with setAttributes so the window
                // applies them.
                WindowManager.LayoutParams winParams = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(winParams);
                if (darkStatusBarText) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(winParams, value);
                window.setAttributes(winParams);
                return true;
            } catch (Exception e) {
                // When the fields are missing, this returns false, which makes the alpha overload
                // darken the bar colour instead.
                return false;
            }
        }
        return false;
    }

    /**
     * 获得系统内设置颜色
     * @param color  颜色
     * @param alpha 透明度
     * @return 颜色
     */
    private static int calculateStatusColor(@ColorInt int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        // Each channel is scaled by 1 - alpha/255 and rounded, and the result is fully opaque.
        // Alpha 51 gives a factor of 0.8, turning channel 200 into 160. Alpha 0 returns the colour
        // unchanged, including its own alpha byte.
        float a = 1 - alpha / 255f;
        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;
        red = (int) (red * a + 0.5);
        green = (int) (green * a + 0.5);
        blue = (int) (blue * a + 0.5);
        return 0xff << 24 | (red << 16) | (green << 8) | blue;
    }

    private static String getSystem() {
        // 根据厂商判断系统
        String manufacturer = Build.MANUFACTURER;
        // Only the lower-cased manufacturer string is checked. Any other value yields null, which
        // matches no tag and leads callers to the standard path.
        if (TextUtils.equals(manufacturer.toLowerCase(), "xiaomi")) {
            return SYS_MIUI;
        } else if (TextUtils.equals(manufacturer.toLowerCase(), "huawei")) {
            return SYS_EMUI;
        } else if (TextUtils.equals(manufacturer.toLowerCase(), "flyme")) {
            return SYS_FLYME;
        }
        return null;
    }

}
