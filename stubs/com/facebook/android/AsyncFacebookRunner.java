/*
 * Stand-in for the Facebook SDK's asynchronous request runner: the app only creates it over a
 * session.
 */
package com.facebook.android;

public class AsyncFacebookRunner {

    private final Facebook session;

    public AsyncFacebookRunner(Facebook session) {
        this.session = session;
    }
}
