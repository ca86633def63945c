/*
 * Names each platform API with its path, which WebApiClient appends to the base URL from
 * ServiceEnvironment.
 */
package com.norratro.webapi;

/**
 * プラットフォームサーバーの API。パスは ServiceEnvironment の接続先からの相対。
 */
public enum WebApiRequestType {
    C2DM_REGISTER("c2dm/register"),
    GOOGLE_PURCHASE("purchase/google");

    final String path;

    WebApiRequestType(final String path) {
        this.path = path;
    }
}
