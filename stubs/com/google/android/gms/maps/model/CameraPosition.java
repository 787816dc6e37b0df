/*
 * Stand-in for the Google Maps Android API (play-services-maps), which draws only through the
 * Google Play services app that these machines lack: the members that the native maps extension
 * calls, computing from their input.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition
{
    public final LatLng target;
    public final float  zoom;
    public final float  tilt;
    public final float  bearing;


    public CameraPosition( LatLng target, float zoom, float tilt, float bearing )
    {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }


    public static final class Builder
    {
        private LatLng  _target     = new LatLng( 0, 0 );
        private float   _zoom;
        private float   _tilt;
        private float   _bearing;

        public Builder target( LatLng target ) { _target = target; return this; }

        public Builder zoom( float zoom ) { _zoom = zoom; return this; }

        public Builder tilt( float tilt ) { _tilt = tilt; return this; }

        public Builder bearing( float bearing ) { _bearing = bearing; return this; }

        public CameraPosition build()
        {
            return new CameraPosition( _target, _zoom, _tilt, _bearing );
        }
    }
}
