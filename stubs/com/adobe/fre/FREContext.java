/*
 * Stand-in for the Adobe AIR runtime, which cannot be had here: only the members that the
 * extensions call, plus what the host example needs to play AIR's part.
 */
package com.adobe.fre;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;

import java.util.Map;

public abstract class FREContext
{
    /**
     * What the host hears of every status event; AIR would raise a StatusEvent in ActionScript.
     */
    public interface StatusEventListener
    {
        void onStatusEvent( FREContext context, String code, String level );
    }

    public static StatusEventListener statusEventListener;


    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();


    public Activity getActivity()
    {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
    }


    /**
     * Queues the event on the main thread, as AIR queues it for the ActionScript thread.
     */
    public void dispatchStatusEventAsync( final String code, final String level )
    {
        new Handler( Looper.getMainLooper() ).post( new Runnable()
        {
            @Override
            public void run()
            {
                if (statusEventListener != null)
                {
                    statusEventListener.onStatusEvent( FREContext.this, code, level );
                }
            }
        } );
    }
}
