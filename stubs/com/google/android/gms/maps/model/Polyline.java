/*
 * Stand-in for the Google Maps Android API (play-services-maps), which draws only through the
 * Google Play services app that these machines lack: the members that the native maps extension
 * calls, computing from their input.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline
{
    private final List<Polyline>    _overlays;
    private final PolylineOptions   _options;

    public Polyline( PolylineOptions options, List<Polyline> overlays )
    {
        _options = options;
        _overlays = overlays;
    }

    public void remove() { _overlays.remove( this ); }

    public List<LatLng> getPoints() { return _options.points; }
}
