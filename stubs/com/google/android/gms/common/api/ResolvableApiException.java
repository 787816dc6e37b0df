/*
 * Stand-in for Google Play services (play-services-location), which works only through the Google
 * Play services app that these machines lack: the members that the location extension calls,
 * handing the real work to android.location.LocationManager.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * A failure that the user may resolve through the resolution's activity.
 */
public class ResolvableApiException extends Exception
{
    private final PendingIntent _resolution;

    public ResolvableApiException( PendingIntent resolution )
    {
        _resolution = resolution;
    }

    public void startResolutionForResult( Activity activity, int requestCode ) throws IntentSender.SendIntentException
    {
        activity.startIntentSenderForResult( _resolution.getIntentSender(), requestCode, null, 0, 0, 0 );
    }
}
