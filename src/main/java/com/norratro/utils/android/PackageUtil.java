/*
 * Answers two manifest questions through PackageManager. One is whether a named package requests a
 * permission. The other is whether this package declares an activity, service or receiver with a
 * given class name. Both return false instead of throwing when the package can't be found.
 */
package com.norratro.utils.android;

import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * マニフェストの内容の確認
 */
public final class PackageUtil {

    /**
     * パッケージがマニフェストでそのパーミッションを要求しているか
     */
    public static boolean hasPermission(final Context context, final String packageName, final String permission) {
        try {
            String[] requested = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
            // requestedPermissions is null when the manifest requests none, so it is checked
            // before asList.
            return requested != null && Arrays.asList(requested).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * マニフェストがそのクラスのコンポーネントを宣言しているか
     */
    public static boolean isComponentDeclared(final Context context, final String className) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS);
            List<ComponentInfo> components = new ArrayList<ComponentInfo>();
            // Each array is null when the manifest declares none of that kind, and those are
            // skipped.
            for (ComponentInfo[] declared : new ComponentInfo[][] { info.activities, info.services, info.receivers }) {
                if (declared != null) {
                    components.addAll(Arrays.asList(declared));
                }
            }
            for (ComponentInfo component : components) {
                // component.name holds the full class name, so callers must pass the fully
                // qualified name and not a short form.
                if (component.name.equals(className)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Reached when nothing matched or when the lookup of this package failed.
        return false;
    }
}
