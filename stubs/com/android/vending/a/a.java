/*
 * Stand-in for Google Play's in-app billing interface (its obfuscated name kept): one call that
 * takes a request bundle and answers a response bundle. b is its binder side; b.a gives the
 * interface of a bound binder, which in this host is always in this process.
 */
package com.android.vending.a;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface a extends IInterface {

    Bundle a(Bundle request) throws RemoteException;

    abstract class b extends Binder implements a {
        private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

        protected b() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The interface of a bound binder; null when it is not one. */
        public static a a(IBinder binder) {
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof a ? (a) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
