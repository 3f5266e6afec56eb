/*
 * Stand-in for Google Play services' Wearable MessageApi. A message to this process's node goes, on the
 * main looper, to each WearableListenerService that the manifest declares; no other node can be reached,
 * so a message to one is handed to nobody and its result says it failed.
 */
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class MessageApi {
    public static class SendMessageResult implements Result {
        private final Status status;

        SendMessageResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId,
                                                        String path, byte[] data) {
        if (!NodeApi.LOCAL_NODE_ID.equals(nodeId)) {
            return new PendingResult<>(new SendMessageResult(Status.RESULT_INTERNAL_ERROR));
        }
        final Context context = client.getContext().getApplicationContext();
        final MessageEvent messageEvent = new MessageEvent(path, data);
        Intent bindIntent = new Intent(WearableListenerService.BIND_LISTENER).setPackage(context.getPackageName());
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentServices(bindIntent, 0)) {
            final WearableListenerService service;
            try {
                service = (WearableListenerService) Class.forName(resolveInfo.serviceInfo.name)
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            new Handler(Looper.getMainLooper()).post(() -> service.deliver(context, messageEvent));
        }
        return new PendingResult<>(new SendMessageResult(Status.RESULT_SUCCESS));
    }
}
