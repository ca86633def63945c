/*
 * Copies each billing broadcast it receives, keeping the action and extras. It retargets the copy
 * to InAppBillingService and starts that service, whose onStartCommand handles the action.
 */
package com.norratro.purchase.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norratro.utils.android.Logger;

/**
 * Google Play の IN_APP_NOTIFY, RESPONSE_CODE, PURCHASE_STATE_CHANGED を InAppBillingService へ渡す。
 */
public final class BillingReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Logger.debug("BillingReceiver onReceive:" + intent);
		Intent service = new Intent(intent);
		service.setClass(context, InAppBillingService.class);
		context.startService(service);
	}
}
