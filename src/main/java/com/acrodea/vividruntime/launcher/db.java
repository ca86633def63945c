/*
 * Exposes the app key and game name string IDs; appName and defaultAppNameId both resolve to the
 * same resource.
 */
package com.acrodea.vividruntime.launcher;

import com.norratro.vividruntime.game_ticket_1791.R;

/**
 * アプリ固有のリソースID
 */
public final class db {
    public static final int appKey = R.string.ggee_app_key;
    public static final int appName = R.string.ggee_application_game_name;
    public static final int defaultAppNameId = R.string.ggee_application_game_name;
}
