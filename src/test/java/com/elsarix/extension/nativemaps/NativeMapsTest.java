/*
 * Robolectric tests that drive the native maps extension through TestHost, calling its functions
 * by name with argument text and comparing the results as strings, while its events collect in
 * host.events as code, space and data. createMap makes a 400 x 300 map, then runs the main looper
 * long enough for the fragment's GoogleMap to be ready, and later steps read that map through the
 * static NativeMapsController.getMapFragment(). Touches are sent as MotionEvents straight to the
 * map's SurfaceView, found through ViewOrderHelper. Overlays are read by reflection from the
 * fragment's maps keyed by the id given when they were added. The static view-order flag is reset
 * before each test, and the context is disposed after it.
 */
package com.elsarix.extension.nativemaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adobe.air.AppEntry;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.controller.NativeMapsController;
import com.elsarix.extension.nativemaps.functions.mapview.overlays.AddPolygonFunction;
import com.elsarix.extension.nativemaps.view.NativeMapFragment;
import com.elsarix.extension.nativemaps.view.ViewOrderHelper;
import com.elsarix.host.AirHostExample;
import com.elsarix.host.TestHost;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith( RobolectricTestRunner.class )
public class NativeMapsTest
{
    private TestHost host;


    @Before
    public void setUp()
    {
        host = new TestHost( new NativeMapsExtension() );
        // The flag is static and is set once the map fixes the view order, after which
        // prepareViewOrder returns false, so each test starts with it cleared.
        ViewOrderHelper.hasFixedViewZOrder = false;
    }

    @After
    public void tearDown()
    {
        // Disposing the context after every test keeps one test's map and events from reaching the
        // next.
        host.context.dispose();
    }


    private String call( String name, String args ) throws Exception
    {
        return String.valueOf( host.call( name, args ) );
    }

