/*
 * Manages location access for the extension: permissions, availability of Play services and
 * providers, settings checks, and starting or stopping updates. startLocationMonitoring stores and
 * persists the request and sends the last known location to LocationReceiver. It then picks a
 * delivery path: a bound LocationUpdateService given a notification when the request persists in
 * background, or a broadcast PendingIntent to LocationReceiver otherwise. _request is the shared
 * state: the service connection reads it when a bind completes, and stopLocationMonitoring clears
 * it before tearing both paths down. Settings results arrive through task listeners or
 * onActivityResult and are dispatched as events.
 */
package com.elsarix.extension.location.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.core.utils.Resources;
import com.elsarix.extension.location.LocationExtension;
import com.elsarix.extension.location.LocationPersistentStore;
import com.elsarix.extension.location.R;
import com.elsarix.extension.location.geofences.GeofenceController;
import com.elsarix.extension.location.permissions.Authorisation;
import com.elsarix.extension.location.receivers.LocationReceiver;
import com.elsarix.extension.location.services.LocationUpdateService;
import com.elsarix.extension.location.utils.Errors;
import com.elsarix.extension.location.utils.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Controller class for the Location extension.
 * <p>
 * It handles creating and monitoring location requests.
 */
public class LocationController extends ActivityStateListener
{

    public static final String TAG = LocationController.class.getSimpleName();

    /**
     * Supplies the activity and the event dispatcher for every call here; it is set once in the
     * constructor.
     */
    protected IExtensionContext _extContext = null;
    /**
     * Permission names read from the app manifest at construction; every authorisation check and
     * request uses this same list.
     */
    private String[] _permissions;
    private Authorisation _auth;
    /**
     * This and _locationUtils are created lazily by their accessors and nulled in dispose, so the
     * next accessor call after dispose makes a fresh instance.
     */
    private GeofenceController _geofences = null;
    private LocationUtils _locationUtils = null;

    /**
     * The active monitoring request, or null when monitoring is stopped. The service connection
     * checks it to decide whether a bind that completes late is still wanted.
     */
    private LocationRequest _request = null;

    /**
     * Shared by the channel created on Android O and newer and by the notification builder; both
     * must use the same id for the notification to appear in that channel.
     */
    static private final String CHANNEL_ID      = "elsarix_location";
    /**
     * Request code passed to startResolutionForResult and matched in onActivityResult to recognise
     * the answer to the settings dialog.
     */
    static private final int    REQUEST_CHECK_SETTINGS = 4323459;
    /**
     * Created in startLocationMonitoring and used by both the start and the removal of broadcast
     * updates.
     */
    private             FusedLocationProviderClient _locationClient;

    /**
     * True from the moment onServiceConnected accepts the binding until an unbind or a disconnect.
     * It decides whether startLocationUpdates binds anew or reuses the running service.
     */
    private boolean _locationUpdateServiceBound = false;
    private LocationUpdateService _locationUpdateService  = null;

    /**
     * Finishes the background path asynchronously: bindService returns at once, and updates start
     * here only when the binder arrives.
     */
    private ServiceConnection _serviceConnection = new ServiceConnection()
    {

        @Override
        public void onServiceConnected( ComponentName componentName, IBinder iBinder )
        {
            Logger.d( TAG, "onServiceConnected" );
            // Monitoring stopped before the service connected: the binding is let go.
            if (_request == null)
            {
                _extContext.getActivity().unbindService( this );
                return;
            }
            // The cast assumes the binder comes from the LocationUpdateService bound in
            // startLocationUpdates.
            LocationUpdateService.LocalBinder binder = (LocationUpdateService.LocalBinder) iBinder;
            _locationUpdateService = binder.getService();
            _locationUpdateServiceBound = true;

            // Built from _request as it is at connection time, so a request replaced while the
            // bind was pending is the one used.
            _locationUpdateService.
                startLocationUpdates( toGoogleLocationRequest( _request ),
                                      notificationForRequest( _request ) );
        }


        @Override
        public void onServiceDisconnected( ComponentName componentName )
        {
            Logger.d( TAG, "onServiceDisconnected" );
            _locationUpdateService = null;
            _locationUpdateServiceBound = false;
        }

    };



