/*
 * Acts as the AIR native extension context for the native maps feature. It gives ActionScript a
 * table of named functions, creates one shared map controller on demand, and relays Android
 * activity lifecycle and activity-result callbacks to a list of listeners. On construction it
 * registers itself with the AIR activity wrapper. Each callback then fans out to every listener in
 * the list, which includes the controller once controller() has been called. dispose() unregisters
 * from the wrapper, disposes the controller and empties the list. Events to ActionScript go
 * through dispatchEvent, which swallows any exception from the asynchronous dispatch.
 */
package com.elsarix.extension.nativemaps;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.nativemaps.controller.NativeMapsController;
import com.elsarix.extension.nativemaps.functions.CreateMapFunction;
import com.elsarix.extension.nativemaps.functions.DestroyMapFunction;
import com.elsarix.extension.nativemaps.functions.GetGooglePlayLegalNoticeFunction;
import com.elsarix.extension.nativemaps.functions.ImplementationFunction;
import com.elsarix.extension.nativemaps.functions.IsSupportedFunction;
import com.elsarix.extension.nativemaps.functions.MapExistsFunction;
import com.elsarix.extension.nativemaps.functions.OpenMapsApplicationFunction;
import com.elsarix.extension.nativemaps.functions.PrepareViewOrderFunction;
import com.elsarix.extension.nativemaps.functions.VDKFunction;
import com.elsarix.extension.nativemaps.functions.VersionFunction;
import com.elsarix.extension.nativemaps.functions.authorisation.AuthorisationStatusFunction;
import com.elsarix.extension.nativemaps.functions.authorisation.HasAuthorisationFunction;
import com.elsarix.extension.nativemaps.functions.authorisation.RequestAuthorisationFunction;
import com.elsarix.extension.nativemaps.functions.mapview.DrawMapToBitmapFunction;
import com.elsarix.extension.nativemaps.functions.mapview.GetBearingFunction;
import com.elsarix.extension.nativemaps.functions.mapview.GetBoundsFunction;
import com.elsarix.extension.nativemaps.functions.mapview.GetCentreFunction;
import com.elsarix.extension.nativemaps.functions.mapview.GetTiltFunction;
import com.elsarix.extension.nativemaps.functions.mapview.GetZoomFunction;
import com.elsarix.extension.nativemaps.functions.mapview.HideMapFunction;
import com.elsarix.extension.nativemaps.functions.mapview.RequestMapBitmapDataFunction;
import com.elsarix.extension.nativemaps.functions.mapview.SetBearingFunction;
import com.elsarix.extension.nativemaps.functions.mapview.SetBoundsFunction;
import com.elsarix.extension.nativemaps.functions.mapview.SetCentreFunction;
import com.elsarix.extension.nativemaps.functions.mapview.SetLayoutFunction;
import com.elsarix.extension.nativemaps.functions.mapview.SetMapOptionsFunction;
import com.elsarix.extension.nativemaps.functions.mapview.SetMapStyleFunction;
import com.elsarix.extension.nativemaps.functions.mapview.SetMapTypeFunction;
import com.elsarix.extension.nativemaps.functions.mapview.SetTiltFunction;
import com.elsarix.extension.nativemaps.functions.mapview.SetZoomFunction;
import com.elsarix.extension.nativemaps.functions.mapview.ShowBuildingsFunction;
import com.elsarix.extension.nativemaps.functions.mapview.ShowMapFunction;
import com.elsarix.extension.nativemaps.functions.mapview.ShowUserLocationFunction;
import com.elsarix.extension.nativemaps.functions.mapview.StopAnimationFunction;
import com.elsarix.extension.nativemaps.functions.mapview.ZoomInFunction;
import com.elsarix.extension.nativemaps.functions.mapview.ZoomOutFunction;
import com.elsarix.extension.nativemaps.functions.mapview.overlays.AddMarkerFunction;
import com.elsarix.extension.nativemaps.functions.mapview.overlays.AddPolygonFunction;
import com.elsarix.extension.nativemaps.functions.mapview.overlays.AddPolylineFunction;
import com.elsarix.extension.nativemaps.functions.mapview.overlays.NativeMapsAddCircleOverlayFunction;
import com.elsarix.extension.nativemaps.functions.mapview.overlays.NativeMapsClearMapFunction;
import com.elsarix.extension.nativemaps.functions.mapview.overlays.NativeMapsGetMarkerScreenPositionFunction;
import com.elsarix.extension.nativemaps.functions.mapview.overlays.NativeMapsHideInfoWindowFunction;
import com.elsarix.extension.nativemaps.functions.mapview.overlays.NativeMapsRemoveCircleOverlayFunction;
import com.elsarix.extension.nativemaps.functions.mapview.overlays.NativeMapsRemoveMarkerFunction;
import com.elsarix.extension.nativemaps.functions.mapview.overlays.NativeMapsShowInfoWindowFunction;
import com.elsarix.extension.nativemaps.functions.mapview.overlays.NativeMapsShowMarkerFunction;
import com.elsarix.extension.nativemaps.functions.mapview.overlays.RemovePolygonFunction;
import com.elsarix.extension.nativemaps.functions.mapview.overlays.RemovePolylineFunction;
import com.elsarix.extension.nativemaps.functions.mapview.overlays.UpdateMarkerFunction;
import com.elsarix.extension.nativemaps.functions.projection.FromScreenLocationFunction;
import com.elsarix.extension.nativemaps.functions.projection.ToScreenLocationFunction;
import com.elsarix.extension.nativemaps.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements both AIR callback interfaces so that the same object can be handed to the activity
 * wrapper as a result listener and as a state-change listener, alongside the shared
 * extension-context interface.
 */
