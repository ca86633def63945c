/*
 * Hands each received GCM intent to C2DMReceiverService.startIntentService, which takes a partial
 * wake lock and retargets the same intent at that service, then sets RESULT_OK as the broadcast
 * result.
 */
package com.norratro.c2dm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norratro.utils.android.LogUtil;

/**
 * GCM を受信する。
 */
public class C2DMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		LogUtil.debug("********** C2DMBroadcastReceiver onReceive:" + intent);

		// 受信したIntentはそのまま C2DMReceiverService へ渡し、処理不要
		C2DMReceiverService.startIntentService(context, intent);

		// ブロードキャストの結果コードを設定する
		setResult(Activity.RESULT_OK, null, null);
	}
}