    /**
     * Constructor, takes reference to the real extension context.
     * Sets up the permissions and authorisor class.
     *
     * @param extensionContext
     */
    public LocationController( IExtensionContext extensionContext )
    {
        Logger.d( TAG, "LocationController()" );
        // Must be assigned before the two lines below, which both reach the activity through it.
        _extContext = extensionContext;

        _auth               = new Authorisation( _extContext );
        _permissions        = PermissionsHelper.getPermissionsFromManifest( _extContext.getActivity() );
    }




    /**
     * Releases the helper controllers first, then stops monitoring, which clears _request and
     * removes both the broadcast and the service update paths.
     */
    public void dispose()
    {
        if (_geofences != null)
        {
            _geofences.dispose();
            _geofences = null;
        }

        if (_locationUtils != null)
        {
            _locationUtils.dispose();
            _locationUtils = null;
        }

        stopLocationMonitoring();
    }




    /**
     * Are the permissions for this extension authorised
     *
     * @return
     */
    public boolean hasAuthorisation()
    {
        Logger.d( TAG, "hasAuthorisation()" );
        // Checks the manifest-derived list through Authorisation.
        return _auth.hasPermissions( _permissions );
    }




    /**
     * Returns the current authorisation state of the permissions
     *
     * @return      'authorised'        - already authorised
     *              'should_explain'    - not authorised, should explain and re-ask
     *              'not_determined'    - not authorised otherwise
     */
    public String authorisationStatus()
    {
        Logger.d( TAG, "authorisationStatus()" );
        // Checked in order: granted permissions win, and otherwise the rationale check separates
        // "should_explain" from "not_determined".
        return _auth.hasPermissions( _permissions )  ? "authorised"
            : _auth.shouldExplainPermissions( _permissions ) ? "should_explain"
            : "not_determined";
    }




    /**
     * Requests the permissions for this extension.
     *
     * @param status
     * @return
     */
    public boolean requestAuthorisation( String status )
    {
        Logger.d( TAG, "requestAuthorisation( %s )", status );
        // Requests the same manifest-derived list the checks use; the boolean comes straight from
        // Authorisation.requestPermissions.
        return _auth.requestPermissions( _permissions );
    }





    /**
     * In order to determine if location services are available we first have to check if
     * Google Play services is available and then whether the location service providers are enabled.
     *
     * @return true if available, false otherwise
     */
    public boolean isAvailable()
    {
        // Stays false unless Play services reports SUCCESS and a provider test below passes.
        boolean available = false;

        // check if Google Play services is available
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable( _extContext.getActivity().getApplicationContext() );
        if ( resultCode != ConnectionResult.SUCCESS)
        {
            Logger.d( TAG, "Google Play services is NOT available." );
        }
        else // check if the location service providers are enabled
        {
            LocationManager locationManager = (LocationManager)_extContext.getActivity().getSystemService( Context.LOCATION_SERVICE );
            boolean gps_enabled     = false;
            boolean network_enabled = false;

            // Each provider is queried in its own try, so a failed lookup leaves only that flag
            // false and does not skip the other.
            try
            {
                gps_enabled     = locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
            }
            catch (Exception ex) {}

            try
            {
                network_enabled = locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER );
            }
            catch (Exception ex) {}

            // GPS alone is enough, while the network provider counts only when airplane mode is
            // off. Example: GPS off, network on and airplane mode on gives false.
            if (gps_enabled || (network_enabled && !isAirplaneModeOn( _extContext.getActivity() )) )
            {
                available = true;
            }
        }

