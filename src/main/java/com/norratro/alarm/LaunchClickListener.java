package com.norratro.alarm;

import android.content.Intent;
import android.view.View;

import com.norratro.utils.android.AppInfo;

final class LaunchClickListener implements View.OnClickListener {

    LaunchClickListener(AlarmActivity a, String s, int i) {
        activity = a;
        appId = s;
        launchType = i;
    }

    @Override
    public final void onClick(View view) {
        // Builds the same launch intent as the notification path: an "appid" extra, and playtype
        // "direct" when ltype is 1.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClassName(activity.context, AppInfo.getLaunchActivityName(activity.context));
        intent.setFlags(0x10000000);
        // 0x200000 is FLAG_ACTIVITY_RESET_TASK_IF_NEEDED.
        intent.addFlags(0x200000);
        if (appId != null) {
            intent.putExtra("appid", appId);
        }
        if (launchType == 1) {
            intent.putExtra("playtype", "direct");
        }
        activity.activity.startActivity(intent);

        // finish() leads to AlarmActivity.onDestroy, which kills this process.
        activity.finish();
    }

    final AlarmActivity activity;
    final String appId;
    final int launchType;
}
