/*
 * Stand-in for Google Play services (play-services-location), which works only through the Google
 * Play services app that these machines lack: the members that the location extension calls,
 * handing the real work to android.location.LocationManager.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient
{
    private static final Map<LocationCallback, LocationListener>  _listeners  = new HashMap<LocationCallback, LocationListener>();

    private final LocationManager _locationManager;


    FusedLocationProviderClient( Context context )
    {
        _locationManager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
    }


    /**
     * GPS for high accuracy, the network for balanced and low power, and only others' fixes for
     * no power.
     */
    static String providerFor( LocationRequest request )
    {
        switch (request.getPriority())
        {
            case LocationRequest.PRIORITY_HIGH_ACCURACY:    return LocationManager.GPS_PROVIDER;
            case LocationRequest.PRIORITY_NO_POWER:         return LocationManager.PASSIVE_PROVIDER;
            default:                                        return LocationManager.NETWORK_PROVIDER;
        }
    }


    /**
     * The newest location that any provider knows, or null.
     */
    public Task<Location> getLastLocation()
    {
        Location last = null;
        for (String provider : _locationManager.getProviders( true ))
        {
            Location location = _locationManager.getLastKnownLocation( provider );
            if (location != null && (last == null || location.getTime() > last.getTime()))
            {
                last = location;
            }
        }
        return new Task<Location>( last, null );
    }


    /**
     * Updates go to the pending intent, the location in its LocationManager.KEY_LOCATION_CHANGED
     * extra; the request replaces any that the pending intent had.
     */
    public Task<Void> requestLocationUpdates( LocationRequest request, PendingIntent intent )
    {
        _locationManager.removeUpdates( intent );
        _locationManager.requestLocationUpdates( providerFor( request ), request.getInterval(), 0, intent );
        return new Task<Void>( null, null );
    }


    public Task<Void> requestLocationUpdates( LocationRequest request, final LocationCallback callback, Looper looper )
    {
        LocationListener listener = new LocationListener()
        {
            @Override
            public void onLocationChanged( Location location )
            {
                callback.onLocationResult( new LocationResult( location ) );
            }
        };
        _listeners.put( callback, listener );
        _locationManager.requestLocationUpdates( providerFor( request ), request.getInterval(), 0, listener, looper );
        return new Task<Void>( null, null );
    }


    public Task<Void> removeLocationUpdates( PendingIntent intent )
    {
        _locationManager.removeUpdates( intent );
        return new Task<Void>( null, null );
    }


    public Task<Void> removeLocationUpdates( LocationCallback callback )
    {
        LocationListener listener = _listeners.remove( callback );
        if (listener != null)
        {
            _locationManager.removeUpdates( listener );
        }
        return new Task<Void>( null, null );
    }
}
