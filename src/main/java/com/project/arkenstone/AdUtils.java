/*
 * Static ad switches and helpers for the ad classes; enabled starts false, so ads stay off until
 * something sets it.
 */
package com.project.arkenstone;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Settings shared by the ad classes; AdManager sets them.
 */
public class AdUtils {

	public static String[] testDevices = new String[0];
	public static Boolean enabled = false;
	public static String packageName = "";

	public static Boolean isEnabled() {
		return enabled;
	}

	public static void log(String message) {
		Log.v("Arkenstone", message);
	}

	/** Ads on and the device has a connected network. */
	public static Boolean canShowAds(Activity activity) {
		// getActiveNetworkInfo gives null when there is no network at all, and the null check
		// turns that into false before isConnected is called.
		NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return isEnabled() && network != null && network.isConnected();
	}
}
