/*
 * Stand-in for the Google Maps Android API (play-services-maps), which draws only through the
 * Google Play services app that these machines lack: the members that the native maps extension
 * calls, computing from their input.
 */
package com.google.android.gms.maps;

/**
 * The map's controls and gestures, kept as set.
 */
public final class UiSettings
{
    boolean compass, myLocationButton, rotateGestures = true, scrollGestures = true, tiltGestures = true, zoomGestures = true, zoomControls, mapToolbar;

    public void setCompassEnabled( boolean enabled ) { compass = enabled; }

    public void setMyLocationButtonEnabled( boolean enabled ) { myLocationButton = enabled; }

    public void setRotateGesturesEnabled( boolean enabled ) { rotateGestures = enabled; }

    public void setScrollGesturesEnabled( boolean enabled ) { scrollGestures = enabled; }

    public void setTiltGesturesEnabled( boolean enabled ) { tiltGestures = enabled; }

    public void setZoomGesturesEnabled( boolean enabled ) { zoomGestures = enabled; }

    public void setZoomControlsEnabled( boolean enabled ) { zoomControls = enabled; }

    public void setMapToolbarEnabled( boolean enabled ) { mapToolbar = enabled; }

    public boolean isCompassEnabled() { return compass; }

    public boolean isScrollGesturesEnabled() { return scrollGestures; }
}
