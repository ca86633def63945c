/*
 * Static helpers for the ticket app: external-storage paths, an SD card state check, login checks
 * over stored preferences and AuthService, and a launcher shortcut that is offered once. The root
 * directory is shared static state: setRootDir stores a value, and getRootDir returns it or fills
 * it from getDefaultRootDir on first use. offerShortcut and makeShortcut work together, since the
 * confirm dialog's listener calls makeShortcut.
 */
package com.norratro.ticket.shortcut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import com.norratro.app.AppInfo;
import com.norratro.utils.android.DebugLog;
import com.norratro.utils.android.DialogUtil;
import com.norratro.utils.android.PreferenceStore;
import com.norratro.utils.service.AuthService;
import com.norratro.utils.service.LoginInfoStore;
import com.norratro.vividruntime.game_ticket_1791.R;

import java.util.List;

/**
 * チケット用の共通処理
 */
public final class TicketHelper {

    /**
     * Null until setRootDir or getRootDir sets it; once set, getRootDir returns it without
     * recomputing.
     */
    private static String cachedRootDir = null;

    /**
     * RuntimeApps / アプリ名のディレクトリを取得。
     * @return ディレクトリ。
     */
    public static String getRuntimeAppsDir() {
        // No trailing slash is added. Example: storage root "/sdcard" and app name "Game" give
        // "/sdcard/RuntimeApps/Game".
        final StringBuilder result = new StringBuilder();
        result.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        result.append("/RuntimeApps/");
        result.append(AppInfo.getInstance().getAppName());
        return result.toString();
    }

    /**
     * ショートカット作成の提案
     *
     * @param context
     *            context
     * @param h
     *            handler
     */
    public static void offerShortcut(final Context context, final Handler h) {
        // An empty stored value means the offer has not been made yet. The marker "1" is saved
        // before the dialog is shown, so later calls skip the offer even if the user declines.
        // Only the confirm button has a listener, and that listener creates the shortcut.
        String result = PreferenceStore.load(context, "make_shortcut", "uowi3ujlsadf43fj");
        if (result.length() == 0) {
            DebugLog.info("makeShortcutCheck dialog");
            PreferenceStore.save(context, "make_shortcut", "1",
                    "uowi3ujlsadf43fj");
            DialogUtil.showConfirmDialog(h, context, R.string.ggee_ticket_rpk_shortcut_confirm,
                    new ShortcutConfirmListener(context), null);
        }
    }

    /**
     * ルートディレクトリの設定
     *
     * @param dir
     *            ディレクトリ
     */
    public static void setRootDir(final String dir) {
        DebugLog.info("setRootDir:" + dir);
        // Passing null makes the next getRootDir call compute the default again.
        cachedRootDir = dir;
    }

