/*
 * Stand-in for Google Play services' Wearable API. Without the Play services app and a paired device,
 * the data layer is this process: one node (see NodeApi) whose data items, listeners and message
 * receivers live here, so the phone screen and the watch face running side by side talk through it.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {
    public static final Api API = new Api();
    public static final DataApi DataApi = new DataApi();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();
}
