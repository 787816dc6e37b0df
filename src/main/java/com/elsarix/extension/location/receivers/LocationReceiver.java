/*
 * Turns fused location update broadcasts into status events for AIR. onReceive sets the
 * package-scoped action, checks that the intent carries a LocationResult, and passes its last
 * location to processLocation, which LocationUpdateService's callback also calls directly.
 * processLocation writes the fix as JSON and dispatches it as location:location:updated through
 * the static LocationExtension.context.
 */
package com.elsarix.extension.location.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.elsarix.extension.location.LocationExtension;
import com.elsarix.extension.location.utils.Logger;
import com.google.android.gms.location.LocationResult;

import org.json.JSONObject;

/**
 * Takes the locations out of update broadcasts and reports each to AIR.
 */
public class LocationReceiver extends BroadcastReceiver
{
    public static final String  TAG     = LocationReceiver.class.getSimpleName();

    public static final String  UPDATED = "location:location:updated";

    /**
     * The update broadcasts' action, in the app's package; checkActions sets it.
     */
    public static String        ACTION  = null;


    public static void checkActions( Context context )
    {
        ACTION = context.getPackageName() + ".LOCATION_UPDATE";
    }


    @Override
    public void onReceive( Context context, Intent intent )
    {
        // ACTION starts null, so setting it first keeps ACTION.equals from throwing when nothing
        // else has called checkActions yet.
        checkActions( context );
        // Both checks must pass: intents with another action, or with no location result, are
        // ignored.
        if (ACTION.equals( intent.getAction() ) && LocationResult.hasResult( intent ))
        {
            processLocation( LocationResult.extractResult( intent ).getLastLocation(), context );
        }
    }


    /**
     * Sends the location to AIR as JSON; nothing for a null location or without a context.
     */
    public static void processLocation( Location location, Context context )
    {
        if (location == null || LocationExtension.context == null)
        {
            return;
        }
        try
        {
            JSONObject o = new JSONObject();
            o.put( "latitude", location.getLatitude() );
            o.put( "longitude", location.getLongitude() );
            o.put( "altitude", location.getAltitude() );
            // Casting the float readings to double selects JSONObject's put(String, double)
            // overload.
            o.put( "accuracy", (double) location.getAccuracy() );
            o.put( "speed", (double) location.getSpeed() );
            o.put( "bearing", (double) location.getBearing() );
            o.put( "timestamp", location.getTime() );
            LocationExtension.context.dispatchStatusEventAsync( UPDATED, o.toString() );
        }
        catch (Exception e)
        {
            // A failure here is only logged, so no event reaches AIR for this location.
            Logger.d( TAG, "processLocation(): %s", e.toString() );
        }
    }
}
