package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' connection result; the stand-in client never fails, so none
 * is made.
 */
public class ConnectionResult {
}
