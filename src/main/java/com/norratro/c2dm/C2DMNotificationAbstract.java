/*
 * Handles a tap on a GCM notification by launching the app's launcher activity, turning the tapped
 * intent's short extras into named extras the app reads when it boots. The work runs inside a
 * ServiceSession that is begun with the context and app key, and ended after its source is set to
 * GCM. The end call runs even when the launch fails, because every exception in between is logged
 * and swallowed.
 */
package com.norratro.c2dm;

import android.content.Context;
import android.content.Intent;

import com.acrodea.vividruntime.launcher.db;
import com.norratro.utils.android.AppInfo;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.ServiceSession;

/**
 * NotificationInterface の共通部分を実装している。<br/>
 * ・通知タップ時のアプリ起動処理
 */
public abstract class C2DMNotificationAbstract implements NotificationInterface {

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		LogUtil.debug("********** C2DMNotificationAbstract onReceive");
		ServiceSession.begin(getClass().getSimpleName());
		ServiceSession.setContext(context.getApplicationContext());
		ServiceSession.setAppKey(context.getString(db.appKey));
		try {

			Intent openIntent = new Intent(Intent.ACTION_MAIN);
			openIntent.setClassName(context, AppInfo.getLauncherClassName(context));

			openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			openIntent.putExtra("c2dm", "c2dm");

			// 直通型起動用に、PlayType=directを保存
			if (intent.hasExtra("b") && intent.getStringExtra("b").equals("1")) {
				openIntent.putExtra("playtype",  "direct");
			}

			// ユーザーお知らせ
			if (intent.hasExtra("u")) {
				String notificationId = intent.getStringExtra("u");
				// An empty ID is dropped, so the launched activity sees the extra only when it
				// carries a value.
				if (notificationId.length() > 0) {
					openIntent.putExtra("user_notification", notificationId);
				}
			}
			// ゲームお知らせ
			if (intent.hasExtra("g")) {
				String notificationId = intent.getStringExtra("g");
				if (notificationId.length() > 0) {
					openIntent.putExtra("game_notification", notificationId);
				}
			}
			context.startActivity(openIntent);
		} catch (Exception e) {
			LogUtil.error("onReceive error e:" + e.toString());
		}
		ServiceSession.setSource("GCM");
		ServiceSession.end(getClass().getSimpleName());
	}

}
