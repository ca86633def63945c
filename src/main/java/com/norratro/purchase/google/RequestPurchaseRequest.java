/*
 * Starts the purchase of one item through the billing service and reports the outcome as a
 * GOOGLE_IAB_REQUEST_PURCHASE message. Without a network connection it answers
 * RESULT_SERVICE_UNAVAILABLE without contacting the service or registering a request id.
 */
package com.norratro.purchase.google;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.norratro.utils.android.Logger;

public final class RequestPurchaseRequest extends BillingRequest {
	private final String itemId;
	private String developerPayload;

	public RequestPurchaseRequest(Context context, String itemId, String developerPayload) {
		super(context, -1);
		this.itemId = itemId;
		this.developerPayload = developerPayload;
	}

	@Override
	protected final Message execute(com.android.vending.a.a billingService) throws RemoteException {
		Logger.debug("run() REQUEST_PURCHASE");
		Message message = Message.obtain();
		message.what = MessageCode.GOOGLE_IAB_REQUEST_PURCHASE.ordinal();
		if (!super.isNetworkConnected()) {
			message.arg1 = ResultCode.RESULT_SERVICE_UNAVAILABLE.ordinal();
		} else {
			Bundle requestBundle = createBundle("REQUEST_PURCHASE");
			requestBundle.putString("ITEM_ID", this.itemId);
			// A null or empty payload is left out of the request entirely.
			if ((this.developerPayload != null) && (this.developerPayload.length() != 0)) {
				requestBundle.putString("DEVELOPER_PAYLOAD", this.developerPayload);
			}
			Bundle responseBundle = billingService.a(requestBundle);
			ResultCode resultCode = BillingRequest.parseResponseCode(responseBundle);
			long requestId = BillingRequest.parseRequestId(responseBundle);
			RequestType requestType = RequestType.REQUEST_PURCHASE;
			Logger.debug("getRequestType() ret:" + requestType);
			RequestTracker.register(requestId, requestType);
			message.arg1 = resultCode.ordinal();
			if (ResultCode.RESULT_OK == resultCode) {
				// On RESULT_OK the whole reply bundle becomes the message data, so clients receive
				// every key it holds; other codes carry only arg1.
				message.setData(responseBundle);
			}
		}
		return message;
	}
}
