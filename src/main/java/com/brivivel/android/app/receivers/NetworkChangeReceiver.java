/*
 * Each connectivity broadcast recomputes the online state from the active network and writes it to
 * the default shared preferences under KEY_IS_ONLINE; isOnline can also be called directly for the
 * current state.
 */
package com.brivivel.android.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import timber.log.Timber;

/**
 * Keeps the connectivity state in the default preferences, where the activities watch it to show
 * or hide their offline banner.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public static final String KEY_IS_ONLINE = "NetworkChangeReceiver.KEY_IS_ONLINE";

    @Override
    public void onReceive(Context context, Intent intent) {
        final boolean online = isOnline(context);
        Timber.d("connectivity changed, online = %b", online);
        // apply writes asynchronously; preference change listeners are told of the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_IS_ONLINE, online)
                .apply();
    }

    public static boolean isOnline(Context context) {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one that exists but is not yet connected, counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
