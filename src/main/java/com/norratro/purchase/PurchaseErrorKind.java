package com.norratro.purchase;

/**
 * 購入エラー理由を格納するクラス
 */
public enum PurchaseErrorKind {
    /** 拡張項目異常 */
    EXTRA_INVALD,
    /** サーバから異常 */
    SERVICE_ERROR,
    /** 通信異常 */
    NETWORK_COMMUNICATION,
    /** ネットワーク未接続 */
    NETWORK_CONNECTION,
    /** 不明 */
    UNKNOWN_ERROR,
}
