/*
 * Bridges an AIR native extension to Android. One context object registers with the AIR activity
 * wrapper for activity results and lifecycle changes, and gives ActionScript a table of named
 * native functions. It also lazily owns a single PDFViewManager that those functions drive. Each
 * function object receives this context on every call and casts it back to reach manager() and the
 * v flag. Configuration changes go only to the manager, and only once it exists; activity results
 * and state changes fan out to the ActivityStateListener list, and events return to ActionScript
 * through dispatchEvent.
 */
package com.elsarix.extension.pdfreader;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.pdfreader.functions.ImplementationFunction;
import com.elsarix.extension.pdfreader.functions.IsSupportedFunction;
import com.elsarix.extension.pdfreader.functions.VDKFunction;
import com.elsarix.extension.pdfreader.functions.VersionFunction;
import com.elsarix.extension.pdfreader.functions.pdfview.CreateViewFunction;
import com.elsarix.extension.pdfreader.functions.pdfview.CurrentPageFunction;
import com.elsarix.extension.pdfreader.functions.pdfview.DisposeFunction;
import com.elsarix.extension.pdfreader.functions.pdfview.HideFunction;
import com.elsarix.extension.pdfreader.functions.pdfview.IsPDFViewSupportedFunction;
import com.elsarix.extension.pdfreader.functions.pdfview.LoadFunction;
import com.elsarix.extension.pdfreader.functions.pdfview.SetPageFunction;
import com.elsarix.extension.pdfreader.functions.pdfview.SetViewportFunction;
import com.elsarix.extension.pdfreader.functions.pdfview.ShowFunction;
import com.elsarix.extension.pdfreader.functions.pdfview.TotalPagesFunction;
import com.elsarix.extension.pdfreader.pdfview.PDFViewManager;
import com.elsarix.extension.pdfreader.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PDFReaderContext
        extends FREContext
        implements
        IExtensionContext,
        ActivityResultCallback,
        StateChangeCallback
{

    public static final String VERSION = "1.0";
    public static final String IMPLEMENTATION = "Android";
    public static final String TAG = PDFReaderContext.class.getSimpleName();

    /**
     * Gate read by every pdfview function: while it is false they skip the manager and return
     * their default of -1 or false. It starts true and is overwritten by VDKFunction with that
     * call's outcome, which is false whenever that call throws.
     */
    public boolean v = true;

    private AndroidActivityWrapper _aaw;

    private PDFViewManager _manager;

    private ArrayList<ActivityStateListener> _listeners;


    public PDFReaderContext() 
    {
        // Registration happens in the constructor, so each new context receives activity callbacks
        // at once, and dispose must undo both registrations.
        _aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
        _aaw.addActivityResultListener( this );
        _aaw.addActivityStateChangeListner( this );

        // The list starts empty, so the two dispatch loops below do nothing until listeners are
        // added.
        _listeners = new ArrayList<ActivityStateListener>();
    }


    @Override
    public void dispose()
    {
        // Undoes both registrations from the constructor so the wrapper stops calling into a
        // disposed context.
        _aaw.removeActivityResultListener( this );
        _aaw.removeActivityStateChangeListner( this );
    }


    @Override
    public Map<String, FREFunction> getFunctions()
    {
        // A new map with new function instances is built on each call. The keys are the names
        // ActionScript calls, so renaming a key breaks the matching ActionScript call.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

        /**
         * Common Functions
         */
        functionMap.put( "isSupported", new IsSupportedFunction() );
        functionMap.put( "version", new VersionFunction() );
        functionMap.put( "implementation", new ImplementationFunction() );
        functionMap.put( "vV2", new VDKFunction() );

        /**
         * PDFView Functions
         */
        functionMap.put( "pdfview_isSupported", new IsPDFViewSupportedFunction() );
        functionMap.put( "pdfview_create", new CreateViewFunction() );
        functionMap.put( "pdfview_load", new LoadFunction() );
        functionMap.put( "pdfview_show", new ShowFunction() );
        functionMap.put( "pdfview_hide", new HideFunction() );
        functionMap.put( "pdfview_setViewport", new SetViewportFunction() );
        functionMap.put( "pdfview_dispose", new DisposeFunction() );
        functionMap.put( "pdfview_currentPage", new CurrentPageFunction() );
        functionMap.put( "pdfview_totalPages", new TotalPagesFunction() );
        functionMap.put( "pdfview_setPage", new SetPageFunction() );

        return functionMap;
    }


    public PDFViewManager manager()
    {
        // Created on first use by any function that needs it, so one manager is shared by all
        // views of this context.
        if (_manager == null)
        {
            _manager = new PDFViewManager( this );
        }
        return _manager;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Each listener runs in its own try, so one throwing listener does not stop the rest from
        // being notified.
        for (ActivityStateListener l : _listeners) 
        {
            try 
            {
                l.onActivityResult( requestCode, resultCode, data );
            } 
            catch (Throwable e) 
            {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onActivityStateChanged( AndroidActivityWrapper.ActivityState state ) 
    {
        for (ActivityStateListener l : _listeners) 
        {
            try 
            {
                // Only the six listed states are forwarded; any other state matches no case and is
                // skipped.
                switch( state )
                {
                    case PAUSED: l.onPause();               break;
                    case RESUMED: l.onResume();             break;
                    case STARTED: l.onStart();              break;
                    case STOPPED: l.onStop();               break;
                    case DESTROYED: l.onDestroy();          break;
                    case RESTARTED: l.onRestart();          break;
                }
            } 
            catch (Throwable e) 
            {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onConfigurationChanged( Configuration configuration )
    {
        Logger.d(TAG, "onConfigurationChanged()");
        // The null check avoids creating a manager just to relay a configuration change, since
        // views exist only after manager() has run.
        if (_manager != null)
        {
            _manager.onConfigurationChanged( configuration );
        }
    }


    @Override
    public void dispatchEvent( String code, String data )
    {
        // The event is posted asynchronously, so it reaches ActionScript after this call returns.
        dispatchStatusEventAsync( code, data );
    }
}
