/*
 * Chain link that turns a version 2 GCM message into a status bar notification. canHandle accepts
 * only extras with a message, boot type, version "2", a numeric id and at least one of the user or
 * game notification IDs. handle then builds a notification whose tap broadcasts those IDs to
 * NotificationBroadcastReceiver, using the id as both the notification ID and the PendingIntent
 * request code.
 */
package com.norratro.c2dm.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;

import com.acrodea.vividruntime.launcher.db;
import com.norratro.c2dm.NotificationBroadcastReceiver;
import com.norratro.utils.android.AppInfo;
import com.norratro.utils.android.LogUtil;

/**
 * C2DMMessegeVersion_2
 */
public final class MessageVersion2Handler extends IntentChain {

	public MessageVersion2Handler(final Context context, final Handler handler) {
		super(context, handler);
	}

	/* 指定されたIntentが心当たりがある場合はtrueを返す */
	@Override
	protected final boolean canHandle(final Intent intent) {
		boolean possible = false;

		// An intent without extras is rejected silently; one with extras but a missing key logs
		// the key error.
		Bundle b = intent.getExtras();
		if ( b != null &&
			 b.containsKey("m") &&
			 b.containsKey("b") &&
			 b.containsKey("v") &&
			 b.containsKey("id") &&
			 (b.containsKey("u") || b.containsKey("g"))) {

			if ( ! b.getString("v").equals("2") ) {
				LogUtil.debug("isPossible: version error");
			} else {
				try {
					// Only parsability matters here: "12" passes while "12a" or "" is refused,
					// because handle reuses the parsed value.
					Integer.parseInt(b.getString("id"));
					possible = true;
				} catch (final Exception e) {
					LogUtil.debug("isPossible: number error");
				}
			}
		} else if (b != null) {
			LogUtil.debug("isPossible: required key error");
		}

		return possible;
	}

	@Override
	protected final void handle(final Intent intent) {
		LogUtil.debug("C2DMMessegeVersion_2 execute: " + intent);

		Bundle b = intent.getExtras();
		String message = b.getString("m");
		String bootType = b.getString("b");

		String userNotificationId = null;
		if (b.containsKey("u")) {
			userNotificationId = b.getString("u");
		}
		String gameNotificationId = null;
		if (b.containsKey("g")) {
			gameNotificationId = b.getString("g");
		}
		int notificationId = 0;
		try {
			notificationId = Integer.parseInt(b.getString("id"));
		} catch (Exception e) {}

		try {
			Context context = this.context.getApplicationContext();
			int applicationNameId = AppInfo.getLabelResId(context);
			// A label resource ID of 0 means none was found, so the title falls back to the app
			// name resource.
			if (applicationNameId == 0) {
				// アプリケーション名取得失敗時は、手動で指定した文字列を使用する
				applicationNameId = db.appName;
			}
			String contentTitle = context.getString(applicationNameId);

			// id が同じである場合は上書きされるので、前回通知を残したいときなどは
			// このidを一意にすれば良い
			notificationId += 0;
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The message text serves as the ticker here and as the body text in
			// setLatestEventInfo.
			Notification notification = new Notification(AppInfo.getIconResId(context), message, System.currentTimeMillis());
			Intent notificationIntent = new Intent(context, NotificationBroadcastReceiver.class);
			notificationIntent.putExtra("b", bootType);
			if (userNotificationId != null) {
				notificationIntent.putExtra("u", userNotificationId);
			}
			if (gameNotificationId != null) {
				notificationIntent.putExtra("g", gameNotificationId);
			}
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Using the notification ID as request code keeps PendingIntents for different IDs
			// distinct, and FLAG_CANCEL_CURRENT replaces one with the same ID so its extras are
			// fresh.
			PendingIntent contentIntent = PendingIntent.getBroadcast(context, notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			notification.setLatestEventInfo(context, contentTitle, message, contentIntent);
			// 通知バーからタップ操作で通知を削除
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			// 通知音量に応じて、サウンドかバイブを選ぶ
			AudioManager audioService = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			int currentVolume = audioService.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
			// Any nonzero notification volume selects the default sound; 0, as in silent mode,
			// selects vibration instead.
			if(currentVolume > 0){
				// サウンドを鳴らす場合
				notification.defaults |= Notification.DEFAULT_SOUND;
			}else{
				// サウンドを鳴らさない場合（マナーモード等）
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}

			// A later message with the same id replaces this notification instead of adding
			// another.
			manager.notify(notificationId, notification);

		} catch(Exception e) {
			LogUtil.error("C2DMMessegeVersion_2 notify error: " + e);
		}
	}
}
