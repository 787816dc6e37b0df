/*
 * Hosts a Google Map in a fragment placed inside a frame added over the activity's content, and
 * exposes map, camera, permission and snapshot operations to the extension context. Most map calls
 * first check mapExists() and return false, null or 0 when no map stands; otherwise they act on
 * the fragment's map. The fragment is held in a static field, so every controller instance sees
 * the same map. createMap, setLayout and setMapType record the viewport and map type, which onStop
 * and onStart use with the saved camera to rebuild the map after the activity restarts. A snapshot
 * is fetched in two steps: drawToBitmap fills a byte buffer asynchronously and dispatches an
 * event, after which getCapturedBitmap copies it out and clears it.
 */
package com.elsarix.extension.nativemaps.controller;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.nativemaps.NativeMapsExtension;
import com.elsarix.extension.nativemaps.permissions.Authorisation;
import com.elsarix.extension.nativemaps.utils.Errors;
import com.elsarix.extension.nativemaps.utils.Logger;
import com.elsarix.extension.nativemaps.view.NativeMapFragment;
import com.elsarix.extension.nativemaps.view.ViewOrderHelper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Receives the activity's lifecycle callbacks through ActivityStateListener, so onStop, onDestroy
 * and onStart drive the save, teardown and rebuild of the map.
 */
public class NativeMapsController extends ActivityStateListener
{
    public static final String  TAG                 = NativeMapsController.class.getSimpleName();


    /**
     * Static, so it is shared across all controller instances; null means no fragment has been
     * created or the last one was destroyed.
     */
    private static NativeMapFragment _mapFragment = null;
    public static NativeMapFragment getMapFragment()
    {
        return _mapFragment;
    }

    @Override
    public void onStop()
    {
        //  Recreate on start the map that stands now, if any
        _recreateOnStart = mapExists();
        // The camera must be read while the map stands. By onDestroy Android has destroyed the
        // fragment, getCentre() returns null and getZoom() returns 0, so the map would come back
        // at a default position.
        _recreateCenter = getCentre();
        _recreateZoom = getZoom();
    }

    /**
     * Passes false so clearMap is not called, then removes the fragment and nulls _mapFragment,
     * letting createMap in onStart see no map and build a fresh one.
     */
    @Override
    public void onDestroy()
    {
        //  Reset the z order fix so it is applied again on the next start
        ViewOrderHelper.hasFixedViewZOrder = false;

        destroyMap(false);
    }

    @Override
    public void onStart()
    {
        // The flag is reset in onDestroy, so the base view z-order fix runs once per destroy and
        // start cycle.
        if (!ViewOrderHelper.hasFixedViewZOrder)
        {
            ViewOrderHelper.fixBaseViewZOrder();
        }

        if (_recreateOnStart)
        {
            // Cleared first so a later onStart without a matching onStop does not build the map a
            // second time.
            _recreateOnStart = false;
            // This reuses the viewport and map type last recorded by createMap, setLayout or
            // setMapType, along with the camera saved in onStop.
            createMap( _viewport, _mapType, _recreateCenter, _recreateZoom );
        }
    }
    /**
     * Set in onStop only when a map stood, so a restart without a map creates nothing.
     */
    private boolean             _recreateOnStart    = false;
    private LatLng              _recreateCenter;
    /**
     * -1 is the sentinel createMap reads as "no zoom given"; it is replaced by the live zoom in
     * onStop.
     */
    private double              _recreateZoom       = -1;



