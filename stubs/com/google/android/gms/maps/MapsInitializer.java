/*
 * Stand-in for the Google Maps Android API (play-services-maps), which draws only through the
 * Google Play services app that these machines lack: the members that the native maps extension
 * calls, computing from their input.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer
{
    /**
     * Nothing to load in the stand-in; 0 is success.
     */
    public static int initialize( Context context )
    {
        return 0;
    }
}
