/*
 * Hides the view named by the identifier in args[0] through the manager and returns its boolean
 * result. With the v flag off it returns false without a call, and on an exception it returns null
 * after Errors.handleException.
 */
package com.elsarix.extension.pdfreader.functions.pdfview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.pdfreader.PDFReaderContext;
import com.elsarix.extension.pdfreader.utils.Errors;

public class HideFunction implements FREFunction {

    public HideFunction() {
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
                success         = ctx.manager().hide( identifier );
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
