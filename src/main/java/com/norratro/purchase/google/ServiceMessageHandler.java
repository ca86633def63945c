/*
 * Dispatches client messages to the billing service by their what code. Two codes start a
 * billing-support check or a purchase, and two add or remove the sender's replyTo messenger in
 * service.clients. Any other code is ignored.
 */
package com.norratro.purchase.google;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norratro.utils.android.Logger;

final class ServiceMessageHandler extends Handler {

	final InAppBillingService service;

	ServiceMessageHandler(InAppBillingService service) {
		// The no-argument Handler constructor binds to the Looper of the creating thread, so
		// messages are handled on that thread.
		super();
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {

		switch (msg.what) {
		case 8193:
			Logger.info("MSG_CHECK_BILLING_SUPPOTED");
			InAppBillingService.checkBillingSupported(this.service, -1);
			break;
		case 8194:
			Logger.info("MSG_REQUEST_PURCHASE");
			Bundle data = msg.getData();
			String itemCode = data.getString("itemId");
			String developerPayload = data.getString("developerPayload");
			// paymentId is kept in a static field, so a later purchase request overwrites it.
			InAppBillingService.paymentId = data.getString("paymentId");
			Logger.info("itemId: " + itemCode);
			Logger.info("developerPayload: " + developerPayload);
			Logger.info("paymentId: " + InAppBillingService.paymentId);
			InAppBillingService.requestPurchase(this.service, -1, itemCode, developerPayload);
			break;
		case 4097:
			Logger.info("MSG_REGISTER_CLIENT");
			this.service.clients.add(msg.replyTo);
			break;
		case 33282:
			Logger.info("MSG_UNREGISTER_CLIENT");
			this.service.clients.remove(msg.replyTo);
			break;
		default:
			return;
		}
	}
}
