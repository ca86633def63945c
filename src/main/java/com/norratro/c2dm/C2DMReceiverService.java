/*
 * IntentService that processes GCM intents off the main thread. startIntentService acquires one
 * shared partial wake lock and starts the service, and onHandleIntent releases it after
 * dispatching. dispatchIntent sorts intents by action into registration results, incoming
 * messages, retries and anything else, and hands each to the ServiceInterface held by C2DMManager.
 * Registration IDs are stored encrypted and read back before the registered callback fires.
 */
package com.norratro.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.norratro.utils.android.EncryptedStorage;
import com.norratro.utils.android.LogUtil;

import java.io.IOException;

/**
 * GCM のサービスの共通部分を実装している。<br/>
 */
public class C2DMReceiverService extends IntentService {

	public C2DMReceiverService() {
		super("");
		LogUtil.debug("********** C2DMReceiverService create");
	}

	static public void startIntentService(final Context context, final Intent intent) {
		LogUtil.debug("runIntentInService start");

		// The lock is created lazily once per process and reused; wake locks are reference counted
		// by default, so each acquire here is paired with the release in onHandleIntent.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "C2DM_LIB");
		}

		// WakeLockをかけ、IntentServiceを開始する
		wakeLock.acquire();
		// Retargeting the received intent at this service keeps its action and extras for
		// dispatchIntent.
		intent.setClassName(context, C2DMReceiverService.class.getName());
		context.startService(intent);
	}

	protected static PowerManager.WakeLock wakeLock;

	// レジストリ登録通知
	// 登録処理を、サービスインターフェースに移譲する
	private static void notifyRegistered(final Context context, final String registrationId) {
		// Each callback is reached through C2DMManager inside try, so an unset interface or a
		// failing handler never stops intent processing.
		try {
			ServiceInterface service = C2DMManager.getInstance().getServiceInterface();
			service.onRegistered(context, registrationId);
		} catch (final Exception e) {};
	}

	// レジストリの解除
	// 解除処理を、サービスインターフェースに移譲する
	private static void notifyUnregistered(final Context context) {
		try {
			ServiceInterface service = C2DMManager.getInstance().getServiceInterface();
			service.onUnregistered(context);
		} catch (final Exception e) {};
	}

	// レジストリ失敗通知
	// エラー処理を、サービスインターフェースに移譲する
	private static void notifyError(final Context context, final String error) {
		try {
			ServiceInterface service = C2DMManager.getInstance().getServiceInterface();
			service.onError(error);
		} catch (final Exception e) {};
	}

	@Override
	public void onStart(final Intent intent, final int startId) {
		try {
			ServiceInterface service = C2DMManager.getInstance().getServiceInterface();
			service.onStart(getApplicationContext());
		} catch (final Exception e) {};
		// The interface's onStart runs before IntentService queues the intent for onHandleIntent.
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		// super runs first, so the worker is stopped before the interface's onDestroy, which in
		// C2DMServiceAbstract may kill the process.
		super.onDestroy();
		try {
			ServiceInterface service = C2DMManager.getInstance().getServiceInterface();
			service.onDestroy();
		} catch (final Exception e) {};
	}

	@Override
	public final void onHandleIntent(final Intent intent) {

		try {
			dispatchIntent(getApplicationContext(), intent);
		} finally {
			// Released in finally so an exception from dispatch cannot leave the device held
			// awake.
			wakeLock.release();
		}
		return;
	}

	private boolean dispatchIntent(final Context context, final Intent intent) {

		boolean dispatched = false;

		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {

			dispatched = true;

			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			String removed = intent.getStringExtra("unregistered");

			LogUtil.debug("dmControl: registrationId = " + registrationId + ", error = " + error + ", removed = " + removed);

			// "unregistered" takes precedence over "error", and "error" over "registration_id", so
			// a result carrying several extras is treated as the first one present.
			if (removed != null) {

				C2DMHelper.clearRegistration(context);
				notifyUnregistered(context);

			} else if (error != null) {

				// we are not registered, can try again
				C2DMHelper.clearRegistration(context);
				LogUtil.error("Registration error " + error);

				// Registration failed
				notifyError(context, error);
				if ("SERVICE_NOT_AVAILABLE".equals(error)) {
				}

			} else {
				try {

					// An empty ID is ignored; otherwise the value is saved, then read back through
					// C2DMHelper, and only a non-empty read-back triggers notifyRegistered.
					if (registrationId.length() != 0) {
						EncryptedStorage.write(context, "registration_dm", registrationId, "CRYPT_KEY_PLACEHOLDER");

						String check = C2DMHelper.getRegistrationId(context);
						if (check == null || check.length() <= 0) {
							throw new Exception("registrationId write failed");
						}

						notifyRegistered(context, registrationId);
					}
				} catch (IOException e) {
					LogUtil.error("Registration error " + e.getMessage());
				} catch (Exception e) {
					LogUtil.error("Registration error " + e.getMessage());
				}
			}

		} else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
			dispatched = true;
			try {
				ServiceInterface service = C2DMManager.getInstance().getServiceInterface();
				// The message intent goes to the service interface unchanged; any exception,
				// including no interface being set, is dropped.
				service.onReceive(context, intent);
			} catch (final Exception e) {};
		} else if (intent.getAction().equals("com.google.android.c2dm.intent.RETRY")) {
			dispatched = true;
			// Scheduling is left to C2DMHelper, using its current retry interval.
			C2DMHelper.scheduleRetry(context, C2DMHelper.getRetryInterval());
		} else {
			// Unrecognised actions still reach the service interface, but dispatched stays false.
			try {
				ServiceInterface service = C2DMManager.getInstance().getServiceInterface();
				service.handleIntent();
			} catch (final Exception e) {};
		}
		return dispatched;
	}

}
