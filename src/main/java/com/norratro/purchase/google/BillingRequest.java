/*
 * Base for billing calls: a subclass's execute builds a request with createBundle, hands it to the
 * service object, reads the reply with parseResponseCode and parseRequestId, and returns a Message
 * for clients, or null. The context supplies the package name and the connectivity check, and
 * flags is stored as given.
 */
package com.norratro.purchase.google;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.norratro.utils.android.Logger;
import com.norratro.utils.service.NetworkUtils;

public abstract class BillingRequest {
	private final Context context;
	private final int flags;

	public BillingRequest(Context context, int flags) {
		this.context = context;
		this.flags = flags;
	}

	protected static ResultCode parseResponseCode(Bundle response) {
		// A missing RESPONSE_CODE reads as -1, which ResultCode.fromIndex maps to RESULT_ERROR; a
		// stored 4 gives RESULT_ITEM_UNAVAILABLE.
		return ResultCode.fromIndex(response.getInt("RESPONSE_CODE", -1));
	}

	protected static long parseRequestId(Bundle response) {
		return response.getLong("REQUEST_ID", -1L);
	}

	public final int getFlags() {
		return flags;
	}

	protected final Bundle createBundle(String method) {
		Bundle bundle = new Bundle();
		bundle.putString("BILLING_REQUEST", method);
		bundle.putInt("API_VERSION", 1);
		bundle.putString("PACKAGE_NAME", context.getPackageName());
		return bundle;
	}

	protected abstract Message execute(com.android.vending.a.a billingService) throws RemoteException;

	public final boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isNetworkConnected = NetworkUtils.isConnected(connectivityManager);
		Logger.debug("isNetworkConnected() ret:" + isNetworkConnected);
		return isNetworkConnected;
	}
}
