/*
 * Kinds of billing request recorded with RequestTracker alongside each request id.
 */
package com.norratro.purchase.google;

public enum RequestType {
	CHECK_BILLING_SUPPORTED, REQUEST_PURCHASE, GET_PURCHASE_INFORMATION, CONFIRM_NOTIFICATIONS;
}
