// Stand-in for Google Play services' GooglePlayServicesNotAvailableException: the services are
// missing. Nothing in the stand-ins throws it.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available: " + errorCode);
    }
}
