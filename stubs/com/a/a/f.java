/*
 * Stand-in for the Facebook SDK's error type (its obfuscated name kept).
 */
package com.a.a;

public class f extends RuntimeException {

    public f(String message) {
        super(message);
    }
}
