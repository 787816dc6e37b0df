/*
 * AIR context of the location extension. Each of its eight native functions reaches the controller
 * through controller(), which creates it on the first call and adds it to the listener list. The
 * constructor registers with AIR's activity wrapper, whose result, state and configuration
 * callbacks are then relayed to every listener in order. Callbacks that arrive before controller()
 * is first called reach no listener. dispose detaches from the wrapper, disposes the controller
 * and empties the list.
 */
package com.elsarix.extension.location;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.location.functions.AuthorisationStatusFunction;
import com.elsarix.extension.location.functions.CheckLocationSettingsFunction;
import com.elsarix.extension.location.functions.DisplayLocationSettingsFunction;
import com.elsarix.extension.location.functions.HasAuthorisationFunction;
import com.elsarix.extension.location.functions.IsAvailableFunction;
import com.elsarix.extension.location.functions.RequestAuthorisationFunction;
import com.elsarix.extension.location.functions.StartLocationMonitoringFunction;
import com.elsarix.extension.location.functions.StopLocationMonitoringFunction;
import com.elsarix.extension.location.location.LocationController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Relays activity results and lifecycle changes from the AndroidActivityWrapper to each
 * registered ActivityStateListener, the location controller among them, which it creates on
 * demand.
 */
public class LocationContext
        extends FREContext
        implements IExtensionContext,
        StateChangeCallback,
        ActivityResultCallback
{

    private LocationController                  _controller;

    /**
     * AIR's activity wrapper, taken when the field is initialised and so before the constructor
     * body registers with it; dispose sets it to null.
     */
    private AndroidActivityWrapper              _aaw            = AndroidActivityWrapper.GetAndroidActivityWrapper();

    /**
     * Listeners are called in the order they were added.
     */
    private ArrayList<ActivityStateListener>    _stateListeners = new ArrayList<ActivityStateListener>();


    public LocationContext()
    {
        _aaw.addActivityResultListener( this );
        _aaw.addActivityStateChangeListner( this );
    }


    @Override
    public void dispose()
    {
        // The null check makes a second dispose skip the wrapper.
        if (_aaw != null)
        {
            _aaw.removeActivityResultListener( this );
            _aaw.removeActivityStateChangeListner( this );
            _aaw = null;
        }
        if (_controller != null)
        {
            _controller.dispose();
            _controller = null;
        }
        // Cleared so that no listener receives a callback after dispose.
        _stateListeners.clear();
    }


    @Override
    public Map<String, FREFunction> getFunctions()
    {
        // A fresh map is built on each call; its keys are the names the ActionScript side calls.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

        functionMap.put( "authorisationStatus", new AuthorisationStatusFunction() );
        functionMap.put( "hasAuthorisation", new HasAuthorisationFunction() );
        functionMap.put( "requestAuthorisation", new RequestAuthorisationFunction() );
        functionMap.put( "isAvailable", new IsAvailableFunction() );
        functionMap.put( "displayLocationSettings", new DisplayLocationSettingsFunction() );
        functionMap.put( "checkLocationSettings", new CheckLocationSettingsFunction() );
        functionMap.put( "startLocationMonitoring", new StartLocationMonitoringFunction() );
        functionMap.put( "stopLocationMonitoring", new StopLocationMonitoringFunction() );

        return functionMap;
    }


    public LocationController controller()
    {
        if (_controller == null)
        {
            _controller = new LocationController( this );
            // Adding the controller here means only a controller that exists gets lifecycle
            // callbacks.
            _stateListeners.add( _controller );
        }
        return _controller;
    }


    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent intent )
    {
        // Every result goes to every listener whatever its request code, so each listener must
        // check the code itself.
        for (ActivityStateListener listener : _stateListeners)
        {
            listener.onActivityResult( requestCode, resultCode, intent );
        }
    }


    @Override
    public void onActivityStateChanged( AndroidActivityWrapper.ActivityState state )
    {
        for (ActivityStateListener listener : _stateListeners)
        {
            // Each wrapper state calls the matching listener method; a state not listed here calls
            // nothing.
            switch (state)
            {
                case STARTED:   listener.onStart();     break;
                case STOPPED:   listener.onStop();      break;
                case PAUSED:    listener.onPause();     break;
                case RESTARTED: listener.onRestart();   break;
                case DESTROYED: listener.onDestroy();   break;
                case RESUMED:   listener.onResume();    break;
            }
        }
    }


    @Override
    public void onConfigurationChanged( Configuration configuration )
    {
        for (ActivityStateListener listener : _stateListeners)
        {
            listener.onConfigurationChanged( configuration );
        }
    }


    @Override
    public void dispatchEvent( String code, String data )
    {
        // Queues the event for AIR, so it can be called from callbacks outside an ActionScript
        // call.
        dispatchStatusEventAsync( code, data );
    }

}
