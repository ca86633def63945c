/*
 * Restores stored alarms whenever it gets a broadcast, by calling resetAlarms, which re-registers
 * those still ahead with AlarmManager.
 */
package com.norratro.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norratro.utils.android.DebugLog;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.log("********** BootReceiver onReceive:" + intent);
        AlarmScheduler.resetAlarms(context);
    }
}
