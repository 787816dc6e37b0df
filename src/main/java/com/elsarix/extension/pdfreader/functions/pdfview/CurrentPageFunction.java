/*
 * Looks up a view by the identifier in args[0] and returns its current page as an integer. It
 * returns -1 when the v flag is off or when no view has that identifier.
 */
package com.elsarix.extension.pdfreader.functions.pdfview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.pdfreader.PDFReaderContext;
import com.elsarix.extension.pdfreader.pdfview.PDFViewController;
import com.elsarix.extension.pdfreader.utils.Errors;

public class CurrentPageFunction
        implements FREFunction
{

    public CurrentPageFunction()
    {
    }


    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;

        try
        {
            PDFReaderContext    ctx     = (PDFReaderContext) context;
            int                 page    = -1;
            if (ctx.v)
            {
                int           identifier  = args[0].getAsInt();
                PDFViewController view    = ctx.manager().getViewByIdentifier( identifier );
                // A stale or disposed identifier makes the lookup return null, which keeps the -1
                // result instead of throwing.
                if (view != null)
                    page = view.currentPage();
            }
            result = FREObject.newObject( page );
        }
        catch (Exception e)
        {
            Errors.handleException( e );
        }

        return result;
    }

}
