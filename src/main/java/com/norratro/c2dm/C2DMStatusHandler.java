package com.norratro.c2dm;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.norratro.utils.android.EncryptedStorage;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.android.PackageUtil;

/**
 * c2dm ステータス管理
 */
public abstract class C2DMStatusHandler implements C2DMExternal {

	/**
	 * C2DM ステータス取得処理
	 * @param context Context
	 * @return 0 オフ, 1 オン, 2 未確定
	 */
	private int getStatus(final Context context) {

		// Returns 2 (undecided) when registration is not possible, when the stored value is
		// neither "true" nor "false", or when the read fails.
		int status = 2;
		if(!isCheckRegister(context)) {
			return status;
		}

		try {
			LogUtil.debug("getStatus:");
			String key = EncryptedStorage.read(context, "gcm_status", "CRYPT_KEY_PLACEHOLDER");
			if (key.equals("true")) {
				status = 1;
			}
			else if (key.equals("false")) {
				status = 0;
			}
		} catch (Exception e) {
			LogUtil.error("getStatus e:" + e.toString());
		}
		return status;
	}

	/**
	 * C2DM ステータス設定処理
	 * @param context Context
	 * @param status ステータス
	 */
	@Override
	public final int setStatus(final Context context, final int status) {

		// TODO: 成功失敗返す？

		if(!isCheckRegister(context)) {
			// Every path returns 0, so the return value carries no success or failure.
			return 0;
		}

		LogUtil.debug("setStatus:" + status);
		// フラグ更新
		try {

			// 既に指定の状態で、retry状態でない場合は何もしない
			boolean isCurrent = false;
			// Undecided (2) matches neither on nor off, so it never returns early.
			int currentStatus = getStatus(context);
			if (currentStatus == status) {
				isCurrent = true;
			}

			// retry状態の確認
			String retry = EncryptedStorage.read(context, "gcm_retry", "CRYPT_KEY_PLACEHOLDER");
			// Returns early only when the status is already the one asked for and no retry is
			// pending. A stored retry flag of "true" forces another pass.
			if (isCurrent && !retry.equals("true")) {
				return 0;
			}

			// オンのときは登録を再試行し、ステータスとretryフラグを保存する
			if (status == 1) {
				C2DMHelper.scheduleRetry(context, C2DMHelper.getRetryInterval());
			}
			// The flags are written only after scheduling succeeds. If scheduling throws, neither
			// flag changes.
			EncryptedStorage.write(context, "gcm_status", status == 1 ? "true" : "false", "CRYPT_KEY_PLACEHOLDER");
			EncryptedStorage.write(context, "gcm_retry", "true", "CRYPT_KEY_PLACEHOLDER");

		} catch (Exception e) {
			LogUtil.error("setStatus e:" + e.toString());
		}
		return 0;
	}

	/**
	 * C2DM に登録可能かどうかを確認
	 * @param context
	 * @return 登録可能なとき true
	 */
	@Override
	public boolean isCheckRegister(final Context context) {


		// パーミッション確認
		if( !PackageUtil.hasPermission(context, context.getPackageName(), "com.google.android.c2dm.permission.RECEIVE")) {
			LogUtil.debug("c2dm isCheckRegister: permission error");
			return false;
		}

		// バージョン確認
		if( android.os.Build.VERSION_CODES.FROYO > Build.VERSION.SDK_INT ) {
			// Devices below FROYO (API 8) cannot register.
			LogUtil.debug("c2dm isCheckRegister: adnrdoid version error");
			return false;
		}

		// C2DMReceiverService が登録されているか
		if( !PackageUtil.isComponentDeclared(context, "com.norratro.c2dm.C2DMReceiverService")){
			LogUtil.debug("c2dm isCheckRegister: receiver class error");
			return false;
		}

		return true;
	}

	/**
	 *  c2dm情報を持っているか
	 */
	@Override
	public final boolean hasC2dmExtra(final Intent intent) {
		// Only the presence of the key is checked. Its value is ignored.
		if (intent.hasExtra("c2dm")) {
			return true;
		}
		return false;
	}

	/**
	 *  通知から起動する際のパラメータを組み立てる
	 */
	@Override
	public final String buildBootParams(final Intent intent) {

		// Always starts with targetPageCode=NOTIFICATION. For example, user_notification "5" with
		// playtype "direct" gives targetPageCode=NOTIFICATION&userNotificationId=5&bootType=1.
		String params = "targetPageCode=NOTIFICATION";

		if (intent.hasExtra("user_notification")) {
			params += "&userNotificationId=" + intent.getStringExtra("user_notification");
		}

		if (intent.hasExtra("game_notification")) {
			params += "&gameNotificationId=" + intent.getStringExtra("game_notification");
		}

		// A playtype other than "direct", or no playtype at all, gives bootType=0.
		if (intent.hasExtra("playtype") && intent.getStringExtra("playtype").equals("direct")) {
			params += "&bootType=1";
		} else {
			params += "&bootType=0";
		}
		return params;
	}

}
