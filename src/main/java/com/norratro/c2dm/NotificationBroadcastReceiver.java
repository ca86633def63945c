/*
 * Receives the broadcast fired when the user taps a GCM notification and passes it to the
 * NotificationInterface registered in C2DMManager; if none is set or it throws, the tap is
 * ignored.
 */
package com.norratro.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norratro.utils.android.LogUtil;

/**
 * 通知タップ時の Intent を Broadcast により受信し、<br/>
 * NotificationInterface に処理を委譲する。
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		LogUtil.debug("********** NotificationBroadcastReceiver onReceive:" + intent);
		try {
			NotificationInterface notification = C2DMManager.getInstance().getNotificationInterface();
			notification.onReceive(context, intent);
		} catch (final Exception e) {};
	}

}
