/*
 * Receives the outcomes of notification handling: an error response, a notification that did not
 * run, or success with item and balance data.
 */
package com.norratro.purchase.google;

import com.norratro.webapi.WebApiResponse;

public interface BillingResponseListener {
	void onErrorResponseReceived(WebApiResponse response, boolean returnResult);

	void didNotRun(String notificationId);

	void onOkResponseReceived(String notificationId, String itemCode, String coinBalance,
			boolean shouldReply, PurchaseState purchaseState);
}
