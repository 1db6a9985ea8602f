// Stand-in for Google's InstanceID service (a device service). The id and the tokens are made here
// on the device and kept in the app's own preferences, so they stay the same until the app's data
// is cleared.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

public class InstanceID {

    private static final String PREFS_NAME = "com.google.android.gms.iid";
    private static final String KEY_ID = "id";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public static InstanceID b(Context context) {
        return getInstance(context);
    }

    public String getId() {
        synchronized (InstanceID.class) {
            String id = prefs.getString(KEY_ID, null);
            if (id == null) {
                id = randomString(8);
                prefs.edit().putString(KEY_ID, id).commit();
            }
            return id;
        }
    }

    /** The token for a sender and scope: made on first request, the same one after that. */
    public String a(String authorizedEntity, String scope, Bundle extras) throws IOException {
        final String key = "token|" + authorizedEntity + "|" + scope;
        synchronized (InstanceID.class) {
            String token = prefs.getString(key, null);
            if (token == null) {
                token = getId() + ":" + randomString(96);
                prefs.edit().putString(key, token).commit();
            }
            return token;
        }
    }

    private static String randomString(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
