/*
 * Wraps a Google MapFragment so an extension context can place markers, polylines, polygons and
 * circles under its own integer ids and receive map activity as string events. The map arrives
 * asynchronously: onResume calls initMap, and mapReadyListener attaches every listener, stores the
 * map and fixes view z-order. Until then mapExists is false and each add method returns -1.
 * Overlays live in per-type id tables created in onCreate, so onCreate must run before any overlay
 * or clear call. Listeners turn map callbacks into dispatchEvent calls, finding marker ids by
 * scanning the marker table. destroyMap clears overlays, detaches listeners and drops the map.
 */
package com.elsarix.extension.nativemaps.view;

import android.graphics.Point;
import android.os.Bundle;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.nativemaps.NativeMapsExtension;
import com.elsarix.extension.nativemaps.controller.overlays.MapMarker;
import com.elsarix.extension.nativemaps.events.NativeMapTouchEvent;
import com.elsarix.extension.nativemaps.utils.Errors;
import com.elsarix.extension.nativemaps.utils.Logger;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hosts a GoogleMap and forwards its events to the extension context as string events; overlays
 * are tracked by caller-supplied integer ids, and an id already in use replaces its overlay.
 */
public class NativeMapFragment extends MapFragment
{
    public static final String            TAG                         = NativeMapFragment.class.getSimpleName();
    public static       int               CONTENT_VIEW_ID             = 999999;
    /**
     * Map
     */
    public              GoogleMap         map;
    /**
     * Zoom seen at map ready or at the last camera idle; the zoom-changed event fires only when
     * the idle zoom differs from it.
     */
    private             double            lastZoom                    = 0;
    /**
     * True until the first onMapLoaded. It makes the created event fire once and keeps
     * onCameraMove from sending render-start events before that.
     */
    private             boolean           _isCreating                 = true;
    /**
     * Set when a camera move starts from a gesture and cleared by cancel or idle, so each gesture
     * drag yields one DRAG_START and one DRAG_END.
     */
    private             boolean           _isDragging                 = false;
    /**
     * Marker table keyed by caller id. The same ids key _infoWindowsEnabled, and add, remove and
     * clear keep the two tables in step.
     */
    private             HashMap<Integer, Marker>       _markers;
    private             HashMap<Integer, Polygon>      _polygons;
    private             HashMap<Integer, Polyline>     _polylines;
    private             HashMap<Integer, Circle>       _circles;
    /**
     * Per-marker flag read by markerClickListener; a marker stored with false here gets no default
     * info window when tapped.
     */
    private             HashMap<Integer, Boolean>      _infoWindowsEnabled;
    /**
     * Variables
     */
    private IExtensionContext _extContext;
    /**
     * These size and position values are only stored by setParameters and read back through the
     * getters; nothing in this class applies them to the view.
     */
    private             int               _mapWidth                   = 200;
    private             int               _mapHeight                  = 200;
    private             int               _mapX                       = 0;
    private             int               _mapY                       = 0;
    /**
     * Not assigned anywhere in this class, so getMapType reports this initial 0.
     */
    private             int               _mapType                    = 0;



    public NativeMapFragment()
    {

    }


    public static NativeMapFragment newInstance()
    {
        NativeMapFragment fragment = new NativeMapFragment();
        return fragment;
    }


    /**
     * Stores the options in the fragment arguments under "MapOptions" and wires the context used
     * for every dispatched event. The no-argument newInstance leaves the context null, so
     * setExtensionContext must be called before any map event arrives.
     */
    public static NativeMapFragment newInstance( GoogleMapOptions options, IExtensionContext extensionContext )
    {
        Bundle args = new Bundle();
        args.putParcelable( "MapOptions", options );
        NativeMapFragment frag = new NativeMapFragment();
        frag.setArguments( args );
        frag.setExtensionContext( extensionContext );
        return frag;
    }


    public boolean mapExists()
    {
        return (map != null);
    }


    public void setExtensionContext( IExtensionContext extensionContext )
    {
        _extContext = extensionContext;
    }


    /**
     * Stores the values for the getters only; calling it after the map exists does not move or
     * resize anything here.
     */
    public void setParameters( int width, int height, int x, int y )
    {
        _mapWidth = width;
        _mapHeight = height;
        _mapX = x;
        _mapY = y;
    }


    public int getMapWidth()
    {
        return _mapWidth;
    }


    public int getMapHeight()
    {
        return _mapHeight;
    }


    public int getMapX()
    {
        return _mapX;
    }


