package com.norratro.webapi;

/**
 * WebAPI 呼び出しの結果
 */
public enum WebApiResultCode {
    /** 成功 */
    SUCCESS,
    /** 通信できない */
    NETWORK_ERROR,
    /** HTTP エラー */
    HTTP_ERROR,
    /** JSON として読めない */
    JSON_PARSE_ERROR,
    /** サーバーがエラーを返した */
    JSON_RESULT_ERROR,
    /** エラーの内容が読めない */
    JSON_ERROR_OTHERS,
}