public class NativeMapsContext
        extends FREContext
        implements IExtensionContext,
        StateChangeCallback,
        ActivityResultCallback
{
    /**
     * Fixed platform identifier string, public and static so that code outside this class can read
     * it without a context instance.
     */
    public final static String                          IMPLEMENTATION      = "Android";

    //
    // INSERT THE VERSION NUMBER
    public final static String                          VERSION             = "3.1";


    /**
     * The log tag comes from the simple class name, so it reads NativeMapsContext and follows any
     * rename of the class.
     */
    public final static String                          TAG                 = NativeMapsContext.class.getSimpleName();


    ////////////////////////////////////////////////////////////////////////
    //
    //  VARIABLES
    //

    public boolean
            v                           = false;


    /**
     * Created on the first call to controller() and cleared in dispose(); null means either no
     * controller has been built yet or it has already been disposed.
     */
    private NativeMapsController                        _controller;

    /**
     * access to the android application and activity
     */
    private AndroidActivityWrapper                      _aaw                = AndroidActivityWrapper.GetAndroidActivityWrapper();


    /**
     * Listeners that receive lifecycle and activity-result callbacks, called in registration
     * order; duplicates are not filtered out, so a listener added twice is called twice.
     */
    private ArrayList<ActivityStateListener>            _stateListeners;


    ////////////////////////////////////////////////////////////////////////
    //
    //	CONSTRUCTOR
    //

    public NativeMapsContext()
    {
        super();

        // Registering here means the context receives activity results and state changes from
        // construction on, even before controller() is ever called.
        _aaw.addActivityResultListener( this );
        _aaw.addActivityStateChangeListner( this );

        // The list starts empty; the controller joins it through controller(), and any other
        // listener joins through addStateListener().
        _stateListeners = new ArrayList<ActivityStateListener>();
    }


    @Override
    public void dispose()
    {
        // The wrapper reference is cleared inside this block, so a second dispose() skips the
        // unregistration instead of repeating it.
        if (_aaw != null)
        {
            _aaw.removeActivityResultListener( this );
            _aaw.removeActivityStateChangeListner( this );
            _aaw = null;
        }

        // After this, a later controller() call would build a fresh controller and register it as
        // a listener again.
        if (_controller != null)
        {
            _controller.dispose();
            _controller = null;
        }

        // Drops every listener, the disposed controller included, but keeps the list object
        // itself, so addStateListener still works after dispose.
        _stateListeners.clear();
    }



    ////////////////////////////////////////////////////////////////////////
    //
    //	FUNCTION DELEGATE
    //

    @Override
    public Map<String, FREFunction> getFunctions()
    {
        //
        // Maps the ActionScript function names to the Java FREFunction
        // classes that implement them.
        //

        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

        // Each key is the exact name ActionScript uses to call the function, and each entry gets a
        // new function instance every time this map is built. Renaming a key breaks the
        // ActionScript caller that uses the old name.
        functionMap.put("isSupported", new IsSupportedFunction() );

        functionMap.put("version", new VersionFunction() );
        functionMap.put("implementation", new ImplementationFunction() );
        // The key vV2 is paired with VDKFunction, so the ActionScript side must call it by exactly
        // this string.
        functionMap.put("vV2", new VDKFunction());

        functionMap.put("getGooglePlayLegalNotice", new GetGooglePlayLegalNoticeFunction() );
        functionMap.put("openMapsApplication", new OpenMapsApplicationFunction() );

        functionMap.put("authorisationStatus", new AuthorisationStatusFunction() );
        functionMap.put("hasAuthorisation", new HasAuthorisationFunction() );
        functionMap.put("requestAuthorisation", new RequestAuthorisationFunction() );

        // Map lifecycle entries; the view, camera and overlay functions below act on the map
        // created through createMap.
        functionMap.put("createMap", new CreateMapFunction() );
        functionMap.put("destroyMap", new DestroyMapFunction() );
        functionMap.put("mapExists", new MapExistsFunction() );
        functionMap.put("prepareViewOrder", new PrepareViewOrderFunction() );
        functionMap.put("showMap", new ShowMapFunction() );
        functionMap.put("hideMap", new HideMapFunction() );

        functionMap.put("setMapType", new SetMapTypeFunction() );

        functionMap.put("setMapOptions", new SetMapOptionsFunction() );
        functionMap.put("setMapStyle", new SetMapStyleFunction() );

        functionMap.put("setLayout", new SetLayoutFunction() );

        functionMap.put("zoomIn", new ZoomInFunction() );
        functionMap.put("zoomOut", new ZoomOutFunction() );

        // Camera getters and setters are registered in pairs under matching set and get names.
        functionMap.put("setZoom", new SetZoomFunction() );
        functionMap.put("getZoom", new GetZoomFunction() );
        functionMap.put("setBearing", new SetBearingFunction() );
        functionMap.put("getBearing", new GetBearingFunction() );
        functionMap.put("setTilt", new SetTiltFunction() );
        functionMap.put("getTilt", new GetTiltFunction() );
        functionMap.put("setCentre", new SetCentreFunction() );
        functionMap.put("getCentre", new GetCentreFunction() );
        functionMap.put("getBounds", new GetBoundsFunction() );
        functionMap.put("setBounds", new SetBoundsFunction() );
        functionMap.put("stopAnimation", new StopAnimationFunction() );

        functionMap.put("showUserLocation", new ShowUserLocationFunction() );
        functionMap.put("showBuildings", new ShowBuildingsFunction() );

        functionMap.put("drawMapToBitmap", new DrawMapToBitmapFunction() );
        functionMap.put("requestMapBitmapData", new RequestMapBitmapDataFunction() );

        functionMap.put("addMarker", new AddMarkerFunction() );
        functionMap.put("removeMarker", new NativeMapsRemoveMarkerFunction() );
        functionMap.put("updateMarker", new UpdateMarkerFunction() );
        functionMap.put("showMarker", new NativeMapsShowMarkerFunction() );
        functionMap.put("getMarkerScreenPosition", new NativeMapsGetMarkerScreenPositionFunction() );
        functionMap.put("showInfoWindow", new NativeMapsShowInfoWindowFunction() );
        functionMap.put("hideInfoWindow", new NativeMapsHideInfoWindowFunction() );

        functionMap.put("addPolyline", new AddPolylineFunction() );
        functionMap.put("removePolyline", new RemovePolylineFunction() );
        functionMap.put("addPolygon", new AddPolygonFunction() );
        functionMap.put("removePolygon", new RemovePolygonFunction() );

        functionMap.put("addCircleOverlay", new NativeMapsAddCircleOverlayFunction() );
        functionMap.put("removeCircleOverlay", new NativeMapsRemoveCircleOverlayFunction() );

        functionMap.put("clearMap", new NativeMapsClearMapFunction() );

        // The fully qualified name is needed because a different IsSupportedFunction, from the
        // root functions package, is imported and already used for the isSupported key. The
        // projection_ prefix keeps the two keys apart in the map.
        functionMap.put("projection_isSupported", new com.elsarix.extension.nativemaps.functions.projection.IsSupportedFunction() );
        functionMap.put("projection_fromScreenLocation", new FromScreenLocationFunction() );
        functionMap.put("projection_toScreenLocation", new ToScreenLocationFunction() );

        // A HashMap keeps only the last value put for a key, so every key above must stay unique
        // or an earlier function is silently replaced.
        return functionMap;
    }



    /**
     * Creates the single controller lazily and subscribes it to lifecycle callbacks in the same
     * step, so any controller returned here also receives onStart, onPause and the other state
     * events.
     */
    public NativeMapsController controller()
    {
        if (_controller == null)
        {
            _controller = new NativeMapsController( this );
            // Because registration happens here rather than in the constructor, lifecycle events
            // that occurred before the first controller() call never reach the controller.
            this.addStateListener( _controller );
        }

        return _controller;
    }


    /**
     * Callers must not pass null, since every callback calls a method on each entry in the list.
     */
    public void addStateListener( ActivityStateListener listener )
    {
        _stateListeners.add( listener );
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Only the request and result codes are logged; the intent is passed on without being
        // inspected.
        Logger.d( TAG, "onActivityResult( %d, %d, ... )", requestCode, resultCode);

        // No filtering by requestCode happens here, so every listener sees the result of every
        // request and must pick out its own.
        for( ActivityStateListener listener : _stateListeners )
        {
            listener.onActivityResult( requestCode, resultCode, intent );
        }
    }

    /**
     * AIR state change handling.
     */
    @Override
    public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state)
    {
        // The log line reads the current activity's intent action, so it relies on getActivity()
        // returning an activity whose intent is set.
        Logger.d( TAG, "onActivityStateChanged( %s ) %s", state.name(), this.getActivity().getIntent().getAction() );

        for( ActivityStateListener listener : _stateListeners )
        {
            // Each state maps to one listener method; for example STOPPED calls onStop on every
            // listener in registration order. A state not listed in this switch produces no call
            // at all.
            switch( state )
            {
                case STARTED:
                    listener.onStart();
                    break;

                case STOPPED:
                    listener.onStop();
                    break;

                case PAUSED:
                    listener.onPause();
                    break;

                case RESTARTED:
                    listener.onRestart();
                    break;

                case DESTROYED:
                    listener.onDestroy();
                    break;

                case RESUMED:
                    listener.onResume();
                    break;
            }
        }
    }



    /**
     * AIR configuration change handling.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Configuration changes are only logged here and are not forwarded to the listeners,
        // unlike state changes and activity results.
        Logger.d( TAG, "onConfigurationChanged()" );
    }




    /**
     * Sends a status event with the given code and data to ActionScript, where the code serves as
     * the event's identifying string and the data as its payload.
     */
    @Override
    public void dispatchEvent( String code, String data )
    {
        try
        {
            // The call is asynchronous, so returning normally only means the event was queued, not
            // that ActionScript has handled it yet.
            dispatchStatusEventAsync( code, data );
        }
        catch( Exception e )
        {
            // the context may already be disposed; the event is dropped
        }
    }



}
