/*
 * Brings up the host activity, creates one extension context, calls its functions by name and
 * collects its status events. Field initializers run before the constructor body, so the activity
 * exists before the extension is initialized. Each call then idles the main looper, so events
 * posted during the call are already recorded when it returns.
 */
package com.elsarix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adobe.air.AppEntry;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests share of the host example: the host activity, an extension's context, calls by
 * name with the example's argument syntax, and the status events heard ("code data").
 */
public class TestHost
{
    public final ActivityController<AppEntry>   controller  = Robolectric.buildActivity( AppEntry.class ).setup();
    public final Activity                       activity    = controller.get();
    /**
     * Each entry is the event code and its level joined by a space, in arrival order.
     */
    public final List<String>                   events      = new ArrayList<String>();
    public final FREContext                     context;


    public TestHost( FREExtension extension )
    {
        // The listener is static, so the newest TestHost hears the events of every context.
        FREContext.statusEventListener = ( c, code, level ) -> events.add( code + " " + level );
        extension.initialize();
        context = extension.createContext( "" );
    }


    public FREObject call( String name, String args ) throws Exception
    {
        FREObject result = context.getFunctions().get( name ).call( context, AirHostExample.toArgs( args ) );
        // Runs the tasks that dispatchStatusEventAsync posted, so lastEvent reflects this call.
        idle();
        return result;
    }


    public static void idle()
    {
        shadowOf( Looper.getMainLooper() ).idle();
    }


    public String lastEvent()
    {
        // Null when no event has arrived yet.
        return events.isEmpty() ? null : events.get( events.size() - 1 );
    }
}
