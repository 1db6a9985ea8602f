// Stand-in for Google Play services' availability check (a device service). Here the services are
// always there, so the check answers SUCCESS.
package com.google.android.gms.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GooglePlayServicesUtil {

    private static final String SERVICES_PACKAGE = "com.google.android.gms";

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    /** Opens the services' store page, where a missing, old or disabled install is put right. */
    public static PendingIntent getErrorPendingIntent(int errorCode, Context context, int requestCode) {
        if (!isUserRecoverableError(errorCode)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SERVICES_PACKAGE));
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
