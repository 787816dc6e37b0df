/*
 * Robolectric tests that drive the location extension through TestHost, calling its functions by
 * name with argument text and checking the results as strings. A shadow of the activity's
 * LocationManager turns providers on and off, seeds a last known location, simulates new fixes,
 * and exposes the requests and listeners the extension registers. The extension's events are
 * collected in host.events as text: the event code, a space, then its data, with the newest read
 * through lastEvent. Permissions are granted through the application's shadow before monitoring
 * can start. TestHost.idle is called after each asynchronous step and before its event is checked.
 */
package com.elsarix.extension.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.adobe.fre.FREObject;
import com.elsarix.extension.location.services.LocationUpdateService;
import com.elsarix.host.AirHostExample;
import com.elsarix.host.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith( RobolectricTestRunner.class )
public class LocationTest
{
    private TestHost                host;
    /**
     * Shadow of the same LocationManager the host activity hands out, used both to feed location
     * state in and to inspect what the extension registered.
     */
    private ShadowLocationManager   locations;


    @Before
    public void setUp()
    {
        // A new host for each test, so the LocationManager and the collected events come from that
        // test alone.
        host = new TestHost( new LocationExtension() );
        locations = shadowOf( (LocationManager) host.activity.getSystemService( Context.LOCATION_SERVICE ) );
    }


    /**
     * String.valueOf turns the returned FREObject into text such as "true" or "not_determined",
     * and a null result into "null".
     */
    private String call( String name, String args ) throws Exception
    {
        return String.valueOf( host.call( name, args ) );
    }

    /**
     * Builds the JSON text for a location request, for example "low", -1, false, null giving
     * accuracy "low", interval -1 and a JSON null icon name; fastestInterval and maxWaitTime are
     * always -1 and the notification text is always "Tracking".
     */
    private static String request( String accuracy, int interval, boolean persistInBackground, String iconName )
    {
        return "{\"accuracy\":\"" + accuracy + "\", \"interval\":" + interval + ", \"fastestInterval\":-1, \"maxWaitTime\":-1, \"persistInBackground\":" + persistInBackground
                + ", \"notificationText\":\"Tracking\", \"notificationIconName\":" + (iconName == null ? "null" : "\"" + iconName + "\"") + "}";
    }

    private static Location location( String provider, double latitude, double longitude, long time )
    {
        // Only provider, coordinates and fix time in milliseconds are set; the tests check the
        // coordinates that reach the event and use the time only to tell fixes apart.
        Location location = new Location( provider );
        location.setLatitude( latitude );
        location.setLongitude( longitude );
        location.setTime( time );
        return location;
    }

    private void grant()
    {
        // Grants both permissions the extension asks for in requestAuthorisation, so its status
        // becomes "authorised".
        shadowOf( host.activity.getApplication() ).grantPermissions( Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION );
    }


    @Test
    public void authorisationCoversTheManifestsLocationPermissions() throws Exception
    {
        assertEquals( "not_determined", call( "authorisationStatus", "" ) );
        assertEquals( "false", call( "hasAuthorisation", "" ) );
        // "true" means the request was made, not that it was granted; the status stays unchanged
        // until grant() runs.
        assertEquals( "true", call( "requestAuthorisation", "\"always\"" ) );
        assertEquals( "[android.permission.ACCESS_FINE_LOCATION, android.permission.ACCESS_COARSE_LOCATION]",
                java.util.Arrays.toString( shadowOf( host.activity ).getLastRequestedPermission().requestedPermissions ) );
        grant();
        assertEquals( "authorised", call( "authorisationStatus", "" ) );
        assertEquals( "true", call( "hasAuthorisation", "" ) );
    }


