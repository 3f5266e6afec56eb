/*
 * Turns a config message into a stored data item in two steps. onMessageReceived decodes the
 * payload into receivedConfig and starts connecting a new client. onConnected runs once that
 * connection is up, writes the map through Various.putConfigDataItem and then disconnects. The two
 * fields carry the map and the client from the first step to the second.
 */
package com.syritix.fournightswatchface;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.syritix.fournightswatchface.base.DebugBase;

/**
 * Runs on the watch: receives the whole config map that MobileSettingsActivity.sendConfig sends and
 * stores it as the watch's config data item, whose change WearWatchFace applies in onDataChanged.
 */
public class WearConfigListenerService extends WearableListenerService
        implements GoogleApiClient.ConnectionCallbacks {
    private GoogleApiClient mGoogleApiClient;
    private DataMap receivedConfig;

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Messages on any other path return here, before any decoding or connecting.
        if (!messageEvent.getPath().equals(Various.PATH_WITH_FEATURE)) {
            return;
        }

        // The payload is the DataMap.toByteArray form the phone sends. It is kept in a field
        // because onConnected runs later and receives only a connection hint.
        receivedConfig = DataMap.fromByteArray(messageEvent.getData());
        DebugBase.addLog(getBaseContext(), "Config message received (" + receivedConfig + ")", 1, 1);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addApi(Wearable.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override  // GoogleApiClient.ConnectionCallbacks
    public void onConnected(Bundle connectionHint) {
        Various.putConfigDataItem(mGoogleApiClient, receivedConfig);
        mGoogleApiClient.disconnect();
    }

    @Override  // GoogleApiClient.ConnectionCallbacks
    public void onConnectionSuspended(int cause) {
        DebugBase.addLog(getBaseContext(), "onConnectionSuspended (" + cause + ")", 1, 1);
    }
}
