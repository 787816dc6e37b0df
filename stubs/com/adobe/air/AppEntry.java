/*
 * Stand-in for the Adobe AIR runtime, which cannot be had here: only the members that the
 * extensions call, plus what the host example needs to play AIR's part.
 */
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.adobe.air.AndroidActivityWrapper.ActivityState;

/**
 * The AIR application's activity: its content holds the stage (a SurfaceView), and it tells the
 * wrapper's listeners of its lifecycle, its activity results and configuration changes.
 */
public class AppEntry extends Activity
{
    private final AndroidActivityWrapper _aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();


    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        _aaw.setActivity( this );
        FrameLayout content = new FrameLayout( this );
        content.addView( new SurfaceView( this ) );
        setContentView( content );
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        _aaw.setActivity( this );
        _aaw.onActivityStateChanged( ActivityState.STARTED );
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        _aaw.onActivityStateChanged( ActivityState.RESTARTED );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        _aaw.onActivityStateChanged( ActivityState.RESUMED );
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        _aaw.onActivityStateChanged( ActivityState.PAUSED );
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        _aaw.onActivityStateChanged( ActivityState.STOPPED );
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        _aaw.onActivityStateChanged( ActivityState.DESTROYED );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        _aaw.onActivityResult( requestCode, resultCode, data );
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig )
    {
        super.onConfigurationChanged( newConfig );
        _aaw.onConfigurationChanged( newConfig );
    }
}
