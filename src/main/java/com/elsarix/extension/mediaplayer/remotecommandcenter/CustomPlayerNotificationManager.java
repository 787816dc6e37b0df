/*
 * Subclasses the ExoPlayer notification manager without adding or overriding any behaviour, so all
 * notification handling is inherited from the library class.
 */
package com.elsarix.extension.mediaplayer.remotecommandcenter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.ui.PlayerNotificationManager;

public class CustomPlayerNotificationManager extends PlayerNotificationManager
{

    public CustomPlayerNotificationManager(
            final Context context,
            final String channelId,
            final int notificationId,
            final MediaDescriptionAdapter mediaDescriptionAdapter,
            @Nullable final CustomActionReceiver customActionReceiver)
    {
        // The nullable custom action receiver is forwarded as is, so the parent class decides what
        // happens when none is given.
        super(context, channelId, notificationId, mediaDescriptionAdapter, customActionReceiver);
    }
}
