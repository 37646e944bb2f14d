/*
 * Reports whether the device has an active network that is connected, asking the system's
 * connectivity service through the application context.
 */
package com.dalsaza.lite;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vk.core.util.AppContextHolder;

/** The device's network state. */
public final class NetworkStateReceiver {
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, info is null and the result is false.
        return info != null && info.isConnected();
    }
}
