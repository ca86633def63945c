/*
 * Maps the alarm dialog's title, its launch and close labels and the game name to string resource
 * IDs in this app's R class.
 */
package com.acrodea.vividruntime.launcher;

import com.norratro.vividruntime.game_ticket_1791.R;

/**
 * 文字列のID
 */
public final class Strings {
    public static final int alarmTitle = R.string.ggee_alarm_title;
    public static final int launch = R.string.ggee_alarm_launch;
    public static final int close = R.string.ggee_alarm_close;
    public static final int appName = R.string.ggee_application_game_name;
}
