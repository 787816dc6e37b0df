/*
 * Stand-in for Google Play services (play-services-location), which works only through the Google
 * Play services app that these machines lack: the members that the location extension calls,
 * handing the real work to android.location.LocationManager.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability
{
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance()
    {
        return INSTANCE;
    }

    /**
     * The stand-in is Google Play services, so it is always there.
     */
    public int isGooglePlayServicesAvailable( Context context )
    {
        return ConnectionResult.SUCCESS;
    }
}
