/*
 * Builds stock AlertDialogs in three ways. The yes/cancel confirmation is built and shown inside a
 * runnable posted to the given Handler, so a caller on another thread can use it through a
 * UI-thread handler. The one-button message dialog is built and shown at once on the caller's
 * thread. applyStyle only sets the app icon on a builder the caller still has to show.
 */
package com.norratro.utils.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.norratro.vividruntime.game_ticket_1791.R;

/**
 * ダイアログ表示
 */
public final class DialogUtil {

    /**
     * はい・キャンセルの確認ダイアログを handler 経由で表示する
     * @param context ダイアログを出すアクティビティ
     * @param yes はいの処理、null なら閉じるだけ
     * @param no キャンセルの処理、null なら閉じるだけ
     */
    public static void showConfirmDialog(final Handler handler, final Context context, final int messageId,
            final DialogInterface.OnClickListener yes, final DialogInterface.OnClickListener no) {
        // Nothing touches the view system until the handler's looper runs this runnable.
        handler.post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setMessage(messageId)
                        .setPositiveButton(R.string.ggee_Main_Yes, yes)
                        .setNegativeButton(R.string.ggee_cancel, no)
                        .show();
            }
        });
    }

    /**
     * ボタンひとつのメッセージダイアログを表示する
     * @param cancelable 戻るキーで閉じられるか
     * @param listener ボタンの処理、null なら閉じるだけ
     */
    public static void showMessageDialog(final Activity activity, final Context context, final String message,
            final boolean cancelable, final DialogInterface.OnClickListener listener) {
        // The builder takes the activity; context only supplies the OK label text.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(context.getString(android.R.string.ok), listener)
                .show();
    }

    /**
     * アプリのダイアログの体裁にする
     */
    public static void applyStyle(final AlertDialog.Builder builder) {
        // Only the icon is set here; the caller shows the dialog.
        builder.setIcon(R.drawable.ggee_icon);
    }
}