    @Test
    public void availabilityFollowsTheProvidersAndAirplaneMode() throws Exception
    {
        locations.setProviderEnabled( LocationManager.GPS_PROVIDER, false );
        locations.setProviderEnabled( LocationManager.NETWORK_PROVIDER, true );
        // One enabled provider is enough for availability, here the network provider alone.
        assertEquals( "true", call( "isAvailable", "" ) );
        Settings.Global.putInt( host.activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1 );
        // With airplane mode on, the network provider no longer counts, and with GPS off nothing
        // is left.
        assertEquals( "false", call( "isAvailable", "" ) );
        locations.setProviderEnabled( LocationManager.GPS_PROVIDER, true );
        // GPS still counts while airplane mode is on.
        assertEquals( "true", call( "isAvailable", "" ) );

        assertEquals( "true", call( "displayLocationSettings", "" ) );
        // The settings screen is started as a plain activity here, while checkLocationSettings
        // below starts it for a result.
        assertEquals( Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf( host.activity ).getNextStartedActivity().getAction() );
    }


    @Test
    public void settingsCheckAndTheDialogsAnswer() throws Exception
    {
        assertEquals( "true", call( "checkLocationSettings", request( "high", 1000, false, null ) ) );
        // A passing check reports success at once with empty data, which leaves the trailing space
        // after the code.
        assertEquals( "location:settings:success ", host.lastEvent() );

        // With location off, the user is asked through the settings, and the answer comes back.
        locations.setProviderEnabled( LocationManager.GPS_PROVIDER, false );
        locations.setProviderEnabled( LocationManager.NETWORK_PROVIDER, false );
        // Runs the same flow for an accepted and a refused answer, clearing events each time so
        // lastEvent belongs to this pass.
        for (int answer : new int[] { Activity.RESULT_OK, Activity.RESULT_CANCELED })
        {
            host.events.clear();
            assertEquals( "true", call( "checkLocationSettings", request( "high", 1000, false, null ) ) );
            // No event yet: the answer only comes once the settings screen returns its result.
            assertTrue( host.events.isEmpty() );
            ShadowActivity.IntentForResult dialog = shadowOf( host.activity ).getNextStartedActivityForResult();
            assertEquals( Settings.ACTION_LOCATION_SOURCE_SETTINGS, dialog.intent.getAction() );
            // receiveResult below hands the answer back under this request code.
            assertEquals( 4323459, dialog.requestCode );
            shadowOf( host.activity ).receiveResult( dialog.intent, answer, null );
            TestHost.idle();
            // RESULT_OK becomes success and RESULT_CANCELED becomes failed.
            assertEquals( answer == Activity.RESULT_OK ? "location:settings:success " : "location:settings:failed ", host.lastEvent() );
        }
    }


    @Test
    public void monitoringReportsTheLastAndEachNewLocationUntilStopped() throws Exception
    {
        // Without permission, start returns false and registers no pending intent.
        assertEquals( "false", call( "startLocationMonitoring", request( "high", 1000, false, null ) ) );
        assertTrue( locations.getLocationUpdatePendingIntents().isEmpty() );

        grant();
        // A seeded last known location is reported as soon as monitoring starts, before any new
        // fix arrives.
        locations.setLastKnownLocation( LocationManager.GPS_PROVIDER, location( LocationManager.GPS_PROVIDER, 51.5, -0.12, 1000 ) );
        assertEquals( "true", call( "startLocationMonitoring", request( "high", 1000, false, null ) ) );
        assertTrue( host.lastEvent().startsWith( "location:location:updated {\"latitude\":51.5,\"longitude\":-0.12," ) );
        // The accuracy of the request is kept in the extension's shared preferences under
        // "accuracy".
        assertEquals( "high", host.activity.getSharedPreferences( LocationPersistentStore.PREFERENCES, Context.MODE_PRIVATE ).getString( "accuracy", null ) );

        // High accuracy asks GPS, at the request's interval.
        assertEquals( 1000, locations.getLocationRequests( LocationManager.GPS_PROVIDER ).get( 0 ).getIntervalMillis() );
        locations.simulateLocation( location( LocationManager.GPS_PROVIDER, 48.85, 2.35, 2000 ) );
        TestHost.idle();
        assertTrue( host.lastEvent().startsWith( "location:location:updated {\"latitude\":48.85,\"longitude\":2.35," ) );

        assertEquals( "true", call( "stopLocationMonitoring", "" ) );
        assertTrue( locations.getLocationUpdatePendingIntents().isEmpty() );
        // Counts the events so far: after the stop, a new fix must add none.
        int heard = host.events.size();
        locations.simulateLocation( location( LocationManager.GPS_PROVIDER, 40.0, 3.0, 3000 ) );
        TestHost.idle();
        assertEquals( heard, host.events.size() );

        // Low power asks the network provider; an unset interval keeps Google's default hour.
        assertEquals( "true", call( "startLocationMonitoring", request( "low", -1, false, null ) ) );
        assertEquals( 3600000, locations.getLocationRequests( LocationManager.NETWORK_PROVIDER ).get( 0 ).getIntervalMillis() );
        // A second start replaces the first request.
        assertEquals( "true", call( "startLocationMonitoring", request( "high", 3000, false, null ) ) );
        // Replacing a low request with a high one moves it from the network provider to GPS and
        // leaves a single GPS request at the new interval.
        assertTrue( locations.getLocationRequests( LocationManager.NETWORK_PROVIDER ).isEmpty() );
        assertEquals( 1, locations.getLocationRequests( LocationManager.GPS_PROVIDER ).size() );
        assertEquals( 3000, locations.getLocationRequests( LocationManager.GPS_PROVIDER ).get( 0 ).getIntervalMillis() );
        // Disposing the context also drops the registered location updates.
        host.context.dispose();
        assertTrue( locations.getLocationUpdatePendingIntents().isEmpty() );
    }


