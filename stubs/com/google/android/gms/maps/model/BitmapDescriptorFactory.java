/*
 * Stand-in for the Google Maps Android API (play-services-maps), which draws only through the
 * Google Play services app that these machines lack: the members that the native maps extension
 * calls, computing from their input.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory
{
    public static final float HUE_RED = 0.0f;

    public static BitmapDescriptor fromBitmap( Bitmap image )
    {
        return new BitmapDescriptor( image, HUE_RED );
    }

    public static BitmapDescriptor defaultMarker( float hue )
    {
        return new BitmapDescriptor( null, hue );
    }
}
