/*
 * Reads the camera permission state from the scanner context's controller and returns it to AIR as
 * an FREObject.
 */
package com.elsarix.extension.scanner.functions.authorisation;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.scanner.ScannerContext;

public class AuthorisationStatusFunction implements FREFunction
{

    /**
     * The camera permission's state: authorised, should_explain or not_determined.
     */
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            // The controller is fetched anew on each call, and its answer is wrapped unchanged.
            result = FREObject.newObject( ((ScannerContext) context).controller().authorisationStatus() );
        }
        catch (Exception e)
        {
            // A cast or wrapping failure is handed to handleException, and the result stays null.
            FREUtils.handleException( context, e );
        }
        return result;
    }

}