    public NativeMapsController( IExtensionContext extContext )
    {
        super();
        _extContext = extContext;

        _auth = new Authorisation( _extContext );

        //  Determine the permissions we have available, based on the coarse / fine location
        ArrayList<String> perms = new ArrayList<>();
        // Reads the app's own manifest to learn which location permissions it declares; only those
        // are later checked or requested.
        PackageManager pm = _extContext.getActivity().getPackageManager();
        PackageInfo info;
        try
        {
            info = pm.getPackageInfo( _extContext.getActivity().getPackageName(),
                    PackageManager.GET_PERMISSIONS );
            // Any exception thrown in this block is printed and leaves the list with whatever
            // entries were added before it.
            for( int i=0; i<info.requestedPermissions.length; i++ )
            {
                Logger.d( TAG, "requestedPermissions[%d]=%s", i, info.requestedPermissions[i] );
                // Each location permission is added only when the manifest declares it, so an app
                // declaring only the fine one yields a one-element list.
                if (Manifest.permission.ACCESS_COARSE_LOCATION.equals( info.requestedPermissions[i] ))
                {
                    perms.add( Manifest.permission.ACCESS_COARSE_LOCATION );
                }
                if (Manifest.permission.ACCESS_FINE_LOCATION.equals( info.requestedPermissions[i] ))
                {
                    perms.add( Manifest.permission.ACCESS_FINE_LOCATION );
                }
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        // Converts to String[] of exactly perms.size() entries; an empty array results when
        // neither location permission is declared.
        _permissions = Arrays.copyOf( perms.toArray(), perms.size(), String[].class );
    }


    public void dispose()
    {
        Logger.d( TAG, "dispose()" );

        // Unlike onDestroy, this path clears the map's contents before removing the fragment.
        destroyMap();
    }


    private Authorisation _auth;
    private String[] _permissions;



    public boolean openMapsApplicationWithOptions( String target_url )
    {
        Logger.d( TAG, "openMapsApplicationWithOptions( %s )", target_url );

        boolean result = true;

        // An empty URL returns false without starting anything; otherwise the string is parsed as
        // a Uri and handed to whichever app handles ACTION_VIEW for it.
        if (target_url.length() > 0)
        {
            Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( target_url ) );
            _extContext.getActivity().startActivity( intent );
        }
        else
            result = false;

        return result;
    }


    //region Authorisation
    ///
    ///     AUTHORISATION
    ///


    public boolean hasAuthorisation()
    {
        Logger.d( TAG, "hasAuthorisation()" );
        return _auth.hasPermissions( _permissions );
    }


    public String authorisationStatus()
    {
        Logger.d( TAG, "authorisationStatus()" );
        boolean auth = _auth.hasPermissions( _permissions );
        // Granted maps to "always"; otherwise "should_explain" when Authorisation says a rationale
        // is due, else "not_determined".
        return (auth ? "always" : (_auth.shouldExplainPermissions( _permissions )?"should_explain":"not_determined") );
    }


    public boolean requestAuthorisation( String type )
    {
        Logger.d( TAG, "requestAuthorisation( %s )", type );

        // The type argument is only logged; the same manifest-derived permission set is requested
        // whatever it holds.
        return _auth.requestPermissions( _permissions );
    }

    //endregion


    //region MAP
    ///
    ///     MAP
    ///

    public boolean mapExists()
    {
        // False when no fragment exists; otherwise the fragment decides whether its map is ready.
        return (_mapFragment != null) ? _mapFragment.mapExists() : false;
    }


    public boolean createMap( MapViewport viewport, int mapType )
    {
        // A null centre and a zoom of -1 tell the full overload to leave those camera fields at
        // their defaults.
        return createMap( viewport, mapType, null, -1 );
    }


    public boolean createMap( MapViewport viewport, int mapType, LatLng centre, double zoom )
    {
        Logger.d( TAG, "createMap( %s, %d, [%f,%f], %f )",
                viewport.toString(), mapType,
                (centre == null) ? 0 : centre.latitude,
                (centre == null) ? 0 : centre.longitude,
                zoom
        );
        boolean result = false;

        // Only one map at a time: when one exists, this returns false and leaves the current map,
        // viewport and type untouched.
        if (!mapExists())
        {
            result = true;

            // Saved so onStart can rebuild with the same layout and type after the activity
            // restarts.
            _viewport = viewport;
            _mapType = mapType;

            // The viewport becomes pixel size and margins; for x=10, y=20, width=300, height=200
            // the frame is 300 by 200 and sits 10 from the left and 20 from the top.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( viewport.width, viewport.height );
            params.leftMargin = viewport.x;
            params.topMargin = viewport.y;

            FrameLayout frame = new FrameLayout( _extContext.getActivity() );
            // The fixed id is how destroyMap, showMap, hideMap and setLayout find this frame
            // again, and the fragment transaction below targets it.
            frame.setId( NativeMapFragment.CONTENT_VIEW_ID );
            _extContext.getActivity().addContentView( frame, params );

            CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
            if (centre != null)
            {
                cameraPositionBuilder.target( centre );
            }
            // Zoom is applied only when it differs from the -1 sentinel; any other value,
            // including 0, is cast to float and used.
            if (zoom != -1)
            {
                cameraPositionBuilder.zoom( (float)zoom );
            }

            GoogleMapOptions options = new GoogleMapOptions()
                    .zoomControlsEnabled( true )
                    .compassEnabled( true )
                    .useViewLifecycleInFragment( true )
                    .mapToolbarEnabled( true )
                    .mapType( mapType )
                    .camera( cameraPositionBuilder.build() );

            // The fragment gets the same size and offset as the frame so its own layout matches
            // the viewport.
            _mapFragment = NativeMapFragment.newInstance( options, _extContext );
            _mapFragment.setParameters( viewport.width, viewport.height, viewport.x, viewport.y );

            FragmentTransaction transaction = _extContext.getActivity().getFragmentManager().beginTransaction();
            transaction.add( NativeMapFragment.CONTENT_VIEW_ID, _mapFragment, "map" );
            // commit schedules the add on the main thread, so the fragment's map is not available
            // at once and mapExists() may still report false right after this returns.
            transaction.commit();

        }

        return result;
    }


    public boolean destroyMap()
    {
        return destroyMap( true );
    }


    /**
     * clearMap true empties the map before removal; false skips that step, as onDestroy does.
     */
    public boolean destroyMap( boolean clearMap )
    {

        Logger.d( TAG, "destroyMap()");
        boolean result = false;

        if (mapExists())
        {
            if (clearMap)
                _mapFragment.clearMap();

            FragmentTransaction ft = _extContext.getActivity().getFragmentManager().beginTransaction();
            // Keeps the removal off the back stack so the back button cannot restore the map.
            ft.disallowAddToBackStack();
            ft.remove( _mapFragment );
            ft.commit();
            // Nulled straight after commit so mapExists() reports false from here on, even before
            // the scheduled removal runs.
            _mapFragment = null;

            //  Remove from view hierarchy!!!
            Logger.d( TAG, "destroyMap: Trying to remove map view " );
            // Removing the fragment leaves the frame that createMap added, so it is looked up by
            // id and detached from its parent here.
            View fragView = _extContext.getActivity().findViewById( NativeMapFragment.CONTENT_VIEW_ID );
            ViewGroup vg = (ViewGroup) fragView.getParent();
            if (vg != null)
            {
                fragView.clearFocus();
                vg.removeView( fragView );
                fragView.destroyDrawingCache();
            }

            result = true;
        }

        return result;
    }



    public boolean showMap()
    {
        boolean result = false;
        Logger.d(TAG, "showMap()");
        if (mapExists())
        {
            // The frame is found through NativeMapsExtension.context's window rather than
            // _extContext, then made visible.
            View view = NativeMapsExtension.context.getActivity().getWindow().findViewById(NativeMapFragment.CONTENT_VIEW_ID);
            view.setVisibility( View.VISIBLE );

            //  Find the map's SurfaceView under the android.R.id.content parent
            final ViewGroup viewGroup = (ViewGroup) _extContext.getActivity().findViewById( android.R.id.content );
            // The frame's visibility alone is not relied on; the map's SurfaceView, found by
            // ViewOrderHelper under the content view, is shown as well.
            SurfaceView mapView = (SurfaceView) ViewOrderHelper.findMapSurfaceView( viewGroup );
            mapView.setVisibility( View.VISIBLE );

            result = true;
        }
        return result;
    }



    public boolean hideMap()
    {
        boolean result = false;
        Logger.d(TAG, "hideMap()");
        if (mapExists())
        {
            View view = NativeMapsExtension.context.getActivity().getWindow().findViewById(NativeMapFragment.CONTENT_VIEW_ID);
            // GONE rather than INVISIBLE, so the frame also stops taking up layout space.
            view.setVisibility( View.GONE );

            //  Find the map's SurfaceView under the android.R.id.content parent
            final ViewGroup viewGroup = (ViewGroup) _extContext.getActivity().findViewById( android.R.id.content );
            SurfaceView mapView = (SurfaceView) ViewOrderHelper.findMapSurfaceView( viewGroup );
            // The SurfaceView is hidden separately from its frame, mirroring showMap.
            mapView.setVisibility( View.GONE );

            result = true;
        }
        return result;
    }


    /**
     * Sets the type of map
     */
    public boolean setMapType( int mapType )
    {
        boolean result = false;
        Logger.d( TAG, "setMapType( %d )", mapType );

        if (mapExists())
        {
            result = true;

            // Recorded so a map rebuilt in onStart keeps the type chosen here rather than the one
            // given to createMap.
            _mapType = mapType;
            _mapFragment.map.setMapType( mapType );
        }

        return result;
    }


    public boolean setMapOptions( MapOptions options )
    {
        boolean result = false;
        Logger.d( TAG, "setMapOptions( )" );

        if (mapExists())
        {
            result = true;

            // Each UI setting is copied from the MapOptions fields in turn; nothing is kept on the
            // controller, so a map rebuilt in onStart starts from createMap's defaults.
            _mapFragment.map.getUiSettings().setCompassEnabled( options.compassEnabled );
            _mapFragment.map.getUiSettings().setMyLocationButtonEnabled( options.myLocationButtonEnabled );
            _mapFragment.map.getUiSettings().setRotateGesturesEnabled( options.rotateGesturesEnabled );
            _mapFragment.map.getUiSettings().setScrollGesturesEnabled( options.scrollGesturesEnabled );
            _mapFragment.map.getUiSettings().setTiltGesturesEnabled( options.tiltGesturesEnabled );
            _mapFragment.map.getUiSettings().setZoomGesturesEnabled( options.zoomGesturesEnabled );
            _mapFragment.map.getUiSettings().setZoomControlsEnabled( options.zoomControlsEnabled );
            _mapFragment.map.getUiSettings().setMapToolbarEnabled( options.mapToolbarEnabled );

            _mapFragment.map.setTrafficEnabled( options.trafficEnabled );
            _mapFragment.map.setIndoorEnabled( options.indoorEnabled );
            _mapFragment.map.setBuildingsEnabled( options.buildingsEnabled );
        }

        return result;
    }


    /**
     * Sets a custom style to the map.
     * This should be a JSON String formatted according to the Google Styling Specification
     */
    public boolean setMapStyle( String style )
    {
        boolean result = false;
        Logger.d( TAG, "setMapStyle()" );

        // Read before the try so that, with no map, false is returned without touching the style.
        boolean exists = mapExists();

        try
        {
            if ( exists )
            {
                if (style != null)
                {
                    // The result is the map's own success flag, so a style the map cannot apply
                    // returns false; an exception from building the options is passed to
                    // Errors.handleException and false is returned.
                    result = _mapFragment.map.setMapStyle( new MapStyleOptions( style ) );
                }
                else
                {
                    //  Null map style to reset the map...
                    result = _mapFragment.map.setMapStyle( null );
                }
            }
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }

        return result;
    }


    public boolean setLayout( MapViewport viewport )
    {
        boolean result = false;
        Logger.d( TAG, "setLayout( %s )", viewport.toString() );

        if (mapExists())
        {
            result = true;

            // Stored for recreation in onStart, then applied to both the fragment's parameters and
            // the frame's layout.
            _viewport = viewport;
            _mapFragment.setParameters( viewport.width, viewport.height, viewport.x, viewport.y );

            View fragView = _extContext.getActivity().getWindow().findViewById( NativeMapFragment.CONTENT_VIEW_ID );
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( viewport.width, viewport.height );
            params.leftMargin = viewport.x;
            params.topMargin = viewport.y;
            // Fresh parameters replace the old ones, so size and both margins are set together
            // from the viewport.
            fragView.setLayoutParams( params );
        }

        return result;
    }


    public boolean showUserLocation( boolean show )
    {
        boolean result = false;
        Logger.d( TAG, "showUserLocation( %b )", show );

        if (mapExists())
        {
            result = true;
            // The Maps API needs a location permission to be granted before enabling this, so
            // hasAuthorisation or requestAuthorisation should succeed first.
            _mapFragment.map.setMyLocationEnabled( show );
        }

        return result;
    }


    public boolean showBuildings( boolean show )
    {
        boolean result = false;
        Logger.d( TAG, "showBuildings( %b )", show );

        if (mapExists())
        {
            result = true;
            _mapFragment.map.setBuildingsEnabled( show );
        }

        return result;
    }


    //endregion


    //region MAP CONTROLS
    ///
    ///     MAP CONTROLS
    ///


    public boolean stopAnimation()
    {
        boolean result = false;
        Logger.d( TAG, "stopAnimation()" );

        if (mapExists())
        {
            result = true;
            // Halts any camera animation in progress, such as one started by the animated setters
            // below.
            _mapFragment.map.stopAnimation();
        }

        return result;
    }



    /// BOUNDS



    public LatLngBounds getBounds()
    {
        Logger.d( TAG, "getBounds()" );

        LatLngBounds bounds     = null;

        if (mapExists())
        {
            // The visible region's bounds, or null when no map exists.
            bounds = _mapFragment.map.getProjection().getVisibleRegion().latLngBounds;
        }

        return bounds;
    }


    public boolean setBounds( LatLngBounds bounds, int padding, boolean animated )
    {
        boolean result = false;
        Logger.d( TAG, "setBounds( %s, %d, %b )", bounds.toString(), padding, animated );

        if (mapExists())
        {
            result = true;

            // Padding is in pixels around the bounds; the Maps API needs the map view laid out
            // before this update can be applied.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds( bounds, padding );
            if (animated)
                _mapFragment.map.animateCamera( cameraUpdate );
            else
                _mapFragment.map.moveCamera( cameraUpdate );
        }

        return result;
    }



    /// TILT



    public double getTilt()
    {
        Logger.d( TAG, "getTilt()" );

        double result = 0;

        if (mapExists())
        {
            result = _mapFragment.map.getCameraPosition().tilt;
        }

        return result;
    }


    public boolean setTilt( double tilt, boolean animated, int duration )
    {
        boolean result = false;
        Logger.d( TAG, "setTilt( %f, %b, %d )", tilt, animated, duration );

        if (mapExists())
        {
            result = true;

            CameraPosition position = _mapFragment.map.getCameraPosition();
            // Copies target, zoom and bearing from the current position so only the tilt changes.
            position = new CameraPosition.Builder()
                    .target( position.target )
                    .zoom( position.zoom )
                    .bearing( position.bearing )
                    .tilt( (float) tilt )
                    .build();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition( position );
            if (animated)
                _mapFragment.map.animateCamera( cameraUpdate, duration, null );
            else
                _mapFragment.map.moveCamera( cameraUpdate );

        }

        return result;
    }



    /// ZOOM



    public double getZoom()
    {
        Logger.d( TAG, "getZoom()" );
        // 0 when no map exists, which is also the value onStop would save if called without one.
        double result = 0;

        if (mapExists())
        {
            result = _mapFragment.map.getCameraPosition().zoom;
        }

        return result;
    }


    public boolean setZoom( double zoom, boolean animated, int duration )
    {
        boolean result = false;
        Logger.d( TAG, "setZoom( %f, %b, %d )", zoom, animated, duration );

        if (mapExists())
        {
            result = true;

            // The value is clamped to the map's limits; with a range of 2 to 21, a request of 25
            // becomes 21 and 1 becomes 2.
            if (zoom < _mapFragment.map.getMinZoomLevel())
            {
                zoom = _mapFragment.map.getMinZoomLevel();
            }
            if (zoom > _mapFragment.map.getMaxZoomLevel())
            {
                zoom = _mapFragment.map.getMaxZoomLevel();
            }
            CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo( (float) zoom );
            if (animated)
                _mapFragment.map.animateCamera( cameraUpdate, duration, null );
            else
                _mapFragment.map.moveCamera( cameraUpdate );

        }

        return result;
    }


    public boolean zoomIn()
    {
        boolean result = false;
        Logger.d( TAG, "zoomIn()" );

        if (mapExists())
        {
            result = true;

            // Moves one zoom level and is always animated with the map's default duration; zoomOut
            // mirrors it.
            CameraUpdate cameraUpdate = CameraUpdateFactory.zoomIn();
            _mapFragment.map.animateCamera( cameraUpdate );
        }

        return result;
    }


    public boolean zoomOut()
    {
        boolean result = false;
        Logger.d( TAG, "zoomOut()" );

        if (mapExists())
        {
            result = true;

            CameraUpdate cameraUpdate = CameraUpdateFactory.zoomOut();
            _mapFragment.map.animateCamera( cameraUpdate );
        }

        return result;
    }



    /// BEARING



    public double getBearing()
    {
        Logger.d( TAG, "getBearing()" );
        double result = 0;

        if (mapExists())
        {
            result = _mapFragment.map.getCameraPosition().bearing;
        }

        return result;
    }


    public boolean setBearing( double bearing, boolean animated, int duration )
    {
        boolean result = false;
        Logger.d( TAG, "setBearing( %f, %b, %d )", bearing, animated, duration );

        if (mapExists())
        {
            result = true;

            CameraPosition position = _mapFragment.map.getCameraPosition();
            // Copies target, zoom and tilt from the current position so only the bearing changes.
            position = new CameraPosition.Builder()
                    .target( position.target )
                    .zoom( position.zoom )
                    .bearing( (float) bearing )
                    .tilt( position.tilt )
                    .build();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition( position );
            if (animated)
                _mapFragment.map.animateCamera( cameraUpdate, duration, null );
            else
                _mapFragment.map.moveCamera( cameraUpdate );

        }

        return result;
    }



    /// CENTRE



    public LatLng getCentre()
    {
        Logger.d( TAG, "getCentre()" );

        LatLng  result  = null;

        if (mapExists())
        {
            CameraPosition pos = _mapFragment.map.getCameraPosition();
            result = pos.target;
        }

        return result;
    }


    public boolean setCentre( LatLng position, double zoom, boolean animated, int duration )
    {
        boolean result = false;
        Logger.d( TAG, "setCentre( %s, %f, %b, %d )", position.toString(), zoom, animated, duration );

        if (mapExists())
        {
            result = true;

            CameraUpdate cameraUpdate;
            // A negative zoom keeps the current zoom: -1 moves only the centre, while 12 moves the
            // centre and sets zoom 12.
            if (zoom<0)
            {
                cameraUpdate = CameraUpdateFactory.newLatLng( position );
            }
            else
            {
                cameraUpdate = CameraUpdateFactory.newLatLngZoom( position, (float)zoom );
            }
            if (animated)
            {
                _mapFragment.map.animateCamera( cameraUpdate, duration, null );
            }
            else
            {
                _mapFragment.map.moveCamera( cameraUpdate );
                // The move-complete event is dispatched only on the immediate path; the animated
                // path passes a null callback, so no event comes from here.
                _extContext.dispatchEvent( "nativemaps:map:move:complete", "" );
            }

        }

        return result;
    }


    /**
     * Renders the map to a bitmap and dispatches an event when it is ready
     */
    public boolean drawToBitmap()
    {
        boolean result = false;
        Logger.d( TAG, "drawToBitmap()" );

        if (mapExists())
        {
            result = true;

            // snapshot runs asynchronously; this method returns true before the bitmap exists, and
            // the callback fills the buffer later.
            _mapFragment.map.snapshot( new GoogleMap.SnapshotReadyCallback()
            {
                @Override
                public void onSnapshotReady( Bitmap bitmap )
                {
                    Logger.d( TAG, "Bitmap width is: %d", bitmap.getWidth() );
                    Logger.d( TAG, "Bitmap height is: %d", bitmap.getHeight() );

                    //  Once ready process the information into bytes
                    int width  = bitmap.getWidth();
                    int height = bitmap.getHeight();

                    // Four bytes per pixel, so a 300 by 200 snapshot gives 240000 bytes.
                    _tempBufferSize = width*height*4;
                    _tempBuffer = new byte[_tempBufferSize];

                    int bufferIndex = 0;
                    int[] buffer = new int[ width * height ];
                    // getPixels writes packed ARGB ints row by row with a stride of width, so
                    // pixel (m, i) is at m + i * width.
                    bitmap.getPixels( buffer, 0, width, 0, 0, width, height );
                    for (int i = 0; i < height; i++)
                    {
                        for (int m = 0; m < width; m++)
                        {
                            int p = buffer[m + i * width];
                            // The low byte is written first, giving B, G, R, A order; 0xFF336699
                            // becomes 0x99, 0x66, 0x33, 0xFF.
                            _tempBuffer[bufferIndex++] = (byte) (0xFF & p);         /* Blue */
                            _tempBuffer[bufferIndex++] = (byte) (0xFF & (p >> 8));  /* Green */
                            _tempBuffer[bufferIndex++] = (byte) (0xFF & (p >> 16)); /* Red */
                            _tempBuffer[bufferIndex++] = (byte) (0xFF & (p >> 24)); /* Alpha */
                        }
                    }

                    //  dispatch notification event
                    NativeMapsExtension.context.dispatchStatusEventAsync( "nativemaps:map:bitmap:ready", "ready" );
                }
            } );

        }

        return result;
    }

    /**
     * Holds the latest snapshot until it is fetched; a new snapshot replaces one that was not yet
     * read.
     */
    private byte[] _tempBuffer;
    private int _tempBufferSize = 0;


    public boolean getCapturedBitmap( ByteBuffer bytes )
    {
        boolean result = false;

        if (_tempBuffer != null)
        {
            result = true;

            // The caller's buffer needs at least _tempBufferSize bytes remaining, or
            // ByteBuffer.put throws BufferOverflowException.
            bytes.put( _tempBuffer, 0, _tempBufferSize );

            // Cleared after copying, so a second call returns false until drawToBitmap delivers
            // another snapshot.
            _tempBuffer = null;
            _tempBufferSize = 0;
        }

        return result;
    }


    /// PROJECTION


    public boolean projection_isSupported()
    {
        Logger.d( TAG, "projection_isSupported()" );
        // Returns true whether or not a map exists.
        return true;
    }


    public LatLng projection_fromScreenLocation( Point p )
    {
        Logger.d( TAG, "projection_fromScreenLocation( %s )", p.toString() );
        LatLng result = null;
        try
        {
            // There is no mapExists() check here; any exception, including one from a null
            // fragment, goes to Errors.handleException and null is returned.
            Projection projection = _mapFragment.map.getProjection();
            result = projection.fromScreenLocation( p );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return result;
    }


    public Point projection_toScreenLocation( LatLng l )
    {
        Logger.d( TAG, "projection_toScreenLocation( %s )", l.toString() );
        Point result = null;
        try
        {
            // Same handling as fromScreenLocation: any exception is handled and null is returned.
            Projection projection = _mapFragment.map.getProjection();
            result = projection.toScreenLocation( l );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return result;
    }


    //endregion


    //region Map fragment

    private IExtensionContext   _extContext;


    /**
     * Both stay at their defaults, 0 and null, until createMap runs; setMapType and setLayout
     * update them while a map stands.
     */
    private int 	            _mapType;
    private MapViewport         _viewport;

    //endregion

}
