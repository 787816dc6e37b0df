/*
 * A Robolectric test that starts the AppEntry host activity and builds two
 * CustomPlayerNotificationManager objects on it, printing each. One gets a logging Receiver and
 * the other gets null. Descriptions returns fixed text, and Receiver logs each callback, keeps the
 * context it is handed and offers no custom actions, so the console shows which receiver methods
 * construction reaches and with what arguments.
 */
package com.elsarix.host;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import com.adobe.air.AppEntry;
import com.elsarix.extension.mediaplayer.remotecommandcenter.CustomPlayerNotificationManager;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Makes a CustomPlayerNotificationManager on the host activity, with and without a
 * CustomActionReceiver, and prints what the library asks of the receiver.
 * Run: mvn -B test -Dtest=MediaPlayerExample
 */
@RunWith( RobolectricTestRunner.class )
public class MediaPlayerExample
{
    /**
     * Gives the same answers for any player: "Title" and "Text", and null for both the content
     * intent and the large icon, so the bitmap callback is never used.
     */
    public static class Descriptions implements PlayerNotificationManager.MediaDescriptionAdapter
    {
        public CharSequence getCurrentContentTitle( Player player ) { return "Title"; }

        public PendingIntent createCurrentContentIntent( Player player ) { return null; }

        public CharSequence getCurrentContentText( Player player ) { return "Text"; }

        public Bitmap getCurrentLargeIcon( Player player, PlayerNotificationManager.BitmapCallback callback ) { return null; }
    }

    public static class Receiver implements PlayerNotificationManager.CustomActionReceiver
    {
        /**
         * The last Context passed to createCustomActions, or null until that call.
         */
        public Context context;

        public Map<String, NotificationCompat.Action> createCustomActions( Context context, int instanceId )
        {
            System.out.println( "createCustomActions( " + context.getClass().getSimpleName() + ", " + instanceId + " )" );
            this.context = context;
            // An empty map defines no custom actions for this instance id.
            return Collections.emptyMap();
        }

        public List<String> getCustomActions( Player player )
        {
            System.out.println( "getCustomActions()" );
            // No action names, so nothing from this receiver is listed for the player.
            return Collections.emptyList();
        }

        public void onCustomAction( Player player, String action, Intent intent )
        {
            // Only logs the action; the intent is ignored.
            System.out.println( "onCustomAction( " + action + " )" );
        }
    }


    @Test
    public void run()
    {
        // setup() runs create, start and resume, and the stub AppEntry registers itself with
        // AndroidActivityWrapper in onCreate.
        Activity activity = Robolectric.buildActivity( AppEntry.class ).setup().get();
        System.out.println( "with a receiver: " + new CustomPlayerNotificationManager( activity, "media", 1, new Descriptions(), new Receiver() ) );
        // Uses instance id 2, unlike the first manager's 1, and a null receiver, to show
        // construction without custom actions.
        System.out.println( "without: " + new CustomPlayerNotificationManager( activity, "media", 2, new Descriptions(), null ) );
    }
}
