/*
 * Stand-in for Google Play services (play-services-location), which works only through the Google
 * Play services app that these machines lack: the members that the location extension calls,
 * handing the real work to android.location.LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

public class SettingsClient
{
    private final LocationManager _locationManager;

    SettingsClient( Context context )
    {
        _locationManager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
    }

    /**
     * Succeeds while GPS or the network provider is on; fails, not resolvable, when none is.
     */
    public Task<LocationSettingsResponse> checkLocationSettings( LocationSettingsRequest request )
    {
        if (_locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) || _locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ))
        {
            return new Task<LocationSettingsResponse>( new LocationSettingsResponse(), null );
        }
        return new Task<LocationSettingsResponse>( null, new Exception( "No location provider is on" ) );
    }
}
