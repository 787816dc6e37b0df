/*
 * AIR context of the device motion extension. It maps four ActionScript names to native functions
 * and builds one DeviceMotionController bound to itself on demand. Events go back to AIR
 * asynchronously, and disposing unregisters the controller if one was ever built.
 */
package com.elsarix.extension.devicemotion;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.devicemotion.controller.DeviceMotionController;
import com.elsarix.extension.devicemotion.functions.IsAlgorithmSupportedFunction;
import com.elsarix.extension.devicemotion.functions.RegisterFunction;
import com.elsarix.extension.devicemotion.functions.UnregisterFunction;
import com.elsarix.extension.devicemotion.functions.VDKFunction;

import java.util.HashMap;
import java.util.Map;

public class DeviceMotionContext
        extends FREContext
        implements IExtensionContext
{

    public boolean                  v;

    private DeviceMotionController  _controller;


    /**
     * A fresh map is built on each call; its keys are the names the ActionScript side calls.
     */
    @Override
    public Map<String, FREFunction> getFunctions()
    {
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

        functionMap.put( "isAlgorithmSupported", new IsAlgorithmSupportedFunction() );
        functionMap.put( "register", new RegisterFunction() );
        functionMap.put( "unregister", new UnregisterFunction() );
        functionMap.put( "vV2", new VDKFunction() );

        return functionMap;
    }


    /**
     * The first call creates the controller, and later calls, even after dispose, return the same
     * one.
     */
    public DeviceMotionController controller()
    {
        if (_controller == null)
        {
            _controller = new DeviceMotionController( this );
        }
        return _controller;
    }


    @Override
    public void dispose()
    {
        if (_controller != null)
        {
            _controller.unregister();
        }
    }


    /**
     * Queues the event on AIR's side, so sensor callbacks can call it without waiting for
     * ActionScript.
     */
    @Override
    public void dispatchEvent( String code, String data )
    {
        dispatchStatusEventAsync( code, data );
    }

}
