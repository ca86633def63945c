/*
 * Reports connectivity from the active network: false when there is none or when it isn't
 * connected.
 */
package com.norratro.utils.service;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * ネットワークの状態
 */
public final class NetworkUtils {

    public static boolean isConnected(final ConnectivityManager manager) {
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
