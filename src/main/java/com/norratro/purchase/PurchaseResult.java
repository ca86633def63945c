package com.norratro.purchase;

/**
 * 購入結果を格納するクラス
 */
public enum PurchaseResult {
    /** 購入結果正常 */
    RESULT_OK,
    /** キャンセル */
    RESULT_CANCELED,
    /** 不明 */
    UNKNOWN
}