    /** Behind the licence check, a 400 x 300 map at (10, 20) centred on London at zoom 10. */
    private GoogleMap createMap() throws Exception
    {
        ((NativeMapsContext) host.context).v = true;
        // Arguments: frame JSON for size and position, a number, the centre, and zoom 10; the
        // frame's x becomes the left margin checked later.
        assertEquals( "true", call( "createMap", "{\"width\":400, \"height\":300, \"x\":10, \"y\":20}, 1, {\"lat\":51.5, \"lon\":-0.12}, 10" ) );
        // Runs 100 ms of main looper time so the map's asynchronous setup finishes and the
        // fragment's map field is set before it is read.
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 100 ) );
        return NativeMapsController.getMapFragment().map;
    }

    private SurfaceView mapView()
    {
        // The SurfaceView is searched for under the activity's content view, and touch events are
        // sent to that view.
        return (SurfaceView) ViewOrderHelper.findMapSurfaceView( (ViewGroup) host.activity.findViewById( android.R.id.content ) );
    }

    private void touch( int action, float x, float y )
    {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and each call sends a single
        // event.
        mapView().dispatchTouchEvent( MotionEvent.obtain( now, now, action, x, y, 0 ) );
    }

    /**
     * Down then up at the same point, then idle so the events raised by the tap are posted before
     * they are checked.
     */
    private void tap( float x, float y )
    {
        touch( MotionEvent.ACTION_DOWN, x, y );
        touch( MotionEvent.ACTION_UP, x, y );
        TestHost.idle();
    }

    private void hold( float x, float y )
    {
        touch( MotionEvent.ACTION_DOWN, x, y );
        // Holds the press for 1000 ms of looper time without an up, long enough for a long press;
        // the caller sends the up or a move.
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 1000 ) );
    }

    /**
     * Reads a private field of the fragment by reflection; its element type is chosen by the
     * caller, as in this.<Polygon>overlays, and the map is keyed by overlay id.
     */
    private <T> Map<Integer, T> overlays( String field )
    {
        return ReflectionHelpers.getField( NativeMapsController.getMapFragment(), field );
    }

    private static String marker( int colour, boolean draggable, double lat, double lon )
    {
        // The colour is the marker's hue, for example 120 giving a hue of 120, and the coordinates
        // are written with Java's double formatting.
        return "{\"colour\":" + colour + ", \"title\":\"Pin\", \"info\":\"here\", \"draggable\":" + draggable + ", \"infoWindowEnabled\":true, \"visible\":true, \"zIndex\":1, \"latitude\":" + lat + ", \"longitude\":" + lon + "}";
    }


    @Test
    public void commonFunctionsAndTheLicenceCheck() throws Exception
    {
        assertEquals( "true", call( "isSupported", "" ) );
        // The version answered matches the context's VERSION constant.
        assertEquals( NativeMapsContext.VERSION, call( "version", "" ) );
        assertEquals( "Android", call( "implementation", "" ) );
        assertTrue( call( "getGooglePlayLegalNotice", "" ).startsWith( "License information" ) );

        assertEquals( "false", call( "vV2", "\"key\", 2" ) );
        assertEquals( "false", call( "createMap", "{\"width\":400, \"height\":300, \"x\":0, \"y\":0}, 1, {\"lat\":0, \"lon\":0}, 3" ) );
        assertEquals( "false", call( "openMapsApplication", "\"geo:51.5,-0.12\"" ) );

        ((NativeMapsContext) host.context).v = true;
        // An empty URI is refused, while a geo URI starts a view activity below whose data is that
        // URI unchanged.
        assertEquals( "false", call( "openMapsApplication", "\"\"" ) );
        assertEquals( "true", call( "openMapsApplication", "\"geo:51.5,-0.12\"" ) );
        Intent intent = shadowOf( host.activity ).getNextStartedActivity();
        assertEquals( Intent.ACTION_VIEW, intent.getAction() );
        assertEquals( "geo:51.5,-0.12", intent.getDataString() );
    }


    @Test
    public void authorisationCoversTheManifestsLocationPermissions() throws Exception
    {
        ((NativeMapsContext) host.context).v = true;
        assertEquals( "not_determined", call( "authorisationStatus", "" ) );
        assertEquals( "false", call( "hasAuthorisation", "" ) );
        assertEquals( "true", call( "requestAuthorisation", "\"always\"" ) );
        assertEquals( Arrays.asList( Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION ),
                Arrays.asList( shadowOf( host.activity ).getLastRequestedPermission().requestedPermissions ) );
        shadowOf( host.activity.getApplication() ).grantPermissions( Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION );
        // This extension reports granted permissions as "always", where the location extension
        // says "authorised".
        assertEquals( "always", call( "authorisationStatus", "" ) );
        assertEquals( "true", call( "hasAuthorisation", "" ) );
    }


    @Test
    public void mapIsCreatedShownLaidOutDestroyedAndMadeAgainOnStart() throws Exception
    {
        GoogleMap map = createMap();
        assertEquals( "true", call( "mapExists", "" ) );
        // containsAll, because the map also raises other events and their order is not fixed.
        assertTrue( host.events.containsAll( Arrays.asList( "nativemaps:map:created true", "nativemaps:map:render:complete true" ) ) );
        View frame = host.activity.findViewById( NativeMapFragment.CONTENT_VIEW_ID );
        assertEquals( 10, ((FrameLayout.LayoutParams) frame.getLayoutParams()).leftMargin );
        // The frame's width reaches the SurfaceView inside it.
        assertEquals( 400, mapView().getWidth() );
        assertEquals( 10.0f, map.getCameraPosition().zoom, 0 );
        assertEquals( 51.5, map.getCameraPosition().target.latitude, 1e-9 );

        assertEquals( "true", call( "hideMap", "" ) );
        assertEquals( View.GONE, frame.getVisibility() );
        // Hiding sets both the frame and the SurfaceView to GONE.
        assertEquals( View.GONE, mapView().getVisibility() );
        assertEquals( "true", call( "showMap", "" ) );
        assertEquals( View.VISIBLE, mapView().getVisibility() );

        // Arguments are width, height, x and y: width 200 and a top margin of 6 follow from them.
        assertEquals( "true", call( "setLayout", "200, 100, 5, 6" ) );
        assertEquals( 200, frame.getLayoutParams().width );
        assertEquals( 6, ((FrameLayout.LayoutParams) frame.getLayoutParams()).topMargin );
        // The map fixed the view order when it was ready.
        assertEquals( "false", call( "prepareViewOrder", "" ) );
        ViewOrderHelper.hasFixedViewZOrder = false;
        // With the flag cleared, prepareViewOrder does its work again and answers true.
        assertEquals( "true", call( "prepareViewOrder", "" ) );

        // The activity is destroyed (its fragments first, the map with them) and a new one
        // started: the map is made again in the same place, with its type and camera.
        call( "setMapType", "3" );
        call( "setCentre", "48.86, 2.34, 13, false, 0" );
        // The first activity goes through its lifecycle to destroy through the host's controller,
        // taking the fragment and map with it.
        host.controller.pause().stop().destroy();
        assertFalse( ((NativeMapsContext) host.context).controller().mapExists() );
        ActivityController<AppEntry> second = Robolectric.buildActivity( AppEntry.class ).setup();
        // A new AppEntry activity and 100 ms of looper time are enough for the map to be made
        // again.
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 100 ) );
        assertTrue( ((NativeMapsContext) host.context).controller().mapExists() );
        map = NativeMapsController.getMapFragment().map;
        // The map type and camera set before the destroy come back on the new map.
        assertEquals( 3, map.getMapType() );
        assertEquals( 13.0f, map.getCameraPosition().zoom, 0 );
        assertEquals( 48.86, map.getCameraPosition().target.latitude, 1e-9 );
        assertEquals( 2.34, map.getCameraPosition().target.longitude, 1e-9 );
        // The frame is looked up in the context's activity, now the second one, and keeps the
        // width from setLayout.
        frame = host.context.getActivity().findViewById( NativeMapFragment.CONTENT_VIEW_ID );
        assertEquals( 200, frame.getLayoutParams().width );

        assertEquals( "true", call( "destroyMap", "" ) );
        assertEquals( "false", call( "mapExists", "" ) );
        // A second destroy has no map to remove and answers false.
        assertEquals( "false", call( "destroyMap", "" ) );

        // No map stood when the activity went: none is made again.
        second.pause().stop().destroy();
        Robolectric.buildActivity( AppEntry.class ).setup();
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 100 ) );
        assertEquals( "false", call( "mapExists", "" ) );
    }


    @Test
    public void cameraZoomBearingTiltCentreAndBounds() throws Exception
    {
        GoogleMap map = createMap();
        host.events.clear();

        assertEquals( "true", call( "setZoom", "25, false, 0" ) );
        // Zoom 25 is held at 21.
        assertEquals( "21.0", call( "getZoom", "" ) );
        assertEquals( "true", call( "setZoom", "0, true, 300" ) );
        assertEquals( "2.0", call( "getZoom", "" ) );
        // Zoom 0 is held at 2, and the animated change ends with a zoom changed event at the held
        // value.
        assertEquals( "nativemaps:map:zoom:changed 2.0", host.lastEvent() );
        call( "zoomIn", "" );
        call( "zoomIn", "" );
        call( "zoomOut", "" );
        // From 2, two steps in and one out leave 3.
        assertEquals( "3.0", call( "getZoom", "" ) );

        assertEquals( "true", call( "setBearing", "90, false, 0" ) );
        assertEquals( "90.0", call( "getBearing", "" ) );
        assertEquals( "true", call( "setTilt", "30, false, 0" ) );
        assertEquals( "30.0", call( "getTilt", "" ) );
        // Setting the tilt leaves the bearing at 90.
        assertEquals( "90.0", call( "getBearing", "" ) );

        host.events.clear();
        assertEquals( "true", call( "setCentre", "48.85, 2.35, -1, false, 0" ) );
        // The first two events are render start and a move complete with empty data; a move
        // complete carrying the new centre follows.
        assertEquals( Arrays.asList( "nativemaps:map:render:start ", "nativemaps:map:move:complete " ), host.events.subList( 0, 2 ) );
        assertTrue( host.events.contains( "nativemaps:map:move:complete 48.85,2.35" ) );
        FREObject centre = host.call( "getCentre", "" );
        assertEquals( 48.85, centre.getProperty( "lat" ).getAsDouble(), 1e-9 );
        // A zoom of -1 keeps the current zoom of 3.
        assertEquals( 3.0f, map.getCameraPosition().zoom, 0 );

        // Corners given the wrong way round are put in order, and the map fits them.
        assertEquals( "true", call( "setBounds", "{\"southwest\":{\"lat\":10, \"lon\":20}, \"northeast\":{\"lat\":5, \"lon\":30}}, 10, false" ) );
        // The centre falls between the reordered corners: latitude about 7.5 from 5 and 10,
        // longitude 25 from 20 and 30.
        assertEquals( 7.5, map.getCameraPosition().target.latitude, 0.01 );
        assertEquals( 25.0, map.getCameraPosition().target.longitude, 1e-9 );
        // Fitting bounds sets the bearing back to 0 from the 90 set earlier.
        assertEquals( 0.0f, map.getCameraPosition().bearing, 0 );
        FREObject bounds = host.call( "getBounds", "" );
        double south = bounds.getProperty( "southwest" ).getProperty( "lat" ).getAsDouble();
        double west = bounds.getProperty( "southwest" ).getProperty( "lon" ).getAsDouble();
        double east = bounds.getProperty( "northeast" ).getProperty( "lon" ).getAsDouble();
        // With 10 pixels of padding on a 400 x 300 view, the visible box takes in the corners, and
        // its south edge stays a little below 5.
        assertTrue( south <= 5 && south > 3 );
        // The fit takes in both longitudes without spreading wider than 20 degrees.
        assertTrue( west <= 20 && east >= 30 && east - west < 20 );
        // A box across the antimeridian keeps its narrow span.
        assertEquals( "true", call( "setBounds", "{\"southwest\":{\"lat\":-10, \"lon\":170}, \"northeast\":{\"lat\":10, \"lon\":-170}}, 10, false" ) );
        // The midpoint of 170 and -170 across the antimeridian is the 180 meridian, and its sign
        // can be either.
        assertEquals( 180.0, Math.abs( map.getCameraPosition().target.longitude ), 1e-9 );

        // An animation stopped before it ends goes idle at once.
        host.events.clear();
        // Called directly so the looper does not run before stopAnimation.
        host.context.getFunctions().get( "setZoom" ).call( host.context, AirHostExample.toArgs( "8, true, 1000" ) );
        assertEquals( "true", String.valueOf( host.context.getFunctions().get( "stopAnimation" ).call( host.context, new FREObject[0] ) ) );
        assertTrue( host.events.isEmpty() );
        TestHost.idle();
        // After the stop, the zoom changed event reports the target zoom of 8.
        assertTrue( host.events.contains( "nativemaps:map:zoom:changed 8.0" ) );
    }


    @Test
    public void typeOptionsStyleAndLayers() throws Exception
    {
        GoogleMap map = createMap();
        assertEquals( "true", call( "setMapType", "4" ) );
        assertEquals( 4, map.getMapType() );
        assertEquals( "true", call( "setMapOptions", "{\"trafficEnabled\":true, \"compassEnabled\":false, \"myLocationButtonEnabled\":false, \"rotateGesturesEnabled\":true, "
                + "\"scrollGesturesEnabled\":false, \"tiltGesturesEnabled\":true, \"zoomGesturesEnabled\":true, \"zoomControlsEnabled\":true, \"indoorEnabled\":false, "
                + "\"showBuildings\":false, \"mapToolbarEnabled\":false}" ) );
        assertTrue( map.isTrafficEnabled() );
        assertFalse( map.getUiSettings().isCompassEnabled() );
        assertFalse( map.getUiSettings().isScrollGesturesEnabled() );
        // Each option in the JSON reaches the map or its UI settings.
        assertFalse( map.isBuildingsEnabled() );

        // The style is a JSON array held as a string inside the JSON argument, so its quotes are
        // escaped twice.
        assertEquals( "true", call( "setMapStyle", "{\"style\":\"[{\\\"featureType\\\":\\\"water\\\",\\\"stylers\\\":[{\\\"color\\\":\\\"#0000ff\\\"}]}]\"}" ) );
        // Text that is not a style JSON array is refused with false.
        assertEquals( "false", call( "setMapStyle", "{\"style\":\"not a style\"}" ) );

        assertEquals( "true", call( "showUserLocation", "true" ) );
        assertTrue( map.isMyLocationEnabled() );
        assertEquals( "true", call( "showBuildings", "true" ) );
        // showBuildings turns buildings back on after the options turned them off.
        assertTrue( map.isBuildingsEnabled() );
    }


    @Test
    public void mapBitmapIsRequestedThenDrawnIntoTheCallersBitmapData() throws Exception
    {
        createMap();
        // Drawing fails until a bitmap has been requested.
        assertEquals( "false", call( "drawMapToBitmap", "{\"bitmapData\":[400, 300]}" ) );
        assertEquals( "true", call( "requestMapBitmapData", "" ) );
        // The request raises bitmap ready with "ready" as its data.
        assertEquals( "nativemaps:map:bitmap:ready ready", host.lastEvent() );

        // toArgs turns the bitmapData width and height form into an FREBitmapData of 400 x 300.
        FREBitmapData data = (FREBitmapData) AirHostExample.toArgs( "{\"bitmapData\":[400, 300]}" )[0];
        // Called through the function map so this same bitmap object is passed and can be read
        // back afterwards.
        assertEquals( "true", String.valueOf( host.context.getFunctions().get( "drawMapToBitmap" ).call( host.context, new FREObject[] { data } ) ) );
        // The bitmap is acquired before getBits and released after the reads.
        data.acquire();
        ByteBuffer bits = data.getBits().order( ByteOrder.LITTLE_ENDIAN );
        assertEquals( 0xFFE8E4DA, bits.getInt( 0 ) );
        // The last pixel starts at 400 * 300 * 4 - 4 = 479996, so the first and last pixels both
        // hold the drawn value.
        assertEquals( 0xFFE8E4DA, bits.getInt( 400 * 300 * 4 - 4 ) );
        data.release();
    }


    @Test
    public void markersAreAddedUpdatedShownAndRemoved() throws Exception
    {
        createMap();
        Map<Integer, Marker> markers = overlays( "_markers" );
        // The marker's id comes back as the result.
        assertEquals( "1", call( "addMarker", "1, " + marker( 120, false, 51.5, -0.12 ) ) );
        assertEquals( 120.0f, markers.get( 1 ).getIcon().hue, 0 );
        // A marker without an icon is anchored at the horizontal centre.
        assertEquals( 0.5f, markers.get( 1 ).getAnchorU(), 0 );

        // An icon's centre offset moves the anchor, clamped to the icon.
        assertEquals( "2", call( "addMarker", "2, " + marker( 0, false, 51.5, -0.12 ) + ", {\"id\":\"i\", \"pixelScale\":1, \"image\":{\"bitmapData\":[64, 32]}, \"centerOffset\":{\"x\":16, \"y\":64}}" ) );
        assertEquals( 64, markers.get( 2 ).getIcon().bitmap.getWidth() );
        // Expected anchors: 0.25 across for a 16-pixel x offset on a 64-pixel-wide icon, and 0
        // down, where the 64-pixel y offset on a 32-pixel-high icon runs past the edge.
        assertEquals( 0.25f, markers.get( 2 ).getAnchorU(), 0 );
        assertEquals( 0.0f, markers.get( 2 ).getAnchorV(), 0 );

        // The update brings no icon, so the marker goes back to a hued default pin with its anchor
        // at the bottom.
        assertEquals( "true", call( "updateMarker", "2, " + marker( 60, true, 48.85, 2.35 ).replace( "\"visible\":true", "\"visible\":false" ) ) );
        assertEquals( 48.85, markers.get( 2 ).getPosition().latitude, 1e-9 );
        assertEquals( 60.0f, markers.get( 2 ).getIcon().hue, 0 );
        assertEquals( 1.0f, markers.get( 2 ).getAnchorV(), 0 );
        assertFalse( markers.get( 2 ).isVisible() );
        assertEquals( "true", call( "showMarker", "2, true" ) );
        assertTrue( markers.get( 2 ).isVisible() );

        assertEquals( "true", call( "showInfoWindow", "1" ) );
        assertTrue( markers.get( 1 ).isInfoWindowShown() );
        assertEquals( "true", call( "hideInfoWindow", "1" ) );
        assertFalse( markers.get( 1 ).isInfoWindowShown() );

        FREObject position = host.call( "getMarkerScreenPosition", "1" );
        assertEquals( 200, position.getProperty( "x" ).getAsInt() );
        // A marker at the camera's centre sits at the middle of the 400 x 300 view.
        assertEquals( 150, position.getProperty( "y" ).getAsInt() );

        assertEquals( "true", call( "removeMarker", "1" ) );
        // Removal also drops the marker from the fragment's map of markers.
        assertFalse( markers.containsKey( 1 ) );
    }


    @Test
    public void touchesOnTheMapViewBecomeTouchMarkerAndDragEvents() throws Exception
    {
        createMap();
        call( "addMarker", "1, " + marker( 0, false, 51.5, -0.12 ) );
        host.events.clear();

        // The pin stands above its position, the map's centre (200, 150).
        tap( 200, 140 );
        assertEquals( "nativemaps:marker:touched 1", host.lastEvent() );
        // The same tap again reports the marker's info window.
        tap( 200, 140 );
        assertEquals( "nativemaps:marker:infowindow:touched 1", host.lastEvent() );

        tap( 100, 150 );
        LatLng west = NativeMapsController.getMapFragment().map.getProjection().fromScreenLocation( new Point( 100, 150 ) );
        // A tap off the marker reports the map location under the point, as the map's own
        // projection computes it.
        assertEquals( "nativemaptouch:touch {\"location\":{\"lat\":" + west.latitude + ",\"lon\":" + west.longitude + "}}", host.lastEvent() );

        hold( 300, 150 );
        touch( MotionEvent.ACTION_UP, 300, 150 );
        TestHost.idle();
        // A press held past the long press time, then released, reports a long touch.
        assertTrue( host.lastEvent().startsWith( "nativemaptouch:touch:long {\"location\":" ) );

        // A draggable marker is dragged by a long press.
        call( "updateMarker", "1, " + marker( 0, true, 51.5, -0.12 ) );
        host.events.clear();
        // A long press on a draggable pin starts a drag, and the move carries it to 250, 140.
        hold( 200, 140 );
        touch( MotionEvent.ACTION_MOVE, 250, 140 );
        touch( MotionEvent.ACTION_UP, 250, 140 );
        TestHost.idle();
        assertEquals( "nativemaps:marker:drag:start 1", host.events.get( 0 ) );
        LatLng dropped = NativeMapsController.getMapFragment().map.getProjection().fromScreenLocation( new Point( 250, 140 ) );
        // The drag end reports the projected location of the drop point.
        assertEquals( "nativemaps:marker:drag:end 1," + dropped.latitude + "," + dropped.longitude, host.lastEvent() );

        // A moving touch pans the map.
        host.events.clear();
        // A press that moves at once, with no hold, pans the map instead of touching it.
        touch( MotionEvent.ACTION_DOWN, 100, 100 );
        touch( MotionEvent.ACTION_MOVE, 140, 100 );
        touch( MotionEvent.ACTION_MOVE, 180, 100 );
        touch( MotionEvent.ACTION_UP, 180, 100 );
        TestHost.idle();
        assertEquals( "nativemaptouch:drag:start {}", host.events.get( 0 ) );
        assertTrue( host.events.contains( "nativemaptouch:drag:end {}" ) );
        // Dragging to the right moves the centre west of its starting longitude of -0.12.
        assertTrue( ((NativeMapsContext) host.context).controller().getCentre().longitude < -0.12 );
    }


    @Test
    public void polylinesPolygonsAndCircles() throws Exception
    {
        createMap();
        String line = "{\"colour\":-16776961, \"width\":4, \"zIndex\":1, \"visible\":true, \"geodesic\":false, ";
        // With an empty encodedPath the points list gives the line.
        assertEquals( "1", call( "addPolyline", "1, " + line + "\"encodedPath\":\"\", \"points\":[{\"lat\":51.5, \"lon\":-0.12}, {\"lat\":48.85, \"lon\":2.35}]}" ) );
        // With an empty points list the encoded path is decoded; the line gets three points.
        assertEquals( "2", call( "addPolyline", "2, " + line + "\"encodedPath\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\", \"points\":[]}" ) );
        Map<Integer, Polyline> polylines = overlays( "_polylines" );
        assertEquals( 2, polylines.get( 1 ).getPoints().size() );
        assertEquals( new LatLng( 38.5, -120.2 ), polylines.get( 2 ).getPoints().get( 0 ) );
        assertEquals( 3, polylines.get( 2 ).getPoints().size() );
        assertEquals( "true", call( "removePolyline", "1" ) );
        // A second removal finds no line and answers false.
        assertEquals( "false", call( "removePolyline", "1" ) );

        // The hole is given clockwise and stored the other way round; an empty hole is skipped.
        String hole = "{\"colour\":0, \"width\":1, \"zIndex\":0, \"visible\":true, \"geodesic\":false, \"encodedPath\":\"\", \"fillColour\":0, \"holes\":[], \"points\":";
        assertEquals( "3", call( "addPolygon", "3, {\"colour\":-16777216, \"width\":2, \"zIndex\":0, \"visible\":true, \"geodesic\":false, \"encodedPath\":\"\", \"fillColour\":2130706687, "
                + "\"points\":[{\"lat\":0, \"lon\":0}, {\"lat\":0, \"lon\":10}, {\"lat\":10, \"lon\":10}, {\"lat\":10, \"lon\":0}], "
                + "\"holes\":[" + hole + "[{\"lat\":2, \"lon\":2}, {\"lat\":4, \"lon\":2}, {\"lat\":4, \"lon\":4}]}, " + hole + "[]}]}" ) );
        Polygon polygon = this.<Polygon>overlays( "_polygons" ).get( 3 );
        assertEquals( 4, polygon.getPoints().size() );
        // The empty hole is skipped, leaving one.
        assertEquals( 1, polygon.getHoles().size() );
        // The hole's three points are stored in reverse order.
        assertEquals( Arrays.asList( new LatLng( 4, 4 ), new LatLng( 4, 2 ), new LatLng( 2, 2 ) ), polygon.getHoles().get( 0 ) );
        assertEquals( 2130706687, polygon.getFillColor() );
        // isClockwise is checked directly on the hole as given, then on a three-point list it does
        // not count as clockwise.
        assertTrue( new AddPolygonFunction().isClockwise( new ArrayList<LatLng>( Arrays.asList( new LatLng( 2, 2 ), new LatLng( 4, 2 ), new LatLng( 4, 4 ) ) ) ) );
        assertFalse( new AddPolygonFunction().isClockwise( new ArrayList<LatLng>( Arrays.asList( new LatLng( 0, 0 ), new LatLng( 0, 1 ), new LatLng( 1, 1 ) ) ) ) );
        assertEquals( "true", call( "removePolygon", "3" ) );

        assertEquals( "5", call( "addCircleOverlay", "5, {\"strokeColour\":-16777216, \"fillColour\":0, \"radius\":250, \"strokeWidth\":2, \"zIndex\":0, \"visible\":true, \"latitude\":51.5, \"longitude\":-0.12}" ) );
        Circle circle = this.<Circle>overlays( "_circles" ).get( 5 );
        assertEquals( 250.0, circle.getRadius(), 0 );
        assertEquals( "true", call( "removeCircleOverlay", "5" ) );
        assertFalse( this.<Circle>overlays( "_circles" ).containsKey( 5 ) );

        call( "addMarker", "1, " + marker( 0, false, 51.5, -0.12 ) );
        call( "addCircleOverlay", "6, {\"strokeColour\":0, \"fillColour\":0, \"radius\":1, \"strokeWidth\":1, \"zIndex\":0, \"visible\":true, \"latitude\":0, \"longitude\":0}" );
        assertEquals( "true", call( "clearMap", "" ) );
        // clearMap empties the fragment's maps of markers, polylines and circles.
        assertTrue( this.<Marker>overlays( "_markers" ).isEmpty() );
        assertTrue( this.<Polyline>overlays( "_polylines" ).isEmpty() );
        assertTrue( this.<Circle>overlays( "_circles" ).isEmpty() );
    }


    @Test
    public void projectionBetweenScreenAndMap() throws Exception
    {
        ((NativeMapsContext) host.context).v = true;
        assertEquals( "true", call( "projection_isSupported", "" ) );
        // Before a map exists, the projection answers null.
        assertEquals( "null", call( "projection_toScreenLocation", "{\"lat\":51.5, \"lon\":-0.12}" ) );
        createMap();

        FREObject centre = host.call( "projection_toScreenLocation", "{\"lat\":51.5, \"lon\":-0.12}" );
        // The camera's centre projects to the middle of the 400 x 300 view.
        assertEquals( 200, centre.getProperty( "x" ).getAsInt() );
        assertEquals( 150, centre.getProperty( "y" ).getAsInt() );
        // At zoom 10 the world is 262144 pixels wide: a degree of longitude is 728.18 of them.
        FREObject east = host.call( "projection_toScreenLocation", "{\"lat\":51.5, \"lon\":-0.02}" );
        // 0.1 degree east is 72.8 pixels at zoom 10, reported as 273.
        assertEquals( 200 + 73, east.getProperty( "x" ).getAsInt() );

        FREObject corner = host.call( "projection_fromScreenLocation", "{\"x\":0, \"y\":0}" );
        assertTrue( corner.getProperty( "lat" ).getAsDouble() > 51.5 );
        // The top-left corner lies north and west of the centre.
        assertTrue( corner.getProperty( "lon" ).getAsDouble() < -0.12 );
        FREObject back = host.call( "projection_fromScreenLocation", "{\"x\":273, \"y\":150}" );
        // Going back from x 273 gives about -0.02; one pixel is about 0.0014 degrees, within the
        // 0.002 tolerance.
        assertEquals( -0.02, back.getProperty( "lon" ).getAsDouble(), 0.002 );
    }
}
