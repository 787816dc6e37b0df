/*
 * Forwards a tilt change to the controller's setTilt as three positional arguments: the tilt as a
 * double, whether to animate, and an integer duration. It returns the boolean that setTilt
 * reports.
 */
package com.elsarix.extension.nativemaps.functions.mapview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;

public class SetTiltFunction implements FREFunction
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
            // Starts true, so a call made while c.v is false reports success without touching the
            // map.
            boolean b = true;
            if (c.v)
            {
                double tilt = args[0].getAsDouble();
                boolean animate = args[1].getAsBool();
                // All three arguments are required, and a call with fewer throws on the array
                // access and returns null.
                int duration = args[2].getAsInt();
                b = c.controller().setTilt( tilt, animate, duration );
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
