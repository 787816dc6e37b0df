/*
 * Passes the boolean in args[0] to the controller's showUserLocation and returns the boolean it
 * reports, or true when c.v is false.
 */
package com.elsarix.extension.nativemaps.functions.mapview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;

public class ShowUserLocationFunction implements FREFunction
{
    @Override
    @SuppressWarnings( "unused" )
    public FREObject call( FREContext context, FREObject[] args )
    {
        NativeMapsContext c = null;
        FREObject result = null;
        try
        {
            c = (NativeMapsContext)context;
            // True by default, so a call made while c.v is false reports success without any
            // change.
            boolean b = true;
            if (c.v)
            {
                // A null or absent args[0] throws here, showUserLocation is skipped, and the call
                // returns null.
                boolean show = args[0].getAsBool();
                b = c.controller().showUserLocation( show );
            }
            result = FREObject.newObject( b );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return result;
    }

}
