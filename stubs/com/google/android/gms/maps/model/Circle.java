/*
 * Stand-in for the Google Maps Android API (play-services-maps), which draws only through the
 * Google Play services app that these machines lack: the members that the native maps extension
 * calls, computing from their input.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle
{
    private final List<Circle>  _overlays;
    private final CircleOptions _options;

    public Circle( CircleOptions options, List<Circle> overlays )
    {
        _options = options;
        _overlays = overlays;
    }

    public void remove() { _overlays.remove( this ); }

    public double getRadius() { return _options.radius; }
}
