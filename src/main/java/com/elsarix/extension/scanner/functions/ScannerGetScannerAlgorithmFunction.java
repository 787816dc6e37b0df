/*
 * Wraps ScannerController.ALGORITHM as an FREObject for ActionScript. If that throws, the
 * exception goes to FREUtils.handleException with the context of this call, and null is returned.
 */
package com.elsarix.extension.scanner.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.scanner.ScannerController;

public class ScannerGetScannerAlgorithmFunction implements FREFunction
{

    /**
     * The decoder in use.
     */
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            result = FREObject.newObject( ScannerController.ALGORITHM );
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }
        return result;
    }

}
