/*
 * Returns the page count of the view named by args[0] as an integer, read from that view's
 * controller.
 */
package com.elsarix.extension.pdfreader.functions.pdfview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.pdfreader.PDFReaderContext;
import com.elsarix.extension.pdfreader.pdfview.PDFViewController;
import com.elsarix.extension.pdfreader.utils.Errors;

public class TotalPagesFunction
        implements FREFunction
{

    public TotalPagesFunction()
    {
    }


    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;

        try
        {
            PDFReaderContext    ctx         = (PDFReaderContext) context;
            // -1 is returned both when the v flag is off and when the identifier matches no view,
            // so the result alone cannot tell these two cases apart.
            int                 totalPages  = -1;

            if (ctx.v)
            {
                int identifier  = args[0].getAsInt();

                PDFViewController view  = ctx.manager().getViewByIdentifier( identifier );
                if (view != null)
                {
                    totalPages = view.totalPages();
                }
            }
            result = FREObject.newObject( totalPages );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }

        return result;
    }

}
