/*
 * Stand-in for the Google Maps Android API (play-services-maps), which draws only through the
 * Google Play services app that these machines lack: the members that the native maps extension
 * calls, computing from their input.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions
{
    LatLng              position;
    String              title;
    String              snippet;
    boolean             draggable;
    float               zIndex;
    float               anchorU     = 0.5f;
    float               anchorV     = 1.0f;
    BitmapDescriptor    icon        = BitmapDescriptorFactory.defaultMarker( BitmapDescriptorFactory.HUE_RED );

    public MarkerOptions position( LatLng position ) { this.position = position; return this; }

    public MarkerOptions title( String title ) { this.title = title; return this; }

    public MarkerOptions snippet( String snippet ) { this.snippet = snippet; return this; }

    public MarkerOptions draggable( boolean draggable ) { this.draggable = draggable; return this; }

    public MarkerOptions zIndex( float zIndex ) { this.zIndex = zIndex; return this; }

    public MarkerOptions anchor( float u, float v ) { anchorU = u; anchorV = v; return this; }

    public MarkerOptions icon( BitmapDescriptor icon ) { this.icon = icon; return this; }
}
