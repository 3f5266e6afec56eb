/*
 * Stand-in for Google Play services' Wearable DataApi: the data items of this process's one node, kept
 * by their URI wear://<node id>/<path>. Storing an item hands every added DataListener a TYPE_CHANGED
 * event on the main looper.
 */
package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps data items in a map inside this process and ignores every client argument, unlike the real
 * DataApi, which goes through the client's connection to Play services.
 */
public class DataApi {
    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public static class DataItemResult implements Result {
        private final DataItem dataItem;

        DataItemResult(DataItem dataItem) {
            this.dataItem = dataItem;
        }

        /**
         * Always success in this stub, whatever was asked.
         */
        @Override
        public Status getStatus() {
            return Status.RESULT_SUCCESS;
        }

        public DataItem getDataItem() {
            return dataItem;
        }
    }

    private final Map<String, DataItem> items = new HashMap<>();
    private final List<DataListener> listeners = new ArrayList<>();

    public PendingResult<DataItemResult> getDataItem(GoogleApiClient client, Uri uri) {
        return new PendingResult<>(new DataItemResult(items.get(uri.toString())));
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        final DataItem dataItem = new DataItem(new Uri.Builder().scheme("wear")
                .authority(NodeApi.LOCAL_NODE_ID).path(request.getPath()).build(), request.getData());
        items.put(dataItem.getUri().toString(), dataItem);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (final DataListener listener : listeners) {
            mainHandler.post(() -> listener.onDataChanged(
                    new DataEventBuffer(new DataEvent(DataEvent.TYPE_CHANGED, dataItem))));
        }
        return new PendingResult<>(new DataItemResult(dataItem));
    }

    public void addListener(GoogleApiClient client, DataListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        listeners.remove(listener);
    }
}
