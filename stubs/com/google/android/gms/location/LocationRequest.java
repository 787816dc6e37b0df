/*
 * Stand-in for Google Play services (play-services-location), which works only through the Google
 * Play services app that these machines lack: the members that the location extension calls,
 * handing the real work to android.location.LocationManager.
 */
package com.google.android.gms.location;

public class LocationRequest
{
    public static final int PRIORITY_HIGH_ACCURACY              = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY    = 102;
    public static final int PRIORITY_LOW_POWER                  = 104;
    public static final int PRIORITY_NO_POWER                   = 105;

    private int     _priority           = PRIORITY_BALANCED_POWER_ACCURACY;
    private long    _interval           = 3600000;
    private long    _fastestInterval    = 600000;
    private long    _maxWaitTime        = 0;


    public LocationRequest setPriority( int priority ) { _priority = priority; return this; }

    public LocationRequest setInterval( long millis ) { _interval = millis; return this; }

    public LocationRequest setFastestInterval( long millis ) { _fastestInterval = millis; return this; }

    public LocationRequest setMaxWaitTime( long millis ) { _maxWaitTime = millis; return this; }

    public int getPriority() { return _priority; }

    public long getInterval() { return _interval; }

}
