/*
 * Stand-in for Google Play services' WearableListenerService. MessageApi creates the service that the
 * manifest declares and hands it each message sent to this node.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {
    static final String BIND_LISTENER = "com.google.android.gms.wearable.BIND_LISTENER";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    void deliver(Context context, MessageEvent messageEvent) {
        attachBaseContext(context);
        onCreate();
        onMessageReceived(messageEvent);
    }
}
