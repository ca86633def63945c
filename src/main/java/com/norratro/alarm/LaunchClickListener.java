/*
 * Opens the app's launch activity from the alarm dialog's launch button, passing the alarm's app
 * id when present and, when launchType is 1, a "playtype" of "direct", then finishes the dialog.
 * It reads the context and activity fields that AlarmActivity set in onCreate.
 */
package com.norratro.alarm;

import android.content.Intent;
import android.view.View;

import com.norratro.utils.android.AppInfo;

final class LaunchClickListener implements View.OnClickListener {

    LaunchClickListener(AlarmActivity activity, String appId, int launchType) {
        this.activity = activity;
        this.appId = appId;
        this.launchType = launchType;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(activity.context, AppInfo.getLaunchActivityName(activity.context));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if (appId != null) {
            intent.putExtra("appid", appId);
        }
        if (launchType == 1) {
            intent.putExtra("playtype", "direct");
        }
        activity.activity.startActivity(intent);

        activity.finish();
    }

    final AlarmActivity activity;
    final String appId;
    final int launchType;
}
