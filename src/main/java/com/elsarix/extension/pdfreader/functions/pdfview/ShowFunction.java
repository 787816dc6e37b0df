/*
 * Shows the view named by args[0] through the manager and returns its boolean result.
 */
package com.elsarix.extension.pdfreader.functions.pdfview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.pdfreader.PDFReaderContext;
import com.elsarix.extension.pdfreader.utils.Errors;

public class ShowFunction implements FREFunction {

    public ShowFunction() {
    }


    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;

        try
        {
            PDFReaderContext ctx = (PDFReaderContext) context;

            boolean success = false;
            if (ctx.v)
            {
                int identifier  = args[0].getAsInt();
                // The second argument, resetState, is passed to the manager unchanged. Both
                // arguments must be supplied, or indexing throws and null is returned.
                boolean resetState = args[1].getAsBool();
                success         = ctx.manager().show( identifier, resetState );
            }
            result = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }

        return result;
    }

}
