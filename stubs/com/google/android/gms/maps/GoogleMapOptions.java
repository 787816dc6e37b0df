/*
 * Stand-in for the Google Maps Android API (play-services-maps), which draws only through the
 * Google Play services app that these machines lack: the members that the native maps extension
 * calls, computing from their input.
 */
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMapOptions implements Parcelable
{
    /**
     * Unset flags here stay false, and GoogleMap copies zoom controls, compass and toolbar from
     * them, so passing options turns the compass off unless it is set; the real class leaves unset
     * options null, keeping the map's defaults.
     */
    boolean         zoomControls;
    boolean         compass;
    boolean         viewLifecycle;
    boolean         mapToolbar;
    int             mapType         = GoogleMap.MAP_TYPE_NORMAL;
    CameraPosition  camera;


    public GoogleMapOptions zoomControlsEnabled( boolean enabled ) { zoomControls = enabled; return this; }

    public GoogleMapOptions compassEnabled( boolean enabled ) { compass = enabled; return this; }

    public GoogleMapOptions useViewLifecycleInFragment( boolean use ) { viewLifecycle = use; return this; }

    public GoogleMapOptions mapToolbarEnabled( boolean enabled ) { mapToolbar = enabled; return this; }

    public GoogleMapOptions mapType( int type ) { mapType = type; return this; }

    public GoogleMapOptions camera( CameraPosition position ) { camera = position; return this; }


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel out, int flags )
    {
        out.writeBooleanArray( new boolean[] { zoomControls, compass, viewLifecycle, mapToolbar, camera != null } );
        out.writeInt( mapType );
        if (camera != null)
        {
            out.writeDoubleArray( new double[] { camera.target.latitude, camera.target.longitude, camera.zoom, camera.tilt, camera.bearing } );
        }
    }

    public static final Creator<GoogleMapOptions> CREATOR = new Creator<GoogleMapOptions>()
    {
        @Override
        public GoogleMapOptions createFromParcel( Parcel in )
        {
            boolean[] flags = new boolean[5];
            in.readBooleanArray( flags );
            GoogleMapOptions options = new GoogleMapOptions().zoomControlsEnabled( flags[0] ).compassEnabled( flags[1] )
                    .useViewLifecycleInFragment( flags[2] ).mapToolbarEnabled( flags[3] ).mapType( in.readInt() );
            if (flags[4])
            {
                double[] c = new double[5];
                in.readDoubleArray( c );
                options.camera( new CameraPosition( new LatLng( c[0], c[1] ), (float) c[2], (float) c[3], (float) c[4] ) );
            }
            return options;
        }

        @Override
        public GoogleMapOptions[] newArray( int size )
        {
            return new GoogleMapOptions[size];
        }
    };
}
