package com.norratro.purchase;

/**
 * WebAPI通信時のエラー種別を格納するEnum
 */
public enum WebApiErrorKind {
    /** 失敗 */
    FAILED,
    /** ネットワーク未接続 */
    NETWORK_CONNECTION,
    /** GGEE WEB API HTTPエラー */
    GGEE_WEB_API_HTTP_ERROR,
    /** GGEE WEB API JSONエラー */
    GGEE_WEB_API_JSON_ERROR,
    /** GGEE WEB API 想定外のエラー */
    GGEE_WEB_API_OTHER_ERROR,
    /** 不明 */
    UNKNOWN_ERROR,
}
