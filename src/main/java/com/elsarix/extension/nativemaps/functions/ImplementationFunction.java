/*
 * Wraps NativeMapsContext.IMPLEMENTATION as an FREObject for ActionScript. If wrapping throws, the
 * error goes to Errors.handleException with the static extension context, not the context passed
 * in, and null is returned.
 */
package com.elsarix.extension.nativemaps.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;

public class ImplementationFunction
        implements FREFunction
{

    /**
     * Returns the platform's name.
     */
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            result = FREObject.newObject( NativeMapsContext.IMPLEMENTATION );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return result;
    }

}
