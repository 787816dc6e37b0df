/*
 * AIR entry point for the native maps extension. Each createContext builds a new NativeMapsContext
 * and stores it in the static context field, which dispose clears; initialize does nothing.
 */
package com.elsarix.extension.nativemaps;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class NativeMapsExtension
        implements FREExtension
{

    public static String        ID          = "com.elsarix.NativeMaps";

    public static FREContext    context;


    @Override
    public FREContext createContext( String contextType )
    {
        return context = new NativeMapsContext();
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