    @Test
    public void persistInBackgroundRunsTheServiceInTheForegroundWithTheRequestsNotification() throws Exception
    {
        grant();
        // The service instance is created by Robolectric and registered for bindService, so the
        // extension's bind connects to it.
        LocationUpdateService service = Robolectric.setupService( LocationUpdateService.class );
        shadowOf( host.activity.getApplication() ).setComponentNameAndServiceForBindService(
                new ComponentName( host.activity, LocationUpdateService.class ), service.onBind( null ) );

        // With persistInBackground the service goes to the foreground, with the request's text and
        // a drawable looked up by name in the host app's resources.
        assertEquals( "true", call( "startLocationMonitoring", request( "high", 1000, true, "exo_notification_small_icon" ) ) );
        Notification notification = shadowOf( service ).getLastForegroundNotification();
        assertEquals( "Tracking", shadowOf( notification ).getContentText() );
        assertEquals( air.com.elsarix.host.R.drawable.exo_notification_small_icon, notification.getSmallIcon().getResId() );

        locations.simulateLocation( location( LocationManager.GPS_PROVIDER, 35.7, 139.7, 4000 ) );
        TestHost.idle();
        // Fixes still reach the extension's events while the service holds the updates.
        assertTrue( host.lastEvent().startsWith( "location:location:updated {\"latitude\":35.7,\"longitude\":139.7," ) );

        // A name that isn't a drawable falls back to the bundled icon.
        assertEquals( "true", call( "startLocationMonitoring", request( "high", 1000, true, "missing" ) ) );
        assertEquals( R.drawable.ic_elsarix_location_notif_default, shadowOf( service ).getLastForegroundNotification().getSmallIcon().getResId() );

        assertEquals( "true", call( "stopLocationMonitoring", "" ) );
        // Stopping removes the service's location listener, takes down its foreground notification
        // and unbinds it.
        assertTrue( locations.getLocationUpdateListeners().isEmpty() );
        assertNull( shadowOf( service ).getLastForegroundNotification() );
        assertFalse( shadowOf( host.activity.getApplication() ).getBoundServiceConnections().size() > 0 );

        // Stopped before the service connects: nothing starts and the binding is let go.
        host.context.getFunctions().get( "startLocationMonitoring" ).call( host.context, AirHostExample.toArgs( request( "high", 1000, true, null ) ) );
        host.context.getFunctions().get( "stopLocationMonitoring" ).call( host.context, new FREObject[0] );
        TestHost.idle();
        assertNull( shadowOf( service ).getLastForegroundNotification() );
        assertFalse( shadowOf( host.activity.getApplication() ).getBoundServiceConnections().size() > 0 );
    }
}
