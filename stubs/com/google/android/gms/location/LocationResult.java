/*
 * Stand-in for Google Play services (play-services-location), which works only through the Google
 * Play services app that these machines lack: the members that the location extension calls,
 * handing the real work to android.location.LocationManager.
 */
package com.google.android.gms.location;

import android.location.Location;

public class LocationResult
{
    private final Location _location;

    LocationResult( Location location )
    {
        _location = location;
    }

    public Location getLastLocation()
    {
        return _location;
    }
}
