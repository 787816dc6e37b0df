/*
 * Always answers true, wrapped as an FREObject. If wrapping fails, the exception goes to
 * Errors.handleException with the static extension context and the caller gets null.
 */
package com.elsarix.extension.nativemaps.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.utils.Errors;

public class IsSupportedFunction
        implements FREFunction
{

    /**
     * Returns isSupported is true on Android.
     */
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            result = FREObject.newObject( true );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }
        return result;
    }

}
