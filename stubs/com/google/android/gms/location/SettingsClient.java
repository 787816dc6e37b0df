/*
 * Stand-in for Google Play services (play-services-location), which works only through the Google
 * Play services app that these machines lack: the members that the location extension calls,
 * handing the real work to android.location.LocationManager.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;

public class SettingsClient
{
    private final Context         _context;
    private final LocationManager _locationManager;

    SettingsClient( Context context )
    {
        _context = context;
        _locationManager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
    }

    /**
     * Succeeds while GPS or the network provider is on. When none is, the user can put it right:
     * it fails resolvable, the resolution opening the location settings.
     */
    public Task<LocationSettingsResponse> checkLocationSettings( LocationSettingsRequest request )
    {
        if (_locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) || _locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ))
        {
            return new Task<LocationSettingsResponse>( new LocationSettingsResponse(), null );
        }
        PendingIntent settings = PendingIntent.getActivity( _context, 0, new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ), PendingIntent.FLAG_IMMUTABLE );
        return new Task<LocationSettingsResponse>( null, new ResolvableApiException( settings ) );
    }
}
