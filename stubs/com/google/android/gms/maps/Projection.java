/*
 * Stand-in for the Google Maps Android API (play-services-maps), which draws only through the
 * Google Play services app that these machines lack: the members that the native maps extension
 * calls, computing from their input.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Web Mercator: the world is TILE pixels square at zoom 0 and doubles with each zoom level. The
 * camera's target is the map's centre, turned by its bearing; tilt is not drawn.
 */
public final class Projection
{
    static final double             TILE        = 256;

    private final CameraPosition    _camera;
    private final int               _width;
    private final int               _height;


    Projection( CameraPosition camera, int width, int height )
    {
        _camera = camera;
        _width = width;
        _height = height;
    }


    static double worldX( double longitude, double zoom )
    {
        return (longitude + 180) / 360 * TILE * Math.pow( 2, zoom );
    }

    static double worldY( double latitude, double zoom )
    {
        double sin = Math.sin( Math.toRadians( Math.max( -85.05112878, Math.min( 85.05112878, latitude ) ) ) );
        return (0.5 - Math.log( (1 + sin) / (1 - sin) ) / (4 * Math.PI)) * TILE * Math.pow( 2, zoom );
    }

    static double latitude( double worldY, double zoom )
    {
        return Math.toDegrees( Math.atan( Math.sinh( Math.PI * (1 - 2 * worldY / (TILE * Math.pow( 2, zoom ))) ) ) );
    }


    public Point toScreenLocation( LatLng location )
    {
        double size = TILE * Math.pow( 2, _camera.zoom );
        double dx = worldX( location.longitude, _camera.zoom ) - worldX( _camera.target.longitude, _camera.zoom );
        dx = ((dx + size / 2) % size + size) % size - size / 2;
        double dy = worldY( location.latitude, _camera.zoom ) - worldY( _camera.target.latitude, _camera.zoom );
        double a = Math.toRadians( -_camera.bearing );
        return new Point( (int) Math.round( _width / 2.0 + dx * Math.cos( a ) - dy * Math.sin( a ) ),
                          (int) Math.round( _height / 2.0 + dx * Math.sin( a ) + dy * Math.cos( a ) ) );
    }


    public LatLng fromScreenLocation( Point point )
    {
        double sx = point.x - _width / 2.0, sy = point.y - _height / 2.0;
        double a = Math.toRadians( _camera.bearing );
        double dx = sx * Math.cos( a ) - sy * Math.sin( a ), dy = sx * Math.sin( a ) + sy * Math.cos( a );
        double x = worldX( _camera.target.longitude, _camera.zoom ) + dx;
        return new LatLng( latitude( worldY( _camera.target.latitude, _camera.zoom ) + dy, _camera.zoom ),
                           x / (TILE * Math.pow( 2, _camera.zoom )) * 360 - 180 );
    }


    /**
     * The box around the map's four corners.
     */
    public VisibleRegion getVisibleRegion()
    {
        double south = 90, north = -90, west = 180, east = -180;
        for (Point corner : new Point[] { new Point( 0, 0 ), new Point( _width, 0 ), new Point( 0, _height ), new Point( _width, _height ) })
        {
            LatLng l = fromScreenLocation( corner );
            double offset = ((l.longitude - _camera.target.longitude + 540) % 360) - 180;
            south = Math.min( south, l.latitude );
            north = Math.max( north, l.latitude );
            west = Math.min( west, offset );
            east = Math.max( east, offset );
        }
        return new VisibleRegion( new LatLngBounds( new LatLng( south, _camera.target.longitude + west ), new LatLng( north, _camera.target.longitude + east ) ) );
    }
}
