/*
 * Stand-in for the Adobe AIR runtime, which cannot be had here: only the members that the
 * extensions call, plus what the host example needs to play AIR's part.
 */
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;

public class AndroidActivityWrapper
{
    public enum ActivityState
    {
        STARTED, RESTARTED, RESUMED, PAUSED, STOPPED, DESTROYED
    }

    private static AndroidActivityWrapper               _instance;

    private Activity                                    _activity;
    private final ArrayList<ActivityResultCallback>     _resultListeners    = new ArrayList<ActivityResultCallback>();
    private final ArrayList<StateChangeCallback>        _stateListeners     = new ArrayList<StateChangeCallback>();


    public static AndroidActivityWrapper GetAndroidActivityWrapper()
    {
        if (_instance == null)
        {
            _instance = new AndroidActivityWrapper();
        }
        return _instance;
    }


    public Activity getActivity()
    {
        return _activity;
    }

    void setActivity( Activity activity )
    {
        _activity = activity;
    }


    public void addActivityResultListener( ActivityResultCallback listener )
    {
        _resultListeners.add( listener );
    }

    public void removeActivityResultListener( ActivityResultCallback listener )
    {
        _resultListeners.remove( listener );
    }

    public void addActivityStateChangeListner( StateChangeCallback listener )
    {
        _stateListeners.add( listener );
    }

    public void removeActivityStateChangeListner( StateChangeCallback listener )
    {
        _stateListeners.remove( listener );
    }


    void onActivityResult( int requestCode, int resultCode, Intent intent )
    {
        for (ActivityResultCallback listener : new ArrayList<ActivityResultCallback>( _resultListeners ))
        {
            listener.onActivityResult( requestCode, resultCode, intent );
        }
    }

    void onActivityStateChanged( ActivityState state )
    {
        for (StateChangeCallback listener : new ArrayList<StateChangeCallback>( _stateListeners ))
        {
            listener.onActivityStateChanged( state );
        }
    }

    void onConfigurationChanged( Configuration configuration )
    {
        for (StateChangeCallback listener : new ArrayList<StateChangeCallback>( _stateListeners ))
        {
            listener.onConfigurationChanged( configuration );
        }
    }
}