    public int getMapY()
    {
        return _mapY;
    }


    public int getMapType()
    {
        return _mapType;
    }


    /******************************************************************************************/
    // LIFECYCLE
    /******************************************************************************************/

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        Logger.d( TAG, "onCreate" );
        super.onCreate( savedInstanceState );
        // Retaining the instance keeps this object, its map and its overlay tables across
        // configuration changes instead of rebuilding them.
        setRetainInstance( true );

        // The tables are created here and never replaced, so every overlay method and clearMap
        // depend on onCreate having run first.
        _markers = new HashMap<Integer, Marker>();
        _polylines = new HashMap<Integer, Polyline>();
        _polygons = new HashMap<Integer, Polygon>();
        _circles = new HashMap<Integer, Circle>();
        _infoWindowsEnabled = new HashMap<Integer, Boolean>();

        try
        {
            // A failure here, such as Play services being unavailable, is logged and passed to
            // Errors. Creation still continues, and onResume still requests the map.
            MapsInitializer.initialize( NativeMapsExtension.context.getActivity() );
        }
        catch ( Exception e )
        {
            Logger.d( TAG, "*** Google play services not available ***" );
            Errors.handleException( e );
        }
    }


    @Override
    public void onPause()
    {
        Logger.d( TAG, "onPause" );
        super.onPause();
    }


    @Override
    public void onResume()
    {
        Logger.d( TAG, "onResume" );
        super.onResume();
        // The map field is set only when onMapReady runs, so a resume before that, or after
        // destroyMap, asks for the map again.
        if ( !mapExists() )
        {
            initMap();
        }
    }


    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        Logger.d( TAG, "onActivityCreated" );
        super.onActivityCreated( savedInstanceState );
        setRetainInstance( true );
    }


    @Override
    public void onDestroy()
    {
        Logger.d( TAG, "onDestroy" );
        super.onDestroy();
        // Runs after super so that overlays and listeners are released as the fragment goes away;
        // any add call after this returns -1.
        destroyMap();
    }


    /******************************************************************************************/
    // MAP
    /******************************************************************************************/

    private void initMap()
    {
        Logger.d( TAG, "initMap()" );
        // Returns at once; the map is delivered later to mapReadyListener on the main thread.
        getMapAsync( mapReadyListener );
    }


    public void destroyMap()
    {
        Logger.d( TAG, "destroyMap()" );
        if ( mapExists() )
        {
            // Clearing first removes every overlay from the map and empties the id tables, so no
            // stale ids survive.
            clearMap();

            map.setOnMapLoadedCallback( null );
            map.setOnMapClickListener( null );
            map.setOnMapLongClickListener( null );
            map.setOnCameraMoveStartedListener( null );
            map.setOnCameraMoveListener( null );
            map.setOnCameraMoveCanceledListener( null );
            map.setOnCameraIdleListener( null );
            map.setOnInfoWindowClickListener( null );
            map.setOnMarkerClickListener( null );
            map.setOnMarkerDragListener( null );
            // Nulling the field makes mapExists false, so add methods return -1 and the next
            // onResume requests a new map.
            map = null;
        }
    }


    OnMapReadyCallback mapReadyListener = new OnMapReadyCallback()
    {
        @Override
        public void onMapReady( GoogleMap map )
        {
            Logger.d( TAG, "onMapReady" );
            // The parameter shadows the field. Listeners go onto the delivered map, and the field
            // is assigned only after they are all attached.
            map.setOnMapLoadedCallback( mapLoadedListener );
            map.setOnMapClickListener( mapClickListener );
            map.setOnMapLongClickListener( mapLongClickListener );

            map.setOnCameraMoveStartedListener( mapCameraMoveStartedListener );
            map.setOnCameraMoveListener( mapCameraMoveListener );
            map.setOnCameraMoveCanceledListener( mapCameraMoveCanceledListener );
            map.setOnCameraIdleListener( mapCameraIdleListener );

            map.setOnInfoWindowClickListener( mapInfoWindowListener );
            map.setOnMarkerClickListener( markerClickListener );
            map.setOnMarkerDragListener( markerDragListener );

            // Seeding lastZoom with the starting zoom keeps the first idle from reporting a zoom
            // change that did not happen.
            lastZoom = map.getCameraPosition().zoom;
            NativeMapFragment.this.map = map;

            //fix the views to place the map at the back
            ViewOrderHelper.fixBaseViewZOrder();
            // Runs once the map view exists, so its SurfaceView can be found under the activity
            // content and moved behind the AIR stage.
            ViewOrderHelper.fixMapViewZOrder( NativeMapsExtension.context.getActivity() );
        }
    };


    GoogleMap.OnMapLoadedCallback mapLoadedListener = new GoogleMap.OnMapLoadedCallback()
    {
        @Override
        public void onMapLoaded()
        {
            // The created event is sent only on the first load. Every load, including that first
            // one, then sends render:complete.
            if ( _isCreating )
            {
                Logger.d( TAG, "Map load complete" );
                _extContext.dispatchEvent( "nativemaps:map:created", Boolean.toString( true ) );
                _isCreating = false;
            }
            _extContext.dispatchEvent( "nativemaps:map:render:complete", Boolean.toString( true ) );
        }
    };


    GoogleMap.OnMapClickListener mapClickListener = new GoogleMap.OnMapClickListener()
    {
        @Override
        public void onMapClick( LatLng location )
        {
            _extContext.dispatchEvent( NativeMapTouchEvent.TOUCH, NativeMapTouchEvent.formatForEvent( location ) );
        }
    };
    GoogleMap.OnMapLongClickListener mapLongClickListener = new GoogleMap.OnMapLongClickListener()
    {
        @Override
        public void onMapLongClick( LatLng point )
        {
            _extContext.dispatchEvent( NativeMapTouchEvent.TOUCH_LONG, NativeMapTouchEvent.formatForEvent( point ) );
        }
    };


    GoogleMap.OnCameraMoveStartedListener mapCameraMoveStartedListener = new GoogleMap.OnCameraMoveStartedListener()
    {
        @Override
        public void onCameraMoveStarted( int reason )
        {
            Logger.d( TAG, "onCameraMoveStarted( %d )", reason );
            switch ( reason )
            {
                // Only gesture-driven moves count as drags; moves with any other reason leave
                // _isDragging unchanged and send nothing.
                case 1: // gesture
                    _isDragging = true;
                    _extContext.dispatchEvent( NativeMapTouchEvent.DRAG_START, NativeMapTouchEvent.formatForDragEvent() );
                    break;
            }
        }
    };

    GoogleMap.OnCameraMoveListener mapCameraMoveListener = new GoogleMap.OnCameraMoveListener()
    {
        @Override
        public void onCameraMove()
        {
            if ( !_isCreating )
            {
                // The loaded callback is registered again on each move, so the next finished
                // render sends render:complete to pair with this render:start.
                _extContext.dispatchEvent( "nativemaps:map:render:start", "" );
                map.setOnMapLoadedCallback( mapLoadedListener );
            }
        }
    };


    GoogleMap.OnCameraMoveCanceledListener mapCameraMoveCanceledListener = new GoogleMap.OnCameraMoveCanceledListener()
    {
        @Override
        public void onCameraMoveCanceled()
        {
            Logger.d( TAG, "onCameraMoveCanceled()" );
            // The guard means a cancel after a non-gesture move, or a second cancel, sends no
            // DRAG_END.
            if ( _isDragging )
            {
                _isDragging = false;
                _extContext.dispatchEvent( NativeMapTouchEvent.DRAG_END, NativeMapTouchEvent.formatForDragEvent() );
            }
        }
    };


    GoogleMap.OnCameraIdleListener mapCameraIdleListener = new GoogleMap.OnCameraIdleListener()
    {
        @Override
        public void onCameraIdle()
        {
            Logger.d( TAG, "onCameraIdle()" );
            // Example: a gesture pan ends at 51.5,-0.12 with zoom going from 12.0 to 13.5. This
            // sends DRAG_END, then move:complete with "51.5,-0.12", then zoom:changed with "13.5".
            CameraPosition position = map.getCameraPosition();
            if ( _isDragging )
            {
                _isDragging = false;
                _extContext.dispatchEvent( NativeMapTouchEvent.DRAG_END, NativeMapTouchEvent.formatForDragEvent() );
            }

            String params = Double.toString( position.target.latitude ) + "," + Double.toString( position.target.longitude );
            _extContext.dispatchEvent( "nativemaps:map:move:complete", params );

            // The float zoom is widened to compare with the double lastZoom; an unchanged zoom
            // sends no event.
            if ( position.zoom != lastZoom )
            {
                lastZoom = position.zoom;
                _extContext.dispatchEvent( "nativemaps:map:zoom:changed", Double.toString( lastZoom ) );
            }
        }
    };


    GoogleMap.OnInfoWindowClickListener mapInfoWindowListener = new GoogleMap.OnInfoWindowClickListener()
    {
        @Override
        public void onInfoWindowClick( Marker marker )
        {
            // An untracked marker resolves to -1, and the event then carries "-1".
            int markerId = getMarkerKeyId( marker );
            _extContext.dispatchEvent( "nativemaps:marker:infowindow:touched", Integer.toString( markerId ) );
        }
    };


    GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener()
    {
        @Override
        public boolean onMarkerClick( Marker marker )
        {
            int markerId = getMarkerKeyId( marker );
            _extContext.dispatchEvent( "nativemaps:marker:touched", Integer.toString( markerId ) );
            // returning true suppresses the default info window for this marker; an untracked
            // marker keeps it
            return Boolean.FALSE.equals( _infoWindowsEnabled.get( markerId ) );
        }
    };


    GoogleMap.OnMarkerDragListener markerDragListener = new GoogleMap.OnMarkerDragListener()
    {

        @Override
        public void onMarkerDragStart( Marker marker )
        {
            // Any open info window is closed before the drag start is reported.
            marker.hideInfoWindow();
            int markerId = getMarkerKeyId( marker );
            _extContext.dispatchEvent( "nativemaps:marker:drag:start", Integer.toString( markerId ) );
        }


        @Override
        public void onMarkerDrag( Marker marker )
        {
        }


        @Override
        public void onMarkerDragEnd( Marker marker )
        {
            int markerId = getMarkerKeyId( marker );
            LatLng position = marker.getPosition();
            // Example: marker 7 dropped at 40.0,-3.5 sends "7,40.0,-3.5".
            String params = Integer.toString( markerId )
                    + "," + Double.toString( position.latitude )
                    + "," + Double.toString( position.longitude );

            _extContext.dispatchEvent( "nativemaps:marker:drag:end", params );
        }
    };


    /******************************************************************************************/
    // MARKERS
    /******************************************************************************************/

    public int addMarker( MapMarker m )
    {
        Logger.d( TAG, "addMarker( %d )", m.id );
        if ( mapExists() )
        {
            // Title, snippet, draggable and z-index come straight from the MapMarker. Visibility
            // is not set here, so a new marker keeps the options default until updateMarker or
            // showMarker changes it.
            MarkerOptions options = new MarkerOptions()
                    .position( m.position )
                    .title( m.title )
                    .snippet( m.info )
                    .draggable( m.draggable )
                    .zIndex( m.zIndex );

            if ( m.icon != null && m.icon.image != null )
            {
                try
                {
                    // The anchor is the image centre shifted by centerOffset as a fraction of the
                    // image size, clamped to 0..1. Example: a 100x80 image with offset (20,-40)
                    // gives u = 0.5-0.2 = 0.3 and v = 0.5+0.5 = 1.0. Any exception, such as from a
                    // null centerOffset, is swallowed, and the default anchor stays.
                    float u = Math.max( 0.0f, Math.min( 1.0f, 0.5f - (float) m.icon.centerOffset.x / m.icon.image.getWidth() ) );
                    float v = Math.max( 0.0f, Math.min( 1.0f, 0.5f - (float) m.icon.centerOffset.y / m.icon.image.getHeight() ) );
                    options.anchor( u, v );
                }
                catch ( Exception e )
                {
                }
                options.icon( BitmapDescriptorFactory.fromBitmap( m.icon.image ) );
            }
            else
            {
                // Without a bitmap, the stock pin is tinted using m.colour as a hue.
                options.icon( BitmapDescriptorFactory.defaultMarker( m.colour ) );
            }

            Marker newMarker = map.addMarker( options );
            // put returns the marker previously held under this id. It is removed only after the
            // new one is on the map, so reusing an id swaps markers in place.
            Marker oldMarker = _markers.put( m.id, newMarker );
            if ( oldMarker != null ) oldMarker.remove();
            // Stored after the swap, so the replacement marker's flag overwrites the old one.
            _infoWindowsEnabled.put( m.id, m.infoWindowEnabled );
            return m.id;
        }
        // -1 means there is no map yet; the marker is not kept for later.
        return -1;
    }


    public void updateMarker( MapMarker m )
    {
        Logger.d( TAG, "updateMarker( %d )", m.id );
        // Unknown ids are ignored silently; no marker is created.
        Marker marker = _markers.get( m.id );
        if ( marker != null )
        {
            marker.setDraggable( m.draggable );
            marker.setPosition( m.position );
            marker.setTitle( m.title );
            marker.setSnippet( m.info );
            marker.setZIndex( m.zIndex );

            if ( m.icon != null && m.icon.image != null )
            {
                try
                {
                    // Same anchor formula as addMarker; on an exception the marker keeps its
                    // previous anchor.
                    float u = Math.max( 0.0f, Math.min( 1.0f, 0.5f - (float) m.icon.centerOffset.x / m.icon.image.getWidth() ) );
                    float v = Math.max( 0.0f, Math.min( 1.0f, 0.5f - (float) m.icon.centerOffset.y / m.icon.image.getHeight() ) );
                    marker.setAnchor( u, v );
                }
                catch ( Exception e )
                {
                }
                marker.setIcon( BitmapDescriptorFactory.fromBitmap( m.icon.image ) );
            }
            else
            {
                marker.setIcon( BitmapDescriptorFactory.defaultMarker( m.colour ) );
                // Reset to bottom-centre because an earlier custom icon may have left a different
                // anchor on this marker.
                marker.setAnchor( 0.5f, 1.0f );
            }

            _infoWindowsEnabled.put( m.id, m.infoWindowEnabled );
            // Unlike addMarker, this applies visibility from m.visible.
            marker.setVisible( m.visible );

        }
    }


    public boolean removeMarker( int id )
    {
        // Removes the marker from the map and from both id tables; returns false for an unknown
        // id.
        if ( _markers.containsKey( id ) )
        {
            Marker marker = _markers.get( id );
            marker.remove();
            _infoWindowsEnabled.remove( id );
            _markers.remove( id );
            return true;
        }
        return false;
    }


    /**
     * Does nothing for an unknown id. The per-marker info-window flag is not consulted here.
     */
    public void showInfoWindow( int id, boolean show )
    {
        if ( _markers.containsKey( id ) )
        {
            if ( show )
            {
                _markers.get( id ).showInfoWindow();
            }
            else
            {
                _markers.get( id ).hideInfoWindow();
            }
        }
    }


    /******************************************************************************************/
    // OVERLAYS : POLYLINE
    /******************************************************************************************/

    public int addPolyline( com.elsarix.extension.nativemaps.controller.overlays.Polyline polyline )
    {
        Logger.d( TAG, "addPolyline( Polyline[%d, %f, %08x] )", polyline.id, polyline.width, polyline.colour );
        if ( mapExists() )
        {
            PolylineOptions options = new PolylineOptions();
            options.color( polyline.colour );
            options.zIndex( (float) polyline.zIndex );
            options.width( (float) polyline.width );
            options.visible( polyline.visible );
            options.geodesic( polyline.geodesic );
            // A non-empty encoded path takes precedence over the point list; PolyUtil.decode
            // expands the encoded polyline string into LatLng points.
            if ( polyline.encodedPath.length() > 0 )
            {
                List<LatLng> points = PolyUtil.decode( polyline.encodedPath );
                Logger.d( TAG, "addPolyline(): using encoded path: %s > [%d]", polyline.encodedPath, points.size() );
                options.addAll( points );
            }
            else
            {
                Logger.d( TAG, "addPolyline(): using points: [%d]", polyline.points.size() );
                options.addAll( polyline.points );
            }

            Polyline newPolyline = map.addPolyline( options );
            // Same replace-by-id rule as markers: the old polyline leaves the map once the new one
            // is added.
            Polyline oldPolyline = _polylines.put( polyline.id, newPolyline );
            if ( oldPolyline != null ) oldPolyline.remove();

            return polyline.id;
        }
        return -1;
    }


    public boolean removePolyline( int id )
    {
        if ( _polylines.containsKey( id ) )
        {
            Polyline polyline = _polylines.get( id );
            polyline.remove();
            _polylines.remove( id );
            return true;
        }
        return false;
    }


    /******************************************************************************************/
    // OVERLAYS : POLYGON
    /******************************************************************************************/

    public int addPolygon( com.elsarix.extension.nativemaps.controller.overlays.Polygon polygon )
    {
        Logger.d( TAG, "addPolygon( Polygon[%d, %f, %08x] )", polygon.id, polygon.width, polygon.colour );
        if ( mapExists() )
        {
            PolygonOptions options = new PolygonOptions();
            // As with polylines, a non-empty encoded path takes precedence over the outline
            // points.
            if ( polygon.encodedPath.length() > 0 )
            {
                List<LatLng> points = PolyUtil.decode( polygon.encodedPath );
                Logger.d( TAG, "addPolygon(): using encoded path: %s > [%d]", polygon.encodedPath, points.size() );
                options.addAll( points );
            }
            else
            {
                Logger.d( TAG, "addPolygon(): using points: [%d]", polygon.points.size() );
                options.addAll( polygon.points );
            }

            // Holes with no points are skipped; every other hole is cut out of the fill.
            for ( int j = 0; j < polygon.holes.size(); ++j )
            {
                if ( polygon.holes.get( j ).points.size() > 0 )
                {
                    options.addHole( polygon.holes.get( j ).points );
                }
            }

            options.strokeColor( polygon.colour );
            options.fillColor( polygon.fillColour );
            options.strokeWidth( (float) polygon.width );
            options.zIndex( (float) polygon.zIndex );
            options.visible( polygon.visible );
            options.geodesic( polygon.geodesic );

            Polygon newPolygon = map.addPolygon( options );
            Polygon oldPolygon = _polygons.put( polygon.id, newPolygon );
            if ( oldPolygon != null ) oldPolygon.remove();
            return polygon.id;
        }
        return -1;
    }


    public boolean removePolygon( int id )
    {
        if ( _polygons.containsKey( id ) )
        {
            Polygon polygon = _polygons.get( id );
            polygon.remove();
            _polygons.remove( id );
            return true;
        }
        return false;
    }


    /******************************************************************************************/
    // OVERLAYS : CIRCLE
    /******************************************************************************************/

    public int addCircleOverlay( int id, LatLng position, float radius, float strokeWidth, int colour, int fillColour, float zIndex, boolean visible )
    {
        if ( mapExists() )
        {
            CircleOptions options = new CircleOptions();
            options.strokeWidth( strokeWidth );
            options.strokeColor( colour );
            options.fillColor( fillColour );
            options.zIndex( zIndex );
            // The radius is in metres, as CircleOptions expects.
            options.radius( radius );
            options.visible( visible );
            options.center( position );

            Circle newCircle = map.addCircle( options );
            // The caller's id replaces any circle already held under it.
            Circle oldCircle = _circles.put( id, newCircle );
            if ( oldCircle != null ) oldCircle.remove();
            return id;
        }
        return -1;
    }


    public boolean removeCircleOverlay( int id )
    {
        if ( _circles.containsKey( id ) )
        {
            Circle circle = _circles.get( id );
            circle.remove();
            _circles.remove( id );
            return true;
        }
        else
        {
            Logger.d( TAG, "Could not find circle to remove" );
        }
        return false;
    }


    /******************************************************************************************/
    // OUR STUFF
    /******************************************************************************************/

    public void clearMap()
    {
        // map.clear removes everything on the map, including anything added outside these tables.
        // The tables are emptied even when no map exists.
        if ( map != null )
        {
            map.clear();
        }
        _markers.clear();
        _polygons.clear();
        _polylines.clear();
        _circles.clear();
        _infoWindowsEnabled.clear();
    }


    public Point getScreenPositionOfMarker( int markerId )
    {
        // Example: an unknown id 5 returns (0,0), which cannot be told apart from a marker at the
        // top-left pixel.
        Marker marker = _markers.get( markerId );
        Point point;
        if ( marker != null )
        {
            // The projection turns the marker's LatLng into pixel coordinates of the map view for
            // the current camera.
            Projection p = map.getProjection();
            point = p.toScreenLocation( marker.getPosition() );
        }
        else
        {
            point = new Point( 0, 0 );
        }
        return point;
    }


    public void showMarker( int markerId, boolean show )
    {
        // Unknown ids are ignored.
        Marker marker = _markers.get( markerId );
        if ( marker != null )
        {
            marker.setVisible( show );
        }
    }


    /**
     * Reverse lookup by a linear scan of the marker table, so each marker event costs one pass
     * over all markers; returns -1 when the marker is not tracked.
     */
    private int getMarkerKeyId( Marker marker )
    {
        int mid = -1;
        Set<Map.Entry<Integer, Marker>> entries = _markers.entrySet();
        Iterator<Map.Entry<Integer, Marker>> it = entries.iterator();
        while ( it.hasNext() )
        {
            Map.Entry<Integer, Marker> entry = it.next();
            // Marker.equals identifies the same map marker. The scan continues after a match, so
            // the last matching key is the one returned.
            if ( entry.getValue().equals( marker ) )
            {
                mid = entry.getKey();
            }
        }
        return mid;
    }
}
