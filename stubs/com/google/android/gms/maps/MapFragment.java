/*
 * Stand-in for the Google Maps Android API (play-services-maps), which draws only through the
 * Google Play services app that these machines lack: the members that the native maps extension
 * calls, computing from their input.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment whose view is the map's surface; its camera and type start as the GoogleMapOptions
 * in the arguments under "MapOptions" say.
 */
public class MapFragment extends Fragment
{
    /**
     * The map's surface, which hands its touches to the map.
     */
    public static class MapSurfaceView extends SurfaceView
    {
        GoogleMap map;

        public MapSurfaceView( Context context )
        {
            super( context );
        }

        @Override
        public boolean onTouchEvent( MotionEvent event )
        {
            return map.onTouch( event );
        }
    }


    private GoogleMap                       _map;
    private final List<OnMapReadyCallback>  _waiting    = new ArrayList<OnMapReadyCallback>();


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        MapSurfaceView view = new MapSurfaceView( getActivity() );
        GoogleMapOptions options = (getArguments() == null) ? null : (GoogleMapOptions) getArguments().getParcelable( "MapOptions" );
        _map = view.map = new GoogleMap( view, options );
        for (OnMapReadyCallback callback : _waiting)
        {
            getMapAsync( callback );
        }
        _waiting.clear();
        return view;
    }


    /**
     * Hands the map over on the main thread, once the fragment's view is made.
     */
    public void getMapAsync( final OnMapReadyCallback callback )
    {
        if (_map == null)
        {
            _waiting.add( callback );
            return;
        }
        new Handler( Looper.getMainLooper() ).post( new Runnable()
        {
            @Override
            public void run()
            {
                callback.onMapReady( _map );
            }
        } );
    }
}
