/*
 * Stand-in for Google Play services (play-services-location), which works only through the Google
 * Play services app that these machines lack: the members that the location extension calls,
 * handing the real work to android.location.LocationManager.
 */
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

public class LocationResult
{
    private final Location _location;

    LocationResult( Location location )
    {
        _location = location;
    }

    /**
     * Whether an update broadcast carries a location (the stand-in's updates come from
     * LocationManager, in its KEY_LOCATION_CHANGED extra).
     */
    public static boolean hasResult( Intent intent )
    {
        return intent != null && intent.hasExtra( LocationManager.KEY_LOCATION_CHANGED );
    }

    public static LocationResult extractResult( Intent intent )
    {
        return hasResult( intent ) ? new LocationResult( (Location) intent.getParcelableExtra( LocationManager.KEY_LOCATION_CHANGED ) ) : null;
    }

    public Location getLastLocation()
    {
        return _location;
    }
}
