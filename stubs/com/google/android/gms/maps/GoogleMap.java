/*
 * Stand-in for the Google Maps Android API (play-services-maps), which draws only through the
 * Google Play services app that these machines lack: the members that the native maps extension
 * calls, computing from their input.
 */
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A map over its view: a camera that moves at once and reports idle (and an animation's end) on
 * the main thread afterwards, overlays kept until removed or cleared, and the view's touches
 * turned into clicks, long clicks, marker drags and gesture moves.
 */
public final class GoogleMap
{
    public static final int     MAP_TYPE_NORMAL             = 1;

    public static final int     REASON_GESTURE              = 1;
    public static final int     REASON_DEVELOPER_ANIMATION  = 3;

    public static final float   MIN_ZOOM                    = 2;
    public static final float   MAX_ZOOM                    = 21;

    /** The default pin's size in pixels. */
    static final int            PIN_WIDTH                   = 24;
    static final int            PIN_HEIGHT                  = 40;

    public interface OnMapLoadedCallback { void onMapLoaded(); }
    public interface OnMapClickListener { void onMapClick( LatLng point ); }
    public interface OnMapLongClickListener { void onMapLongClick( LatLng point ); }
    public interface OnCameraMoveStartedListener { void onCameraMoveStarted( int reason ); }
    public interface OnCameraMoveListener { void onCameraMove(); }
    public interface OnCameraMoveCanceledListener { void onCameraMoveCanceled(); }
    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick( Marker marker ); }
    public interface OnMarkerClickListener { boolean onMarkerClick( Marker marker ); }
    public interface OnMarkerDragListener
    {
        void onMarkerDragStart( Marker marker );
        void onMarkerDrag( Marker marker );
        void onMarkerDragEnd( Marker marker );
    }
    public interface SnapshotReadyCallback { void onSnapshotReady( Bitmap snapshot ); }
    public interface CancelableCallback
    {
        void onFinish();
        void onCancel();
    }


    private final View                      _view;
    private final Handler                   _handler        = new Handler( Looper.getMainLooper() );
    private final GestureDetector           _gestures;
    private final UiSettings                _uiSettings     = new UiSettings();
    private CameraPosition                  _camera;
    private int                             _mapType;
    private boolean                         _traffic, _indoor = true, _buildings = true, _myLocation;

    private final List<Marker>              _markers        = new ArrayList<Marker>();
    private final List<Polyline>            _polylines      = new ArrayList<Polyline>();
    private final List<Polygon>             _polygons       = new ArrayList<Polygon>();
    private final List<Circle>              _circles        = new ArrayList<Circle>();

    private OnMapLoadedCallback             _loaded;
    private OnMapClickListener              _click;
    private OnMapLongClickListener          _longClick;
    private OnCameraMoveStartedListener     _moveStarted;
    private OnCameraMoveListener            _move;
    private OnCameraMoveCanceledListener    _moveCanceled;
    private OnCameraIdleListener            _idle;
    private OnInfoWindowClickListener       _infoWindowClick;
    private OnMarkerClickListener           _markerClick;
    private OnMarkerDragListener            _markerDrag;

    /** The idle (and the animation's end) still to come, and the animation's callback. */
    private Runnable                        _pendingIdle;
    private CancelableCallback              _pendingCallback;
    private Marker                          _dragged;
    private boolean                         _gestureMoving;


    GoogleMap( View view, GoogleMapOptions options )
    {
        _view = view;
        _camera = clamp( (options != null && options.camera != null) ? options.camera : new CameraPosition.Builder().build() );
        _mapType = (options != null) ? options.mapType : MAP_TYPE_NORMAL;
        if (options != null)
        {
            _uiSettings.zoomControls = options.zoomControls;
            _uiSettings.compass = options.compass;
            _uiSettings.mapToolbar = options.mapToolbar;
        }
        _gestures = new GestureDetector( view.getContext(), new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown( MotionEvent e ) { return true; }

            @Override
            public boolean onSingleTapUp( MotionEvent e ) { onTap( e ); return true; }

            @Override
            public void onLongPress( MotionEvent e ) { onHold( e ); }

            // Only one-finger scrolling moves the camera in this stub; pinch zoom, rotation, tilt
            // and double-tap zoom, which the real map handles, do nothing here.
            @Override
            public boolean onScroll( MotionEvent e1, MotionEvent e2, float dx, float dy ) { onPan( dx, dy ); return true; }
        } );
    }


    int width() { return _view.getWidth(); }

    int height() { return _view.getHeight(); }


    //  CAMERA

    public CameraPosition getCameraPosition() { return _camera; }

    /**
     * Fixed at 2 and 21 in this stub, while the real map's limits depend on the map type and the
     * camera's location.
     */
    public float getMinZoomLevel() { return MIN_ZOOM; }

    public float getMaxZoomLevel() { return MAX_ZOOM; }

    public Projection getProjection() { return new Projection( _camera, width(), height() ); }

    public void moveCamera( CameraUpdate update ) { setCamera( update.apply( this ), REASON_DEVELOPER_ANIMATION, null ); }

    /**
     * Moves at once in this stub, unlike the real map, which animates; the idle callback still
     * arrives on a later turn of the main thread.
     */
    public void animateCamera( CameraUpdate update ) { setCamera( update.apply( this ), REASON_DEVELOPER_ANIMATION, null ); }

    /**
     * durationMs is ignored: the camera jumps at once and the callback's onFinish runs on the next
     * main-thread turn, whereas the real map animates over that time first.
     */
    public void animateCamera( CameraUpdate update, int durationMs, CancelableCallback callback ) { setCamera( update.apply( this ), REASON_DEVELOPER_ANIMATION, callback ); }


    /**
     * Cancels the move still to finish: move canceled, the callback's onCancel, then idle.
     */
    public void stopAnimation()
    {
        if (_pendingIdle != null)
        {
            _handler.removeCallbacks( _pendingIdle );
            _pendingIdle = null;
            CancelableCallback callback = _pendingCallback;
            _pendingCallback = null;
            if (_moveCanceled != null) _moveCanceled.onCameraMoveCanceled();
            if (callback != null) callback.onCancel();
            if (_idle != null) _idle.onCameraIdle();
        }
    }


    private static CameraPosition clamp( CameraPosition p )
    {
        return new CameraPosition( p.target, Math.max( MIN_ZOOM, Math.min( MAX_ZOOM, p.zoom ) ), Math.max( 0, Math.min( 90, p.tilt ) ), ((p.bearing % 360) + 360) % 360 );
    }


    private void setCamera( CameraPosition position, int reason, CancelableCallback callback )
    {
        stopAnimation();
        _camera = clamp( position );
        if (_moveStarted != null) _moveStarted.onCameraMoveStarted( reason );
        if (_move != null) _move.onCameraMove();
        if (reason != REASON_GESTURE)
        {
            idleLater( callback );
        }
    }


    private void idleLater( CancelableCallback callback )
    {
        _pendingCallback = callback;
        _pendingIdle = new Runnable()
        {
            @Override
            public void run()
            {
                CancelableCallback finished = _pendingCallback;
                _pendingIdle = null;
                _pendingCallback = null;
                if (finished != null) finished.onFinish();
                if (_idle != null) _idle.onCameraIdle();
            }
        };
        _handler.post( _pendingIdle );
    }


    //  APPEARANCE

    public UiSettings getUiSettings() { return _uiSettings; }

    public int getMapType() { return _mapType; }

    /**
     * The map type, traffic, indoor, buildings and my-location settings are only stored in this
     * stub and change nothing shown, unlike the real map.
     */
    public void setMapType( int type ) { _mapType = type; }

    public boolean isTrafficEnabled() { return _traffic; }

    public void setTrafficEnabled( boolean enabled ) { _traffic = enabled; }

    public void setIndoorEnabled( boolean enabled ) { _indoor = enabled; }

    public boolean isBuildingsEnabled() { return _buildings; }

    public void setBuildingsEnabled( boolean enabled ) { _buildings = enabled; }

    public boolean isMyLocationEnabled() { return _myLocation; }

    /**
     * The real map throws SecurityException without location permission and then draws the
     * location dot; this stub only stores the flag.
     */
    public void setMyLocationEnabled( boolean enabled ) { _myLocation = enabled; }


    /**
     * A style is a JSON array of styling rules; null restores the default. False for a style that
     * isn't one.
     */
    public boolean setMapStyle( MapStyleOptions style )
    {
        try
        {
            if (style != null)
            {
                // Only checks that the text parses as a JSON array; the real map also returns
                // false for unknown feature types, element types or styler keys.
                new JSONArray( style.getJson() );
            }
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }


    /**
     * A plain picture of the map's size, handed back on the main thread.
     */
    public void snapshot( final SnapshotReadyCallback callback )
    {
        final Bitmap bitmap = Bitmap.createBitmap( Math.max( 1, width() ), Math.max( 1, height() ), Bitmap.Config.ARGB_8888 );
        // Always one flat colour here, not a picture of the drawn map as the real snapshot gives.
        bitmap.eraseColor( 0xFFE8E4DA );
        _handler.post( new Runnable()
        {
            @Override
            public void run()
            {
                callback.onSnapshotReady( bitmap );
            }
        } );
    }


    //  OVERLAYS

    public Marker addMarker( MarkerOptions options ) { Marker m = new Marker( options, _markers ); _markers.add( m ); return m; }

    /**
     * Overlays are only kept in these lists in this stub, never drawn.
     */
    public Polyline addPolyline( PolylineOptions options ) { Polyline p = new Polyline( options, _polylines ); _polylines.add( p ); return p; }

    public Polygon addPolygon( PolygonOptions options ) { Polygon p = new Polygon( options, _polygons ); _polygons.add( p ); return p; }

    public Circle addCircle( CircleOptions options ) { Circle c = new Circle( options, _circles ); _circles.add( c ); return c; }

    public void clear()
    {
        _markers.clear();
        _polylines.clear();
        _polygons.clear();
        _circles.clear();
    }


    //  LISTENERS

    /**
     * Called once, when the map is laid out (now if it is already).
     */
    public void setOnMapLoadedCallback( OnMapLoadedCallback callback )
    {
        _loaded = callback;
        if (callback == null)
        {
            return;
        }
        final Runnable loaded = new Runnable()
        {
            @Override
            public void run()
            {
                OnMapLoadedCallback c = _loaded;
                _loaded = null;
                if (c != null) c.onMapLoaded();
            }
        };
        // Fires on the first layout here; the real callback waits until the map's tiles have been
        // rendered.
        if (_view.isLaidOut())
        {
            _handler.post( loaded );
            return;
        }
        _view.addOnLayoutChangeListener( new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange( View v, int l, int t, int r, int b, int ol, int ot, int or, int ob )
            {
                v.removeOnLayoutChangeListener( this );
                _handler.post( loaded );
            }
        } );
    }

    public void setOnMapClickListener( OnMapClickListener listener ) { _click = listener; }

    public void setOnMapLongClickListener( OnMapLongClickListener listener ) { _longClick = listener; }

    public void setOnCameraMoveStartedListener( OnCameraMoveStartedListener listener ) { _moveStarted = listener; }

    public void setOnCameraMoveListener( OnCameraMoveListener listener ) { _move = listener; }

    public void setOnCameraMoveCanceledListener( OnCameraMoveCanceledListener listener ) { _moveCanceled = listener; }

    public void setOnCameraIdleListener( OnCameraIdleListener listener ) { _idle = listener; }

    public void setOnInfoWindowClickListener( OnInfoWindowClickListener listener ) { _infoWindowClick = listener; }

    public void setOnMarkerClickListener( OnMarkerClickListener listener ) { _markerClick = listener; }

    public void setOnMarkerDragListener( OnMarkerDragListener listener ) { _markerDrag = listener; }


    //  TOUCHES

    boolean onTouch( MotionEvent event )
    {
        if (_dragged != null && event.getActionMasked() == MotionEvent.ACTION_MOVE)
        {
            _dragged.setPosition( getProjection().fromScreenLocation( new Point( (int) event.getX(), (int) event.getY() ) ) );
            if (_markerDrag != null) _markerDrag.onMarkerDrag( _dragged );
        }
        _gestures.onTouchEvent( event );
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)
        {
            if (_dragged != null)
            {
                Marker dragged = _dragged;
                _dragged = null;
                if (_markerDrag != null) _markerDrag.onMarkerDragEnd( dragged );
            }
            if (_gestureMoving)
            {
                _gestureMoving = false;
                idleLater( null );
            }
        }
        return true;
    }


    /**
     * The topmost visible marker whose pin or icon covers the touch, or null.
     */
    private Marker markerAt( MotionEvent e )
    {
        for (int i = _markers.size() - 1; i >= 0; i--)
        {
            Marker m = _markers.get( i );
            Point p = getProjection().toScreenLocation( m.getPosition() );
            Bitmap icon = m.getIcon().bitmap;
            int w = (icon != null) ? icon.getWidth() : PIN_WIDTH, h = (icon != null) ? icon.getHeight() : PIN_HEIGHT;
            float left = p.x - m.getAnchorU() * w, top = p.y - m.getAnchorV() * h;
            if (m.isVisible() && e.getX() >= left && e.getX() <= left + w && e.getY() >= top && e.getY() <= top + h)
            {
                return m;
            }
        }
        return null;
    }


    private void onTap( MotionEvent e )
    {
        Marker marker = markerAt( e );
        for (Marker m : _markers)
        {
            if (m != marker) m.hideInfoWindow();
        }
        if (marker == null)
        {
            if (_click != null) _click.onMapClick( getProjection().fromScreenLocation( new Point( (int) e.getX(), (int) e.getY() ) ) );
        }
        else if (marker.isInfoWindowShown())
        {
            // Here a tap on the marker itself counts as a click on its shown info window, whereas
            // the real map needs a tap on the window.
            if (_infoWindowClick != null) _infoWindowClick.onInfoWindowClick( marker );
        }
        else if (_markerClick == null || !_markerClick.onMarkerClick( marker ))
        {
            // Only the info window opens here; the real default also moves the camera to centre
            // the marker.
            marker.showInfoWindow();
        }
    }


    private void onHold( MotionEvent e )
    {
        Marker marker = markerAt( e );
        if (marker != null && marker.isDraggable())
        {
            _dragged = marker;
            if (_markerDrag != null) _markerDrag.onMarkerDragStart( marker );
        }
        else if (_longClick != null)
        {
            _longClick.onMapLongClick( getProjection().fromScreenLocation( new Point( (int) e.getX(), (int) e.getY() ) ) );
        }
    }


    /**
     * Drags the map with the finger: the point under it stays under it.
     */
    private void onPan( float dx, float dy )
    {
        if (_dragged != null || !_uiSettings.scrollGestures)
        {
            return;
        }
        if (!_gestureMoving)
        {
            _gestureMoving = true;
            stopAnimation();
            if (_moveStarted != null) _moveStarted.onCameraMoveStarted( REASON_GESTURE );
        }
        LatLng target = getProjection().fromScreenLocation( new Point( Math.round( width() / 2f + dx ), Math.round( height() / 2f + dy ) ) );
        _camera = new CameraPosition( target, _camera.zoom, _camera.tilt, _camera.bearing );
        if (_move != null) _move.onCameraMove();
    }
}
