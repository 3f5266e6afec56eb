/*
 * Stand-in for Google Play services' ConnectionResult. The stand-in client connects to the data layer
 * inside this process and never fails, so no result of a failed connection is ever made.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
