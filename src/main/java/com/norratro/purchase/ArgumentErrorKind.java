package com.norratro.purchase;

/**
 * 引数エラーの理由を格納するクラス
 */
public enum ArgumentErrorKind {
    /** 引数エラー */
    ARGUMENT_ERROR,
    /** 引数JSONエラー */
    ARGUMENT_JSON_ERROR,
    /** 不明 */
    UNKNOWN_ERROR,
    
}
