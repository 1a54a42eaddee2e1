/*
 * Reports whether the device has an active network, using the connectivity system service obtained
 * from the given Activity.
 */
package com.nortatia.englearner.Modules;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonFunction {
    private static final String TAG = "CommonFunction";

    public static boolean isNetworkConnected(Activity activity){
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only the presence of an active network is checked; its connected state is not read.
        return activeNetworkInfo != null;
    }
}
