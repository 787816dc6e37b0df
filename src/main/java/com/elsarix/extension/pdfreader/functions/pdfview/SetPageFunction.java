/*
 * Moves the view named by args[0] to the page given in args[1] and returns the view controller's
 * boolean result.
 */
package com.elsarix.extension.pdfreader.functions.pdfview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.pdfreader.PDFReaderContext;
import com.elsarix.extension.pdfreader.pdfview.PDFViewController;
import com.elsarix.extension.pdfreader.utils.Errors;

public class SetPageFunction
        implements FREFunction
{

    public SetPageFunction()
    {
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
                int page        = args[1].getAsInt();

                PDFViewController view  = ctx.manager().getViewByIdentifier( identifier );
                // An unknown identifier gives a null view, so the call is skipped and false is
                // returned, the same as with the gate off. The page number is passed through as
                // given, so range handling is up to the controller.
                if (view != null)
                {
                    success = view.setPage( page );
                }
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
