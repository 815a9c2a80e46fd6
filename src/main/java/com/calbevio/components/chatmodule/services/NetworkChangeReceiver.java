/*
 * Keeps ChatModuleService running only while a network is connected. On each broadcast it starts
 * the service when Wi-Fi or mobile data is available and the active network is connected, and
 * stops it in every other case.
 */
package com.calbevio.components.chatmodule.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Availability alone is not enough: the active network must also report connected, or the
        // service is stopped.
        if ((wifi != null && wifi.isAvailable()) || (mobile != null && mobile.isAvailable())) {

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetInfo != null && activeNetInfo.isConnected();
            if (isConnected) {
                Intent myIntent = new Intent(context, ChatModuleService.class);
                // Calling startService on a running service does not create it again, so repeated
                // broadcasts do not open extra connections.
                context.startService(myIntent);
            } else {
                Intent myIntent = new Intent(context, ChatModuleService.class);
                context.stopService(myIntent);
            }
        } else {
            Intent myIntent = new Intent(context, ChatModuleService.class);
            context.stopService(myIntent);
        }
    }
}
