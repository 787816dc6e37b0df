/*
 * Starts the camera permission request through the scanner context's controller and returns the
 * controller's immediate answer to AIR.
 */
package com.elsarix.extension.scanner.functions.authorisation;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.scanner.ScannerContext;

public class RequestAccessFunction implements FREFunction
{

    /**
     * Asks for the camera permission; the answer comes later.
     */
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            // Only requestAccess's direct return value is wrapped here; the user's decision does
            // not come through this call.
            result = FREObject.newObject( ((ScannerContext) context).controller().requestAccess() );
        }
        catch (Exception e)
        {
            // A failure is reported through handleException, and null goes back to AIR.
            FREUtils.handleException( context, e );
        }
        return result;
    }

}
