/*
 * Only writes are done here: each call overwrites the same seven keys in one private preferences
 * file.
 */
package com.elsarix.extension.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.elsarix.extension.location.location.LocationRequest;

/**
 * Keeps the monitoring request in the app's preferences.
 */
public class LocationPersistentStore
{
    /**
     * Name of the preferences file; whatever reads the request back must use this name and the
     * same keys.
     */
    public static final String  PREFERENCES = "com.elsarix.extension.location";

    private SharedPreferences   _preferences;


    public LocationPersistentStore( Context context )
    {
        _preferences = context.getSharedPreferences( PREFERENCES, Context.MODE_PRIVATE );
    }


    public void setRequest( LocationRequest request )
    {
        // One editor holds all seven values, so they are replaced together. apply writes to memory
        // now and to disk in the background.
        _preferences.edit()
                .putString( "accuracy", request.accuracy )
                .putLong( "interval", request.interval )
                .putLong( "fastestInterval", request.fastestInterval )
                .putLong( "maxWaitTime", request.maxWaitTime )
                .putBoolean( "persistInBackground", request.persistInBackground )
                .putString( "notificationText", request.notificationText )
                .putString( "notificationIconName", request.notificationIconName )
                .apply();
    }
}
