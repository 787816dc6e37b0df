/*
 * Stand-in for the Google Maps Android API (play-services-maps), which draws only through the
 * Google Play services app that these machines lack: the members that the native maps extension
 * calls, computing from their input.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move: the position that it gives from the map's current camera and size.
 */
public abstract class CameraUpdate
{
    abstract CameraPosition apply( GoogleMap map );
}
