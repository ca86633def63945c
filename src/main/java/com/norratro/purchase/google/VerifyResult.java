/*
 * Outcomes of verify; on failure, the ordinal goes to clients in arg1.
 */
package com.norratro.purchase.google;

/**
 * PURCHASE_STATE_CHANGED の検証結果。ResultCodeSwitchMap がこの順の表を持つ。
 */
public enum VerifyResult {
	RESULT_OK, JSON_EMPTY_ERROR, SIGNATURE_EMPTY_ERROR, NONCE_VERIFY_ERROR, SIGNATURE_VERIFY_ERROR, JSON_PARSE_ERROR, OTHER_ERROR;
}
