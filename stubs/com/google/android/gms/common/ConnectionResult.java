/* Stand-in for Google Play services (not on this machine). */
package com.google.android.gms.common;

public class ConnectionResult {
}
