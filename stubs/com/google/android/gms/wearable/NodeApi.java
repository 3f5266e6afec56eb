/*
 * Stand-in for Google Play services' Wearable NodeApi. The data layer here has one node, this process,
 * with an id made when it starts.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.UUID;

public class NodeApi {
    static final String LOCAL_NODE_ID = UUID.randomUUID().toString().substring(0, 8);

    public static class GetLocalNodeResult implements Result {
        private final Node node = new Node(LOCAL_NODE_ID);

        @Override
        public Status getStatus() {
            return Status.RESULT_SUCCESS;
        }

        public Node getNode() {
            return node;
        }
    }

    public PendingResult<GetLocalNodeResult> getLocalNode(GoogleApiClient client) {
        return new PendingResult<>(new GetLocalNodeResult());
    }
}
