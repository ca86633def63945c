/*
 * Stand-in for the Facebook SDK's asynchronous request runner (its obfuscated name kept): the app
 * only creates it over a session.
 */
package com.a.a;

public class a {

    private final c session;

    public a(c session) {
        this.session = session;
    }
}
