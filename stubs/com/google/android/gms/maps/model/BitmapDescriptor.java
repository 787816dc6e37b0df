/*
 * Stand-in for the Google Maps Android API (play-services-maps), which draws only through the
 * Google Play services app that these machines lack: the members that the native maps extension
 * calls, computing from their input.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker image: a bitmap, or the default pin in a hue.
 */
public final class BitmapDescriptor
{
    public final Bitmap bitmap;
    public final float  hue;

    BitmapDescriptor( Bitmap bitmap, float hue )
    {
        this.bitmap = bitmap;
        this.hue = hue;
    }
}
