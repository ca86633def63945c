/*
 * Message kinds sent to clients as ordinals in Message.what, so reordering the constants changes
 * their values.
 */
package com.norratro.purchase.google;

public enum MessageCode {
	GOOGLE_IAB_CHECK_BILLING_SUPPORTED, GOOGLE_IAB_REQUEST_PURCHASE, GOOGLE_IAB_GET_PURCHASE_INFORMATION, GOOGLE_IAB_CONFIRM_NOTIFICATIONS, GOOGLE_IAB_SIGNATURE_VERIFY_ERROR, GOOGLE_IAB_REMOTE_EXCEPTION, GOOGLE_IAB_MARKET_BILLING_SERVICE_DISCONNECTED, GGEE_WEB_API_ERROR, UNKNOWN_REQUEST;

	public static MessageCode fromIndex(int index) {
		MessageCode[] values = values();
		if ((index >= 0) && (index < values.length)) {
			return values[index];
		}
		// Out-of-range values such as -1 or 9 become UNKNOWN_REQUEST.
		return UNKNOWN_REQUEST;
	}
}
