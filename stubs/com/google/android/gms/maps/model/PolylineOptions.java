/*
 * Stand-in for the Google Maps Android API (play-services-maps), which draws only through the
 * Google Play services app that these machines lack: the members that the native maps extension
 * calls, computing from their input.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions
{
    final List<LatLng>  points      = new ArrayList<LatLng>();
    int                 color       = 0xFF000000;
    float               width       = 10;
    float               zIndex;
    boolean             visible     = true;
    boolean             geodesic;

    public PolylineOptions addAll( Iterable<LatLng> points ) { for (LatLng p : points) this.points.add( p ); return this; }

    public PolylineOptions color( int color ) { this.color = color; return this; }

    public PolylineOptions width( float width ) { this.width = width; return this; }

    public PolylineOptions zIndex( float zIndex ) { this.zIndex = zIndex; return this; }

    public PolylineOptions visible( boolean visible ) { this.visible = visible; return this; }

    public PolylineOptions geodesic( boolean geodesic ) { this.geodesic = geodesic; return this; }
}