    /**
     * SDカードの状態をチェックします。
     *
     * @param activity
     *            Activity
     * @param context
     *            Context
     * @return 判定結果
     */
    public static boolean isSdCardMounted(final Activity activity,
            final Context context) {
        boolean result = false;
        String status = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as usable, so read-only or shared storage returns false. A
        // message dialog appears only when an activity is given: shared storage gets the busy
        // message, every other state the no-card message. FacebookApiTicket passes null and gets
        // only the boolean.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            if (null != activity) {
                String message = null;
                if (status.equals(Environment.MEDIA_SHARED)) {
                    message = context
                            .getString(R.string.ggee_Main_sdcard_busy_dlg_msg);
                } else {
                    message = context
                            .getString(R.string.ggee_Main_no_sdcard_dlg_msg);
                }
                DialogUtil.showMessageDialog(activity, context, message, true, null);
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 共有データにログイン情報があるかチェックします。
     *
     * @param context
     *            Context
     * @return true 使用可能 / false 使用不可
     */
    public static boolean hasLoginShareData(final Context context) {
        boolean result = false;
        try {
            DebugLog.info("isLoginShareData");
            try {
            	// Any non-empty stored value counts as login data. An exception from the load is
            	// printed and leaves the result false.
            	String loginInfo = PreferenceStore.load(context, "local_lsik", "nvme0oda4tyu3gjs");
                if (0 != loginInfo.length()) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            DebugLog.error("isLoginShareData error:" + e.toString());
        }
        return result;
    }

    /**
     * ログイン判定
     *
     * @param context
     *            Context
     * @return 判定結果
     */
    public static boolean isLogin(final Context context, final String token) {
        boolean result = false;
        try {
            DebugLog.info("isLogin");
            try {
                // A non-empty token means logged in. Any exception, including a null return
                // failing at length(), is printed and gives false.
                String ret = AuthService.getAuthToken(context, token, true, true);
                if (ret.length() > 0) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            DebugLog.error("isLogin error:" + e.toString());
        }
        return result;
    }

    /**
     * ログイン状態取得
     *
     * @param context
     *            Context
     * @return 判定結果
     */
    public static String getLoginInfo(final Context context, final String token) {
        return LoginInfoStore.getLoginInfo(context, token);
    }

    /**
     * 初期パスの取得
     *
     * @param context
     *            Context
     * @return パス
     */
    public static String getRootDir(final Context context) {
        // The default is computed once and cached, so later storage changes are not picked up.
        if (null == cachedRootDir) {
            cachedRootDir = getDefaultRootDir(context);
        }
        return cachedRootDir;
    }

    /**
     * デフォルトのルートディレクトリを取得。
     *
     * @param context
     *            Context。
     * @return ルートディレクトリ。
     */
    public static String getDefaultRootDir(final Context context) {
        String result = null;
        // getExternalFilesDir exists from FROYO (API 8). Older releases, and devices whose external
        // storage can't be had (it gives null then), build the conventional path by hand, and that
        // form ends with "/" while getPath() does not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && null != context.getExternalFilesDir(null)) {
            result = context.getExternalFilesDir(null).getPath();
        } else {
            // Example: storage root "/sdcard" and package "com.example.game" give
            // "/sdcard/Android/data/com.example.game/files/".
            StringBuilder ssb = new StringBuilder();
            ssb.append(Environment.getExternalStorageDirectory()
                    .getAbsolutePath());
            ssb.append("/Android/data/");
            ssb.append(context.getPackageName());
            ssb.append("/files/");
            result = ssb.toString();
        }
        return result;
    }

    /**
     * ショートカットの作成
     *
     * @param context
     *            context
     */
    public static void makeShortcut(final Context context) {
        try {
            DebugLog.info("makeShortcut");
            String startName = null;
            // These defaults are replaced when this package's launcher activity is found. If none
            // is found, the method returns before using them.
            int iconId = R.drawable.ggee_icon;
            String appname = context.getString(R.string.ggee_application_game_name);

            final Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Takes the first launcher activity whose package is this app's. An activity without
            // its own label or icon (id 0) falls back to the application's.
            final List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
            for (int i = 0; i < activities.size(); i++) {
                final ResolveInfo resolveInfo = activities.get(i);
                if (resolveInfo.activityInfo.packageName.equals(context.getPackageName())) {
                    startName = resolveInfo.activityInfo.name;
                    int labelRes = resolveInfo.activityInfo.labelRes;
                    if (0 == labelRes) {
                        labelRes = context.getApplicationInfo().labelRes;
                    }
                    // If both label ids are 0, getString throws and the outer catch ends the
                    // method without a shortcut.
                    appname = context.getString(labelRes);
                    iconId = resolveInfo.activityInfo.icon;
                    if (0 == iconId) {
                        iconId = context.getApplicationInfo().icon;
                    }
                    break;
                }
            }

            DebugLog.info("startname:" + startName);
            DebugLog.info("iconId:" + iconId);
            if (null == startName) {
                return;
            }

            final Intent intentTo = new Intent(Intent.ACTION_MAIN);
            intentTo.setClassName(context.getPackageName(), startName);
            // NEW_TASK lets the shortcut start the activity from outside an existing task.
            // RESET_TASK_IF_NEEDED and the launcher category make it behave like a tap on the
            // launcher icon.
            intentTo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentTo.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intentTo.addCategory(Intent.CATEGORY_LAUNCHER);
            final Intent.ShortcutIconResource iconRid = Intent.ShortcutIconResource
                    .fromContext(context, iconId);
            // The launcher's install-shortcut broadcast carries the start intent, label and icon.
            // Any exception in the method is caught and dropped, so a failure is silent.
            final Intent intentAdd = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            intentAdd.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentTo);
            intentAdd.putExtra(Intent.EXTRA_SHORTCUT_NAME, appname);
            intentAdd.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRid);
            context.sendBroadcast(intentAdd);
        } catch (Exception e) {
        }
    }
}
