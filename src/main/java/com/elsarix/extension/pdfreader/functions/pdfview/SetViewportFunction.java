/*
 * Turns an ActionScript x, y, width and height into an Android Rect and hands it to the manager
 * for the view named by args[0]. It returns the manager's boolean.
 */
package com.elsarix.extension.pdfreader.functions.pdfview;

import android.graphics.Rect;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.pdfreader.PDFReaderContext;
import com.elsarix.extension.pdfreader.utils.Errors;

public class SetViewportFunction implements FREFunction {

    public SetViewportFunction() {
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
                int x           = args[1].getAsInt();
                int y           = args[2].getAsInt();
                int width       = args[3].getAsInt();
                int height      = args[4].getAsInt();
                
                // Rect takes left, top, right and bottom, so width and height are added to the
                // origin: x=10, y=20, width=300, height=400 gives Rect(10, 20, 310, 420). A
                // negative width gives a right edge left of the left edge, and nothing here
                // rejects it.
                Rect viewport = new Rect( x, y, x + width, y + height );

                success = ctx.manager().setViewport( identifier, viewport );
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
