package com.norratro.purchase.google;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.norratro.utils.android.Logger;

public final class CheckBillingSupportedRequest extends BillingRequest {

	public CheckBillingSupportedRequest(Context paramContext, int paramInt) {
		super(paramContext, paramInt);
	}

	@Override
	protected final Message execute(com.android.vending.a.a paramMarketBillingService) throws RemoteException {
		Logger.debug("run() CHECK_BILLING_SUPPORTED");
		Message localMessage = Message.obtain();
		localMessage.what = MessageCode.GOOGLE_IAB_CHECK_BILLING_SUPPORTED.ordinal();
		Bundle localBundle = paramMarketBillingService.a(createBundle("CHECK_BILLING_SUPPORTED"));
		ResultCode resultCode = BillingRequest.parseResponseCode(localBundle);
		localMessage.arg1 = resultCode.ordinal();
		long requestId = BillingRequest.parseRequestId(localBundle);
		RequestType requestType = RequestType.CHECK_BILLING_SUPPORTED;
		Logger.debug("getRequestType() ret:" + requestType);
		RequestTracker.register(requestId, requestType);
		return localMessage;
	}
}
