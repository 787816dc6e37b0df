/*
 * Takes no arguments and reports whether the manager considers the PDF view usable.
 */
package com.elsarix.extension.pdfreader.functions.pdfview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.pdfreader.PDFReaderContext;
import com.elsarix.extension.pdfreader.utils.Errors;

public class IsPDFViewSupportedFunction implements FREFunction {

    /**
     * Check if the PDF view is supported on this device
     */
    public IsPDFViewSupportedFunction() {
    }


    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;

        try
        {
            PDFReaderContext ctx = (PDFReaderContext) context;

            boolean isSupported = false;
            // With the gate off the answer is false rather than an error, so a false result can
            // mean either an unsupported view or a closed gate. When the gate is open, calling
            // manager() here creates the manager if this is the first use.
            if (ctx.v)
            {
                isSupported = ctx.manager().isPDFViewSupported();
            }
            result = FREObject.newObject( isSupported );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }

        return result;
    }

}
