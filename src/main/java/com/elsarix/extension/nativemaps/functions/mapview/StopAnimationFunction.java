/*
 * Asks the controller to stopAnimation and returns its boolean. When c.v is false it returns true
 * without calling the controller.
 */
package com.elsarix.extension.nativemaps.functions.mapview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;

public class StopAnimationFunction implements FREFunction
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
            // Defaults to true, so callers cannot tell a skipped call from one that succeeded.
            boolean b = true;
            if (c.v)
            {
                // Takes no arguments, so args is never read and may be empty.
                b = c.controller().stopAnimation();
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
