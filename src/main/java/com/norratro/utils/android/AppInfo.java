/*
 * Reads this package's launcher activity class name and its icon and label resource ids from
 * PackageManager and ApplicationInfo. The last three methods return the same values under other
 * names.
 */
package com.norratro.utils.android;

import android.content.Context;
import android.content.Intent;

/**
 * パッケージ情報の取得
 */
public final class AppInfo {

    /**
     * このパッケージのランチャーアクティビティのクラス名
     */
    public static String getLaunchActivityName(final Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage returns null when no launcher activity is declared, and this
        // line then throws NullPointerException.
        return intent.getComponent().getClassName();
    }

    /** アプリのアイコン、無いときは 0 */
    public static int getNotificationIcon(final Context context) {
        return context.getApplicationInfo().icon;
    }

    /** アプリのラベル、無いときは 0 */
    public static int getAppNameResId(final Context context) {
        return context.getApplicationInfo().labelRes;
    }

    public static String getLauncherClassName(final Context context) {
        return getLaunchActivityName(context);
    }

    public static int getIconResId(final Context context) {
        return getNotificationIcon(context);
    }

    public static int getLabelResId(final Context context) {
        return getAppNameResId(context);
    }
}
