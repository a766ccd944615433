// Stand-in for Google Play services' ConnectionResult: the outcome handed to a GoogleApiClient's
// OnConnectionFailedListener. The stand-in client always connects, so none is ever made.
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
