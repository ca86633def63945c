/*
 * Immutable record of one WebAPI call: which request was made, how it ended and the HTTP status.
 * It is constructed only inside the webapi package, and JsonWebApiResponse adds the body.
 */
package com.norratro.webapi;

/**
 * WebAPI の応答
 */
public class WebApiResponse {

    private final WebApiRequestType requestType;
    private final WebApiResultCode resultCode;
    private final int httpResponseCode;

    WebApiResponse(final WebApiRequestType requestType, final WebApiResultCode resultCode, final int httpResponseCode) {
        this.requestType = requestType;
        this.resultCode = resultCode;
        this.httpResponseCode = httpResponseCode;
    }

    public final WebApiRequestType getRequestType() {
        return requestType;
    }

    public final WebApiResultCode getResultCode() {
        return resultCode;
    }

    /** 通信できなかったときは -1 */
    public final int getHttpResponseCode() {
        return httpResponseCode;
    }
}
