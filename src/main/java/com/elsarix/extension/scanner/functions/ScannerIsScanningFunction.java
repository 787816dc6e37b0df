/*
 * Returns the scanner context's isScanning state as a boolean FREObject. The cast expects a
 * ScannerContext. Any exception, including a failed cast, goes to FREUtils.handleException and
 * null is returned.
 */
package com.elsarix.extension.scanner.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.scanner.ScannerContext;

public class ScannerIsScanningFunction implements FREFunction
{

    /**
     * True while a scan runs.
     */
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            result = FREObject.newObject( ((ScannerContext) context).isScanning() );
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }
        return result;
    }

}
