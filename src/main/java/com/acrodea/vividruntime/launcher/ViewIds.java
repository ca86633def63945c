/*
 * Collects the view IDs of the alarm dialog's title and message and its launch, dismiss and snooze
 * buttons, so launcher code can refer to them by these names.
 */
package com.acrodea.vividruntime.launcher;

import com.norratro.vividruntime.game_ticket_1791.R;

/**
 * ビューのID
 */
public final class ViewIds {
    public static final int alarmTitle = R.id.alarm_title;
    public static final int alarmMessage = R.id.alarm_message;
    public static final int launchButton = R.id.launch_button;
    public static final int dismissButton = R.id.dismiss_button;
    public static final int snoozeButton = R.id.snooze_button;
}
