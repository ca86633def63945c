/*
 * Asks the billing service for the purchase details of the given notification ids and tags the
 * request with a fresh nonce from BillingSecurity. It returns a
 * GOOGLE_IAB_GET_PURCHASE_INFORMATION message whose arg1 holds the result code. Unlike the other
 * requests, the flags come from the caller.
 */
package com.norratro.purchase.google;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.norratro.utils.android.Logger;

public final class GetPurchaseInformationRequest extends BillingRequest {
	private final String[] notifyIds;

	public GetPurchaseInformationRequest(Context paramContext, int paramInt, String[] paramArrayOfString) {
		super(paramContext, paramInt);
		this.notifyIds = paramArrayOfString;
	}

	@Override
	protected final Message execute(com.android.vending.a.a paramMarketBillingService) throws RemoteException {
		Logger.debug("run() GET_PURCHASE_INFORMATION");
		Message localMessage = Message.obtain();
		localMessage.what = MessageCode.GOOGLE_IAB_GET_PURCHASE_INFORMATION.ordinal();
		// The nonce is recorded before the call, so a reply can later be checked with
		// BillingSecurity.isNonceKnown.
		long nonce = BillingSecurity.generateNonce2();
		Bundle localBundle1 = createBundle("GET_PURCHASE_INFORMATION");
		localBundle1.putLong("NONCE", nonce);
		localBundle1.putStringArray("NOTIFY_IDS", this.notifyIds);
		Bundle localBundle2 = paramMarketBillingService.a(localBundle1);
		ResultCode resultCode = BillingRequest.parseResponseCode(localBundle2);
		if (ResultCode.RESULT_OK != resultCode) {
			// Any code other than OK, including a missing one read as RESULT_ERROR, also triggers
			// onBillingError.
			InAppBillingService.onBillingError();
		}
		localMessage.arg1 = resultCode.ordinal();
		long requestId = BillingRequest.parseRequestId(localBundle2);
		RequestType requestType = RequestType.GET_PURCHASE_INFORMATION;
		Logger.debug("getRequestType() ret:" + requestType);
		RequestTracker.register(requestId, requestType);
		return localMessage;
	}
}
