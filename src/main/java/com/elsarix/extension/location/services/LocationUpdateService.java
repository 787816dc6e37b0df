/*
 * Runs fused location updates from a bound service put in the foreground, so delivery goes on
 * while the app is in the background. A client binds, gets the instance from
 * LocalBinder.getService, then calls startLocationUpdates with a request and a notification. Each
 * result goes on the main looper through the callback to LocationReceiver.processLocation.
 * stopLocationUpdates removes the callback, drops the client and takes the service out of the
 * foreground.
 */
package com.elsarix.extension.location.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import com.elsarix.extension.location.receivers.LocationReceiver;
import com.elsarix.extension.location.utils.Logger;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/**
 * A bound service that keeps location updates coming in the foreground, with a notification, so
 * they go on while the app is in the background.
 */
public class LocationUpdateService extends Service
{
    public static final String  TAG                 = LocationUpdateService.class.getSimpleName();

    public static final int     NOTIFICATION_ID     = 0x10CA;


    public class LocalBinder extends Binder
    {
        public LocationUpdateService getService()
        {
            return LocationUpdateService.this;
        }
    }


    private final IBinder                   _binder     = new LocalBinder();
    private FusedLocationProviderClient     _client;

    /**
     * A single callback instance lives as long as the service, so removeLocationUpdates is given
     * the same object that was registered.
     */
    private final LocationCallback          _callback   = new LocationCallback()
    {
        @Override
        public void onLocationResult( LocationResult result )
        {
            LocationReceiver.processLocation( result.getLastLocation(), LocationUpdateService.this );
        }
    };


    @Override
    public IBinder onBind( Intent intent )
    {
        return _binder;
    }


    public void startLocationUpdates( LocationRequest request, Notification notification )
    {
        Logger.d( TAG, "startLocationUpdates()" );
        startForeground( NOTIFICATION_ID, notification );
        // A second start replaces the earlier registration instead of leaving two callbacks
        // receiving updates.
        if (_client != null)
        {
            _client.removeLocationUpdates( _callback );
        }
        _client = LocationServices.getFusedLocationProviderClient( this );
        _client.requestLocationUpdates( request, _callback, Looper.getMainLooper() );
    }


    public void stopLocationUpdates()
    {
        Logger.d( TAG, "stopLocationUpdates()" );
        if (_client != null)
        {
            _client.removeLocationUpdates( _callback );
            _client = null;
        }
        // Passing true also removes the notification. This runs even when no updates were active.
        stopForeground( true );
    }
}
