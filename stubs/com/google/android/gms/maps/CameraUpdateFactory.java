/*
 * Stand-in for the Google Maps Android API (play-services-maps), which draws only through the
 * Google Play services app that these machines lack: the members that the native maps extension
 * calls, computing from their input.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory
{
    private static CameraUpdate zoomBy( final float amount, final boolean absolute )
    {
        return new CameraUpdate()
        {
            @Override
            CameraPosition apply( GoogleMap map )
            {
                CameraPosition c = map.getCameraPosition();
                return new CameraPosition( c.target, absolute ? amount : c.zoom + amount, c.tilt, c.bearing );
            }
        };
    }

    public static CameraUpdate zoomIn() { return zoomBy( 1, false ); }

    public static CameraUpdate zoomOut() { return zoomBy( -1, false ); }

    public static CameraUpdate zoomTo( float zoom ) { return zoomBy( zoom, true ); }


    public static CameraUpdate newLatLng( final LatLng target )
    {
        return new CameraUpdate()
        {
            @Override
            CameraPosition apply( GoogleMap map )
            {
                CameraPosition c = map.getCameraPosition();
                return new CameraPosition( target, c.zoom, c.tilt, c.bearing );
            }
        };
    }


    public static CameraUpdate newLatLngZoom( final LatLng target, final float zoom )
    {
        return new CameraUpdate()
        {
            @Override
            CameraPosition apply( GoogleMap map )
            {
                CameraPosition c = map.getCameraPosition();
                return new CameraPosition( target, zoom, c.tilt, c.bearing );
            }
        };
    }


    public static CameraUpdate newCameraPosition( final CameraPosition position )
    {
        return new CameraUpdate()
        {
            @Override
            CameraPosition apply( GoogleMap map )
            {
                return position;
            }
        };
    }


    /**
     * The largest zoom at which the bounds fit inside the map's size less the padding on each
     * side, centred on them, north up and untilted.
     */
    public static CameraUpdate newLatLngBounds( final LatLngBounds bounds, final int padding )
    {
        return new CameraUpdate()
        {
            @Override
            CameraPosition apply( GoogleMap map )
            {
                int width = map.width() - 2 * padding, height = map.height() - 2 * padding;
                if (width <= 0 || height <= 0)
                {
                    throw new IllegalStateException( "Map size can't be 0 (less the padding)" );
                }
                double span = bounds.northeast.longitude - bounds.southwest.longitude;
                if (span < 0) span += 360;
                double north = Projection.worldY( bounds.northeast.latitude, 0 ), south = Projection.worldY( bounds.southwest.latitude, 0 );
                double zoom = Math.min( Math.log( width / Math.max( span / 360 * Projection.TILE, 1e-9 ) ),
                                        Math.log( height / Math.max( south - north, 1e-9 ) ) ) / Math.log( 2 );
                LatLng centre = new LatLng( Projection.latitude( (north + south) / 2, 0 ), bounds.southwest.longitude + span / 2 );
                return new CameraPosition( centre, (float) zoom, 0, 0 );
            }
        };
    }
}
