/*
 * Purchase outcomes by index: fromIndex maps 0 to PURCHASED, 2 to REFUNDED, and any out-of-range
 * index to CANCELED.
 */
package com.norratro.purchase.google;

public enum PurchaseState {
	PURCHASED, CANCELED, REFUNDED;

	public static PurchaseState fromIndex(int index) {
		PurchaseState[] values = values();
		if ((index >= 0) && (index < values.length)) {
			return values[index];
		}
		return CANCELED;
	}
}
