package com.elsarix.extension.location.location;

import com.adobe.fre.FREObject;

/**
 * A monitoring request as the ActionScript side describes it. Intervals are in milliseconds, -1
 * for unset.
 */
public class LocationRequest
{
    public String   accuracy                = "medium";
    public long     interval                = -1;
    public long     fastestInterval         = -1;
    public long     maxWaitTime             = -1;
    public boolean  persistInBackground     = false;
    public String   notificationText        = "";
    public String   notificationIconName    = null;


    /**
     * From the options object: accuracy ("high", "medium", "low" or "none"), interval,
     * fastestInterval, maxWaitTime, persistInBackground, notificationText and
     * notificationIconName.
     */
    public LocationRequest( FREObject options ) throws Exception
    {
        accuracy                = options.getProperty( "accuracy" ).getAsString();
        interval                = options.getProperty( "interval" ).getAsInt();
        fastestInterval         = options.getProperty( "fastestInterval" ).getAsInt();
        maxWaitTime             = options.getProperty( "maxWaitTime" ).getAsInt();
        persistInBackground     = options.getProperty( "persistInBackground" ).getAsBool();
        notificationText        = options.getProperty( "notificationText" ).getAsString();
        FREObject iconName      = options.getProperty( "notificationIconName" );
        notificationIconName    = (iconName == null) ? null : iconName.getAsString();
    }


    /**
     * The Google priority for the accuracy; balanced for an accuracy it doesn't know.
     */
    public int priorityForRequest()
    {
        switch (accuracy)
        {
            case "high":    return com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY;
            case "low":     return com.google.android.gms.location.LocationRequest.PRIORITY_LOW_POWER;
            case "none":    return com.google.android.gms.location.LocationRequest.PRIORITY_NO_POWER;
            default:        return com.google.android.gms.location.LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
        }
    }
}
