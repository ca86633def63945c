/*
 * Gives the app icon and label resource ids from AppInfo for building notifications; either is 0
 * when the manifest sets none.
 */
package com.norratro.utils.android;

import android.content.Context;

/**
 * 通知に使うリソースID
 */
public final class ResourceUtil {

    public static int getNotificationIconId(final Context context) {
        return AppInfo.getNotificationIcon(context);
    }

    public static int getAppNameId(final Context context) {
        return AppInfo.getAppNameResId(context);
    }
}
