// Stand-in for Google Play services' availability check: asks the PackageManager for the services package.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public final class GooglePlayServicesUtil {
    private static final String SERVICES_PACKAGE = "com.google.android.gms";

    private GooglePlayServicesUtil() {}

    /** SUCCESS when the services package is installed, SERVICE_MISSING otherwise. */
    public static int isGooglePlayServicesAvailable(Context context) {
        // Presence only; the real check also reports outdated or disabled services.
        try {
            context.getPackageManager().getPackageInfo(SERVICES_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
