/*
 * Entry point AIR calls to create the device motion context; the latest context is kept in a
 * static for exception logging.
 */
package com.elsarix.extension.devicemotion;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class DeviceMotionExtension
        implements FREExtension
{

    public static String        ID          = "com.elsarix.DeviceMotion";

    public static FREContext    context;


    @Override
    public FREContext createContext( String contextType )
    {
        // Each call replaces the static with the new context.
        return context = new DeviceMotionContext();
    }


    @Override
    public void dispose()
    {
        context = null;
    }


    @Override
    public void initialize()
    {
    }

}
