/*
 * Stand-in for the Facebook SDK's sign-in callback (its obfuscated name kept).
 */
package com.a.a;

import android.os.Bundle;

public interface d {
    /** The sign-in completed with these values. */
    void a(Bundle values);

    /** The sign-in failed. */
    void a(f error);

    /** The user canceled the sign-in. */
    void a();
}
