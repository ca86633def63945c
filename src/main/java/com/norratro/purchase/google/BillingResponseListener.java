package com.norratro.purchase.google;

import com.norratro.webapi.WebApiResponse;

/**
 * Outcomes of handling one notification. Each boolean decides whether clients get a reply.
 */
public interface BillingResponseListener {
	void onErrorResponseReceived2(WebApiResponse paramx, boolean paramBoolean);

	void didNotRun2(String notificationId);

	void onOkResponseReceived2(String paramString1, String paramString2, String coinBalance,
			boolean paramBoolean, PurchaseState paramPurchaseState);
}
