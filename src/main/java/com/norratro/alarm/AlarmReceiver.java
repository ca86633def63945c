/*
 * Takes each fired alarm broadcast, drops that alarm's stored params and list entry when the
 * intent carries an "id", and hands the intent to AlarmReceiverService, which takes a wake lock
 * before starting.
 */
package com.norratro.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norratro.utils.android.DebugLog;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.log("********** AlarmReceiver onReceive:" + intent);

        if (intent.hasExtra("id")) {
            int id = intent.getIntExtra("id", 0);
            AlarmScheduler.clearAlarmParams(context, id);
            AlarmScheduler.removeFromAlarmList(context, id);
        }

        AlarmReceiverService.startInService(context, intent);
    }
}
