/*
 * Checks that CustomPlayerNotificationManager, built on an AppEntry activity, hands the
 * application context to the receiver it is given, and that it can also be built with a null
 * receiver.
 */
package com.elsarix.extension.mediaplayer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.adobe.air.AppEntry;
import com.elsarix.extension.mediaplayer.remotecommandcenter.CustomPlayerNotificationManager;
import com.elsarix.host.MediaPlayerExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class CustomPlayerNotificationManagerTest
{
    @Test
    public void handsTheReceiverTheHostContextAndWorksWithoutOne()
    {
        Activity activity = Robolectric.buildActivity( AppEntry.class ).setup().get();
        MediaPlayerExample.Receiver receiver = new MediaPlayerExample.Receiver();
        new CustomPlayerNotificationManager( activity, "media", 1, new MediaPlayerExample.Descriptions(), receiver );
        // assertSame: the receiver gets the application context object itself, not the activity.
        assertSame( activity.getApplicationContext(), receiver.context );
        // With no receiver the constructor still completes.
        assertNotNull( new CustomPlayerNotificationManager( activity, "media", 2, new MediaPlayerExample.Descriptions(), null ) );
    }
}
