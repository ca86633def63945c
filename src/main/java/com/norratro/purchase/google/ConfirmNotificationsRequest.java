/*
 * Confirms one notification id with the billing service and, when the caller asked for a reply,
 * builds a GOOGLE_IAB_CONFIRM_NOTIFICATIONS message that carries the result code. Both
 * constructors fix flags at -1; the short form leaves the item fields null and shouldReply false.
 */
package com.norratro.purchase.google;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.norratro.utils.android.Logger;

public final class ConfirmNotificationsRequest extends BillingRequest {
	private final String notificationId;
	private String itemCode;
	private String coinBalance;
	private boolean shouldReply = false;
	private PurchaseState purchaseState;

	public ConfirmNotificationsRequest(Context context, int startId, String notificationId) {
		super(context, -1);
		this.notificationId = notificationId;
	}

	public ConfirmNotificationsRequest(Context context, int startId, String notificationId, String itemCode,
			String coinBalance, boolean shouldReply, PurchaseState purchaseState) {
		super(context, -1);
		this.notificationId = notificationId;
		this.itemCode = itemCode;
		this.coinBalance = coinBalance;
		this.shouldReply = shouldReply;
		this.purchaseState = purchaseState;
	}

	@Override
	protected final Message execute(com.android.vending.a.a billingService) throws RemoteException {
		Logger.debug("run() CONFIRM_NOTIFICATIONS");
		Bundle requestBundle = createBundle("CONFIRM_NOTIFICATIONS");
		// Only this request's id is confirmed, sent as a one-element array.
		requestBundle.putStringArray("NOTIFY_IDS", new String[] { notificationId });
		Bundle responseBundle = billingService.a(requestBundle);
		ResultCode resultCode = BillingRequest.parseResponseCode(responseBundle);
		Message message = null;
		// Example: shouldReply true with CANCELED gives a message with arg1 set and no data, while
		// shouldReply false returns null.
		if (shouldReply) {
			message = Message.obtain();
			message.what = MessageCode.GOOGLE_IAB_CONFIRM_NOTIFICATIONS.ordinal();
			message.arg1 = resultCode.ordinal();
			if (PurchaseState.PURCHASED == this.purchaseState) {
				Bundle data = new Bundle();
				data.putString("itemCode", this.itemCode);
				data.putString("coinBalance", coinBalance);
				message.setData(data);
			}
		} else {
			Logger.debug("run() WILL NOT SEND THE ACTIVITY A RESULT.");
		}
		// The request id is recorded even when no message is built; a reply without REQUEST_ID
		// registers -1.
		long requestId = BillingRequest.parseRequestId(responseBundle);
		RequestType requestType = RequestType.CONFIRM_NOTIFICATIONS;
		Logger.debug("getRequestType() ret:" + requestType);
		RequestTracker.register(requestId, requestType);
		return message;
	}
}
