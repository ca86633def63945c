/*
 * Response codes indexed by their numeric value: fromIndex maps 1 to RESULT_USER_CANCELED, and
 * anything out of range, such as -1, to RESULT_ERROR.
 */
package com.norratro.purchase.google;

public enum ResultCode {
	RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE, RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

	public static ResultCode fromIndex(int index) {
		ResultCode[] values = values();
		if ((index >= 0) && (index < values.length)) {
			return values[index];
		}
		return RESULT_ERROR;
	}
}
