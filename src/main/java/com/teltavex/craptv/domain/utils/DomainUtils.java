/*
 * Static helpers that report whether the device has a connected active network, and that describe
 * the device from the Build fields.
 */
package com.teltavex.craptv.domain.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class DomainUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both yield null here, so the
        // method returns false instead of throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Manufacturer and model, e.g. "samsung SM-G930F"; the model alone when it already names the maker.
     */
    public static String getDeviceName() {
        String model = Build.MODEL;
        return model.toLowerCase().startsWith(Build.MANUFACTURER.toLowerCase()) ? model : Build.MANUFACTURER + " " + model;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
