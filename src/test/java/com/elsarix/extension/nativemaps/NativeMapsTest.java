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
        ViewOrderHelper.hasFixedViewZOrder = false;
    }

    @After
    public void tearDown()
    {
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
        assertEquals( "true", call( "createMap", "{\"width\":400, \"height\":300, \"x\":10, \"y\":20}, 1, {\"lat\":51.5, \"lon\":-0.12}, 10" ) );
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 100 ) );
        return NativeMapsController.getMapFragment().map;
    }

    private SurfaceView mapView()
    {
        return (SurfaceView) ViewOrderHelper.findMapSurfaceView( (ViewGroup) host.activity.findViewById( android.R.id.content ) );
    }

    private void touch( int action, float x, float y )
    {
        long now = SystemClock.uptimeMillis();
        mapView().dispatchTouchEvent( MotionEvent.obtain( now, now, action, x, y, 0 ) );
    }

    private void tap( float x, float y )
    {
        touch( MotionEvent.ACTION_DOWN, x, y );
        touch( MotionEvent.ACTION_UP, x, y );
        TestHost.idle();
    }

    private void hold( float x, float y )
    {
        touch( MotionEvent.ACTION_DOWN, x, y );
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 1000 ) );
    }

    private <T> Map<Integer, T> overlays( String field )
    {
        return ReflectionHelpers.getField( NativeMapsController.getMapFragment(), field );
    }

    private static String marker( int colour, boolean draggable, double lat, double lon )
    {
        return "{\"colour\":" + colour + ", \"title\":\"Pin\", \"info\":\"here\", \"draggable\":" + draggable + ", \"infoWindowEnabled\":true, \"visible\":true, \"zIndex\":1, \"latitude\":" + lat + ", \"longitude\":" + lon + "}";
    }


    @Test
    public void commonFunctionsAndTheLicenceCheck() throws Exception
    {
        assertEquals( "true", call( "isSupported", "" ) );
        assertEquals( NativeMapsContext.VERSION, call( "version", "" ) );
        assertEquals( "Android", call( "implementation", "" ) );
        assertTrue( call( "getGooglePlayLegalNotice", "" ).startsWith( "License information" ) );

        assertEquals( "false", call( "vV2", "\"key\", 2" ) );
        assertEquals( "false", call( "createMap", "{\"width\":400, \"height\":300, \"x\":0, \"y\":0}, 1, {\"lat\":0, \"lon\":0}, 3" ) );
        assertEquals( "false", call( "openMapsApplication", "\"geo:51.5,-0.12\"" ) );

        ((NativeMapsContext) host.context).v = true;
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
        assertEquals( "always", call( "authorisationStatus", "" ) );
        assertEquals( "true", call( "hasAuthorisation", "" ) );
    }


    @Test
    public void mapIsCreatedShownLaidOutDestroyedAndMadeAgainOnStart() throws Exception
    {
        GoogleMap map = createMap();
        assertEquals( "true", call( "mapExists", "" ) );
        assertTrue( host.events.containsAll( Arrays.asList( "nativemaps:map:created true", "nativemaps:map:render:complete true" ) ) );
        View frame = host.activity.findViewById( NativeMapFragment.CONTENT_VIEW_ID );
        assertEquals( 10, ((FrameLayout.LayoutParams) frame.getLayoutParams()).leftMargin );
        assertEquals( 400, mapView().getWidth() );
        assertEquals( 10.0f, map.getCameraPosition().zoom, 0 );
        assertEquals( 51.5, map.getCameraPosition().target.latitude, 1e-9 );

        assertEquals( "true", call( "hideMap", "" ) );
        assertEquals( View.GONE, frame.getVisibility() );
        assertEquals( View.GONE, mapView().getVisibility() );
        assertEquals( "true", call( "showMap", "" ) );
        assertEquals( View.VISIBLE, mapView().getVisibility() );

        assertEquals( "true", call( "setLayout", "200, 100, 5, 6" ) );
        assertEquals( 200, frame.getLayoutParams().width );
        assertEquals( 6, ((FrameLayout.LayoutParams) frame.getLayoutParams()).topMargin );
        // The map fixed the view order when it was ready.
        assertEquals( "false", call( "prepareViewOrder", "" ) );
        ViewOrderHelper.hasFixedViewZOrder = false;
        assertEquals( "true", call( "prepareViewOrder", "" ) );

        // The activity is destroyed (its fragments first, the map with them) and a new one
        // started: the map is made again in the same place.
        call( "setMapType", "2" );
        host.controller.pause().stop().destroy();
        assertFalse( ((NativeMapsContext) host.context).controller().mapExists() );
        Robolectric.buildActivity( com.adobe.air.AppEntry.class ).setup();
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 100 ) );
        assertTrue( ((NativeMapsContext) host.context).controller().mapExists() );
        assertEquals( 2, NativeMapsController.getMapFragment().map.getMapType() );
        frame = host.context.getActivity().findViewById( NativeMapFragment.CONTENT_VIEW_ID );
        assertEquals( 200, frame.getLayoutParams().width );

        assertEquals( "true", call( "destroyMap", "" ) );
        assertEquals( "false", call( "mapExists", "" ) );
        assertEquals( "false", call( "destroyMap", "" ) );
    }
}
