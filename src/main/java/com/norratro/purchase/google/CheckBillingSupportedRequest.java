/*
 * Passes a CHECK_BILLING_SUPPORTED bundle through the billing service object. It returns a reply
 * whose what is the CHECK_BILLING_SUPPORTED code and whose arg1 is the parsed result. It also
 * records the returned request ID in RequestTracker, so a later RESPONSE_CODE broadcast with the
 * same ID can be matched back to this request type.
 */
package com.norratro.purchase.google;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.norratro.utils.android.Logger;

public final class CheckBillingSupportedRequest extends BillingRequest {

	public CheckBillingSupportedRequest(Context context, int flags) {
		super(context, flags);
	}

	@Override
	protected final Message execute(com.android.vending.a.a billingService) throws RemoteException {
		Logger.debug("run() CHECK_BILLING_SUPPORTED");
		Message message = Message.obtain();
		message.what = MessageCode.GOOGLE_IAB_CHECK_BILLING_SUPPORTED.ordinal();
		Bundle response = billingService.a(createBundle("CHECK_BILLING_SUPPORTED"));
		ResultCode resultCode = BillingRequest.parseResponseCode(response);
		message.arg1 = resultCode.ordinal();
		long requestId = BillingRequest.parseRequestId(response);
		RequestType requestType = RequestType.CHECK_BILLING_SUPPORTED;
		Logger.debug("getRequestType() ret:" + requestType);
		RequestTracker.register(requestId, requestType);
		return message;
	}
}
