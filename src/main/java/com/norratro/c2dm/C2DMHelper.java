/*
 * Reads and clears the stored push registration ID and the retry flag in encrypted storage. It
 * also schedules a delayed registration request to Google's C2DM service with AlarmManager. Every
 * storage call catches its own exceptions and only logs them; a failed read then returns an empty
 * string.
 */
package com.norratro.c2dm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.norratro.utils.android.EncryptedStorage;
import com.norratro.utils.android.LogUtil;
import com.norratro.vividruntime.game_ticket_1791.R;

/**
 * C2DM の登録情報と登録要求。
 */
public final class C2DMHelper {

	/** 登録要求を再試行するまでの時間 */
	private static final long RETRY_INTERVAL = 5000L;

	public static String getRegistrationId(final Context context) {
		try {
			return EncryptedStorage.read(context, "registration_dm", "CRYPT_KEY_PLACEHOLDER");
		} catch (Exception e) {
			LogUtil.error("getRegistrationId e:" + e.toString());
			return "";
		}
	}

	public static void clearRegistration(final Context context) {
		try {
			EncryptedStorage.write(context, "registration_dm", "", "CRYPT_KEY_PLACEHOLDER");
		} catch (Exception e) {
			LogUtil.error("clearRegistration e:" + e.toString());
		}
	}

	public static long getRetryInterval() {
		return RETRY_INTERVAL;
	}

	/**
	 * delay 後に Google の C2DM サービスへ登録要求を送るアラームを設定する
	 */
	public static void scheduleRetry(final Context context, final long delay) {
		Intent register = new Intent("com.google.android.c2dm.intent.REGISTER");
		register.setPackage("com.google.android.gsf");
		// The "app" extra carries a PendingIntent so the registration service can identify the
		// calling package.
		register.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		register.putExtra("sender", context.getString(R.string.ggee_c2dm_sender));
		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this request and replaces it,
		// so an older scheduled retry is superseded.
		PendingIntent operation = PendingIntent.getService(context, 0, register, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME_WAKEUP counts time since boot and wakes the device; with a delay of
		// 5000, the request fires five seconds after this call.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, operation);
		LogUtil.debug("scheduleRetry delay:" + delay);
	}

	/**
	 * サーバーへ通知できたので retry フラグを消す
	 */
	public static void onStatusChanged(final Context context) {
		try {
			EncryptedStorage.write(context, "gcm_retry", "", "CRYPT_KEY_PLACEHOLDER");
		} catch (Exception e) {
			LogUtil.error("onStatusChanged e:" + e.toString());
		}
	}
}
