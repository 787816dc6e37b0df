/*
 * Entry point AIR calls to create the location context; the latest context is kept in a static
 * until dispose clears it.
 */
package com.elsarix.extension.location;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class LocationExtension
        implements FREExtension
{

    public static String        ID          = "com.elsarix.Location";

    public static FREContext    context;


    @Override
    public FREContext createContext( String contextType )
    {
        return context = new LocationContext();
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