        return available;
    }


    /**
     * Gets the state of Airplane Mode.
     *
     * @param context
     * @return true if enabled.
     */
    @SuppressLint("NewApi")
    private static boolean isAirplaneModeOn( Context context )
    {
        // Airplane mode is read from Settings.Global from API 17 (JELLY_BEAN_MR1) and from
        // Settings.System before that. A missing value defaults to 0, which reads as off.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) ?
               Settings.Global.getInt( context.getContentResolver(),
                                       Settings.Global.AIRPLANE_MODE_ON, 0 ) != 0 :
               Settings.System.getInt( context.getContentResolver(),
                                       Settings.System.AIRPLANE_MODE_ON, 0 ) != 0;
    }





    /**
     * Opens the location service settings in Android to allow the user to switch
     * these settings on or off.
     *
     * @return
     */
    public boolean displayLocationSettings()
    {
        boolean result = false;
        Logger.d( TAG, "displayLocationSettings()" );
        // True only when startActivity returns without throwing; for example, it is false when no
        // activity handles the settings intent.
        try
        {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            _extContext.getActivity().startActivity(intent);
            result = true;
        }
        catch (Exception e) {}
        return result;
    }




    /**
     * Asks Play services whether the device settings satisfy the request. The returned boolean
     * only says the check was started. The outcome arrives later as a location:settings:success or
     * location:settings:failed event, either from these listeners or, after the user answers the
     * resolution dialog, from onActivityResult.
     */
    public boolean checkLocationSettings( LocationRequest request )
    {
        boolean result = false;
        Logger.d( TAG, "checkLocationSettings()" );
        try
        {
            LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder()
                    .addLocationRequest( toGoogleLocationRequest( request ) )
                    .build();

            SettingsClient client = LocationServices.getSettingsClient( _extContext.getActivity() );
            client
                .checkLocationSettings( settingsRequest )
                .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse)
                    {
                        Logger.d( TAG, "checkLocationSettings(): onSuccess" );
                        _extContext.dispatchEvent( "location:settings:success", "" );
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e)
                    {
                        Logger.d( TAG, "checkLocationSettings(): onFailure" );
                        // A resolvable failure shows the system dialog instead of reporting
                        // failure, and its answer reaches onActivityResult under
                        // REQUEST_CHECK_SETTINGS. If launching the dialog throws, no event is
                        // dispatched.
                        if (e instanceof ResolvableApiException)
                        {
                            try
                            {
                                ResolvableApiException resolvable = (ResolvableApiException) e;
                                resolvable.startResolutionForResult(_extContext.getActivity(), REQUEST_CHECK_SETTINGS);
                            }
                            catch (IntentSender.SendIntentException sendEx) {}
                        }
                        else
                        {
                            _extContext.dispatchEvent( "location:settings:failed", "" );
                        }
                    }
                });

            // Set once the listeners are attached, before the asynchronous check completes.
            result = true;
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return result;
    }





    /**
     * Start the monitoring of standard location changes
     *
     * @param request
     * @return
     */
    public boolean startLocationMonitoring( LocationRequest request )
    {
        boolean result = false;

        // Without permission nothing is stored or started, and false is returned.
        if (hasAuthorisation())
        {
            // Stored before starting, because startLocationUpdates and the service connection both
            // read the request from _request.
            _request = request;
            // The request is saved even if starting updates below then fails.
            LocationPersistentStore ps = new LocationPersistentStore( _extContext.getActivity() );
            ps.setRequest( request );

            try
            {
                _locationClient = LocationServices.getFusedLocationProviderClient( _extContext.getActivity() );

                // When the task succeeds, the last known location goes through the same
                // LocationReceiver.processLocation handler as updates, so a value can arrive
                // before the first periodic update.
                _locationClient
                    .getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location)
                        {
                            LocationReceiver.processLocation( location, _extContext.getActivity() );
                        }
                    })
                ;

                // The result reflects only the update start; the last-location lookup runs
                // asynchronously and does not affect it.
                result = startLocationUpdates();
            }
            catch (SecurityException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }




    /**
     * Stops the monitoring of location changes
     *
     * @return
     */
    public boolean stopLocationMonitoring()
    {
        // Cleared first so that a bind still in progress unbinds itself in onServiceConnected
        // instead of starting updates.
        _request = null;
        return stopLocationUpdates();
    }








    public GeofenceController geofences()
    {
        // One instance per controller, reused until dispose nulls it.
        if (_geofences == null)
        {
            _geofences = new GeofenceController( _extContext );
        }
        return _geofences;
    }


    public LocationUtils locationUtils()
    {
        if (_locationUtils == null)
        {
            _locationUtils = new LocationUtils( _extContext );
        }
        return _locationUtils;
    }









    /**
     * Converts our request object to a Google LocationRequest
     * @param request
     * @return
     */
    private com.google.android.gms.location.LocationRequest toGoogleLocationRequest( LocationRequest request )
    {
        com.google.android.gms.location.LocationRequest googleRequest = new com.google.android.gms.location.LocationRequest();
        googleRequest.setPriority( request.priorityForRequest() );
        // Priority always comes from the request, while interval, fastest interval and max wait
        // time use -1 to mean unset and then keep the Google defaults. Example: interval 10000
        // with fastestInterval -1 sets only the interval.
        if (request.interval != -1)
        {
            googleRequest.setInterval( request.interval );
        }
        if (request.fastestInterval != -1)
        {
            googleRequest.setFastestInterval( request.fastestInterval );
        }
        if (request.maxWaitTime != -1)
        {
            googleRequest.setMaxWaitTime( request.maxWaitTime );
        }

        return googleRequest;
    }

    /**
     * Builds the notification to use with the location updates.
     * The notification text can be specified with the options, and
     * the icon can be specified using the default drawable naming
     * conventions.
     *
     * @return
     */
    private Notification notificationForRequest( LocationRequest request )
    {
        Context context = _extContext.getActivity();
        // Notification channels exist only from Android O. Creating a channel with an id that
        // already exists does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
            // Low importance with the sound cleared keeps the persistent notification silent.
            NotificationChannel mChannel = new NotificationChannel( CHANNEL_ID, "Location", NotificationManager.IMPORTANCE_LOW );
            mChannel.setSound( null, null );
            notificationManager.createNotificationChannel( mChannel );
        }

        // build intent to open app when tapping on the notification
        Intent   mainAppIntent = context.getPackageManager().getLaunchIntentForPackage( context.getPackageName() );
        // Brings an existing app activity to the front when the notification is tapped, rather
        // than stacking a new one.
        mainAppIntent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
        PendingIntent contentIntent = PendingIntent.getActivity( context,
                                                                 0,
                                                                 mainAppIntent,
                                                                 0 );

        // Icon precedence: the request's notificationIconName, then
        // ic_stat_elsarix_location_default, then ic_stat_elsarix_default, else this bundled
        // drawable.
        int icon = R.drawable.ic_elsarix_location_notif_default;
        if (Resources.hasResource( context.getPackageName(), "drawable", request.notificationIconName ))
        {
            Logger.d( TAG, "Using custom icon: %s", request.notificationIconName );
            icon = Resources.getResourceIdByName( context.getPackageName(), "drawable", request.notificationIconName );
        }
        else
        if (Resources.hasResource( context.getPackageName(), "drawable", "ic_stat_elsarix_location_default" ))
        {
            Logger.d( TAG, "Using default icon resource: ic_stat_elsarix_location_default");
            icon = Resources.getResourceIdByName( context.getPackageName(), "drawable", "ic_stat_elsarix_location_default" );
        }
        else
        if (Resources.hasResource( context.getPackageName(), "drawable", "ic_stat_elsarix_default" ))
        {
            Logger.d( TAG, "Using default icon resource: ic_stat_elsarix_default");
            icon = Resources.getResourceIdByName( context.getPackageName(), "drawable", "ic_stat_elsarix_default" );
        }


        // Ongoing, so the user cannot swipe it away; the text comes from the request's
        // notificationText.
        NotificationCompat.Builder builder = new NotificationCompat.Builder( context, CHANNEL_ID )
            .setContentText( request.notificationText )
            .setOngoing( true )
            .setSmallIcon( icon )
            .setWhen( System.currentTimeMillis() )
            .setContentIntent( contentIntent )
        ;

        // Priority governs before Android O, while from O the channel importance set above takes
        // its place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            builder.setPriority( NotificationCompat.PRIORITY_HIGH );
        }

        return builder.build();
    }





    /**
     * Starts the instantaneous monitoring of location updates through the Google location services.
     *
     * @return true on success, false otherwise
     */
    private boolean startLocationUpdates()
    {
        try
        {
            // persistInBackground picks the delivery path: the bound LocationUpdateService, which
            // is given a notification, or a broadcast PendingIntent handled by LocationReceiver.
            if (_request.persistInBackground)
            {
                Logger.d( TAG, "startLocationUpdates::STARTING FOREGROUND SERVICE" );
                // Binding is asynchronous, so updates start later in onServiceConnected. If the
                // service is already bound, it is restarted directly with the current request.
                if (!_locationUpdateServiceBound)
                {
                    // start and bind to location service
                    _extContext.getActivity().bindService( new Intent( _extContext.getActivity(), LocationUpdateService.class ), _serviceConnection, Context.BIND_AUTO_CREATE );
                }
                else
                {
                    _locationUpdateService.
                        startLocationUpdates( toGoogleLocationRequest( _request ),
                                              notificationForRequest( _request) );
                }
            }
            else
            {
                com.google.android.gms.location.LocationRequest request = toGoogleLocationRequest( _request );

                LocationReceiver.checkActions( _extContext.getActivity().getApplicationContext() );

                Intent intent = new Intent( _extContext.getActivity(), LocationReceiver.class );
                intent.setAction( LocationReceiver.ACTION );

                // Request code 0 with the same explicit intent and action matches the
                // PendingIntent that stopLocationUpdates builds, which is what lets
                // removeLocationUpdates find these updates. FLAG_UPDATE_CURRENT reuses any
                // existing one instead of making a second.
                PendingIntent pi = PendingIntent.getBroadcast( _extContext.getActivity().getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT );

                _locationClient.requestLocationUpdates( request, pi );
            }
            // True means the request was issued or the bind was started, not that a location has
            // arrived.
            return true;
        }
        catch (SecurityException e)
        {
            // Both branches report through Errors with the extension's static context and then
            // return false.
            Errors.handleException( LocationExtension.context, e );
        }
        catch (Exception e)
        {
            Errors.handleException( LocationExtension.context, e );
        }
        return false;
    }


    /**
     * Stops all instantaneous location monitoring
     *
     * @return true on success, false otherwise
     */
    private boolean stopLocationUpdates()
    {
        boolean result = false;
        try
        {
            // Both paths are torn down whichever was used: removal of broadcast updates is always
            // attempted, and the service is stopped and unbound only while bound.
            LocationReceiver.checkActions( _extContext.getActivity().getApplicationContext() );

            Intent intent = new Intent( _extContext.getActivity(), LocationReceiver.class );
            intent.setAction( LocationReceiver.ACTION );

            PendingIntent pi = PendingIntent.getBroadcast( _extContext.getActivity().getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT );

            _locationClient.removeLocationUpdates( pi );

            if( _locationUpdateServiceBound )
            {
                _locationUpdateService.stopLocationUpdates();

                // stop and unbind to location service
                _extContext.getActivity().unbindService( _serviceConnection );
                // Cleared here because unbindService does not trigger onServiceDisconnected.
                _locationUpdateServiceBound = false;
            }
            result = true;
        }
        catch (Exception e)
        {
            Errors.handleException( LocationExtension.context, e );
        }
        return result;
    }



    @Override
    public void onResume()
    {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the settings-dialog request code is handled. RESULT_OK means the user accepted the
        // change, and anything else, including a cancel, reports failure.
        if (requestCode == REQUEST_CHECK_SETTINGS)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                _extContext.dispatchEvent( "location:settings:success", "" );
            }
            else
            {
                _extContext.dispatchEvent( "location:settings:failed", "" );
            }
        }
    }
}
