/*
 * Stand-in for the Google Maps Android API (play-services-maps), which draws only through the
 * Google Play services app that these machines lack: the members that the native maps extension
 * calls, computing from their input.
 */
package com.google.android.gms.maps.model;

/**
 * A box from its south-west to its north-east corner; it crosses the antimeridian when the
 * north-east longitude is the smaller.
 */
public final class LatLngBounds
{
    public final LatLng southwest;
    public final LatLng northeast;


    public LatLngBounds( LatLng southwest, LatLng northeast )
    {
        if (southwest.latitude > northeast.latitude)
        {
            throw new IllegalArgumentException( "southern latitude exceeds northern latitude (" + southwest.latitude + " > " + northeast.latitude + ")" );
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    @Override
    public String toString()
    {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }
}
