/*
 * Stand-in for Google Play services' PutDataRequest: the path and bytes of a data item to store.
 */
package com.google.android.gms.wearable;

public class PutDataRequest {
    private final String path;
    private byte[] data;

    private PutDataRequest(String path) {
        this.path = path;
    }

    public static PutDataRequest create(String path) {
        return new PutDataRequest(path);
    }

    public PutDataRequest setData(byte[] data) {
        this.data = data;
        return this;
    }

    String getPath() {
        return path;
    }

    byte[] getData() {
        return data;
    }
}
