/*
 * Forwards an AIR call to the scanner context's stopScan and hands its boolean back to AIR.
 */
package com.elsarix.extension.scanner.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.scanner.ScannerContext;

public class ScannerStopScanFunction implements FREFunction
{

    /**
     * Stops the running scan; false when none runs.
     */
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            result = FREObject.newObject( ((ScannerContext) context).stopScan() );
        }
        catch (Exception e)
        {
            // A failure, including a context that is not a ScannerContext, goes to handleException
            // and null is returned.
            FREUtils.handleException( context, e );
        }
        return result;
    }

}
