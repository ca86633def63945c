/*
 * Maps each RequestType ordinal to a fixed case number from 1 to 4, so switches keep working if
 * the constants are reordered.
 */
package com.norratro.purchase.google;

// Ordinal lookup table for switches over RequestType.
final class RequestTypeSwitchMap {
	static final int[] requestTypeOrdinals = new int[RequestType.values().length];
	static {
		// A constant missing at run time throws NoSuchFieldError, which is caught so that only
		// that entry is skipped.
		try {
			requestTypeOrdinals[RequestType.CHECK_BILLING_SUPPORTED.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			requestTypeOrdinals[RequestType.REQUEST_PURCHASE.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			requestTypeOrdinals[RequestType.GET_PURCHASE_INFORMATION.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			requestTypeOrdinals[RequestType.CONFIRM_NOTIFICATIONS.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
		}
	}
}
