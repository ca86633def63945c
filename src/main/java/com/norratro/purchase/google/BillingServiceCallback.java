/*
 * Passes server responses on to the billing service. Errors are reported through
 * InAppBillingService.onBillingError and, when asked, forwarded to clients as a GGEE_WEB_API_ERROR
 * message. Completed or skipped notifications are confirmed by passing a
 * ConfirmNotificationsRequest to InAppBillingService.sendRequest, and a false return from
 * sendRequest reaches the service's onRequestFailed.
 */
package com.norratro.purchase.google;

import android.os.Bundle;
import android.os.Message;

import com.norratro.utils.android.Logger;
import com.norratro.webapi.JsonWebApiResponse;
import com.norratro.webapi.WebApiRequestType;
import com.norratro.webapi.WebApiResponse;
import com.norratro.webapi.WebApiResultCode;

final class BillingServiceCallback implements BillingResponseListener {
	final InAppBillingService service;

	BillingServiceCallback(InAppBillingService service) {
		this.service = service;
	}

	@Override
	public final void onErrorResponseReceived(WebApiResponse response, boolean returnResult) {
		WebApiRequestType webApiRequestType = response.getRequestType();
		WebApiResultCode webApiImplResultCode = response.getResultCode();
		int webApiImplResultHttpResponseCode = response.getHttpResponseCode();
		String webApiImplResultJsonErrorCode = "";
		// A JSON error code is read only for JSON responses whose result is JSON_RESULT_ERROR; if
		// reading it throws, the result becomes JSON_ERROR_OTHERS and the code keeps its initial
		// value.
		if (((response instanceof JsonWebApiResponse))
				&& (WebApiResultCode.JSON_RESULT_ERROR == webApiImplResultCode)) {
			try {
				webApiImplResultJsonErrorCode = ((JsonWebApiResponse) response)
						.getError().getCode();
			} catch (Exception e) {
				Logger.debug("onErrorResponseReceived() e:" + e.toString());
				webApiImplResultCode = WebApiResultCode.JSON_ERROR_OTHERS;
			}
		}
		Logger.debug("onErrorResponseReceived() isCurrentBilling:" + returnResult + " webApiRequestType:" + webApiRequestType + " webApiImplResultCode:" + webApiImplResultCode
						+ " httpResponseCode:" + webApiImplResultHttpResponseCode + " jsonErrorCode:"
						+ webApiImplResultJsonErrorCode);

		// onBillingError runs for every error, whether or not clients get a message.
		InAppBillingService.onBillingError();
		if (returnResult) {
			Message message = Message.obtain();
			message.what = MessageCode.GGEE_WEB_API_ERROR.ordinal();
			Bundle data = new Bundle();
			// Enums travel as ordinals, so the receiver must decode them with the same constant
			// order.
			data.putInt("webApiRequestType", webApiRequestType.ordinal());
			data.putInt("webApiImplResultCode", webApiImplResultCode.ordinal());
			data.putInt("webApiImplResultHttpResponseCode", webApiImplResultHttpResponseCode);
			data.putString("webApiImplResultJsonErrorCode", webApiImplResultJsonErrorCode);
			message.setData(data);
			InAppBillingService.sendToClients(service, message);
		}
	}

	@Override
	public final void didNotRun(String notificationId) {
		Logger.info("didNotRun():notificationId=" + notificationId);
		// Built without item data, this request leaves shouldReply false, so its execute returns
		// no client message.
		ConfirmNotificationsRequest request = new ConfirmNotificationsRequest(
				service.getApplicationContext(), -1, notificationId);
		// If sendRequest returns false, the service is told the request failed.
		if (!InAppBillingService.sendRequest(service, request)) {
			this.service.onRequestFailed();
		}
	}

	@Override
	public final void onOkResponseReceived(String notificationId, String itemCode,
			String coinBalance, boolean shouldReply, PurchaseState purchaseState) {
		Logger.info("onOkResponseReceived():notificationId=" + notificationId
				+ " itemCode=" + itemCode + " coinBalance=" + coinBalance
				+ " isCurrentBilling=" + shouldReply + " purchaseState="
				+ purchaseState);
		// shouldReply decides whether the confirmation produces a client message, and only a
		// PURCHASED state adds itemCode and coinBalance to it.
		ConfirmNotificationsRequest request = new ConfirmNotificationsRequest(
				service.getApplicationContext(), -1, notificationId, itemCode,
				coinBalance, shouldReply, purchaseState);
		if (!InAppBillingService.sendRequest(service, request)) {
			this.service.onRequestFailed();
		}
	}
}
