// Stand-in for GCM's listener service (push delivery, a device service). Nothing reaches it from
// Google here: a run or test delivers a push by calling onMessageReceived with the push's data.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    /** One push: the sender and the push's data as key-value strings. */
    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
