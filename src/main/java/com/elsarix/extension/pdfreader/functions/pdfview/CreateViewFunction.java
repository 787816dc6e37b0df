/*
 * Builds a PDFViewOptions from the properties of one ActionScript object argument and asks the
 * shared manager to create a view from it. It returns the manager's integer identifier, which the
 * other pdfview functions take as their first argument. When the context's v flag is false,
 * nothing is created and -1 is returned.
 */
package com.elsarix.extension.pdfreader.functions.pdfview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.pdfreader.PDFReaderContext;
import com.elsarix.extension.pdfreader.pdfview.PDFViewOptions;
import com.elsarix.extension.pdfreader.utils.Errors;

public class CreateViewFunction implements FREFunction {

    public CreateViewFunction() {
    }


    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;

        try
        {
            PDFReaderContext ctx = (PDFReaderContext) context;

            // -1 is returned when the gate is closed; callers should treat it as meaning no view.
            int identifier = -1;
            if (ctx.v)
            {
                PDFViewOptions options = new PDFViewOptions();

                // All seventeen properties are read with no defaults, so each must be present with
                // the expected type. Otherwise the conversion throws, and the catch leaves the
                // result null instead of an identifier.
                options.filepath                    = args[0].getProperty( "filepath" ).getAsString();
                options.password                    = args[0].getProperty( "password" ).getAsString();
                options.showEmail                   = args[0].getProperty( "showEmail" ).getAsBool();
                options.showBookmarks               = args[0].getProperty( "showBookmarks" ).getAsBool();
                options.showThumbnails              = args[0].getProperty( "showThumbnails" ).getAsBool();
                options.showExport                  = args[0].getProperty( "showExport" ).getAsBool();
                options.showPrint                   = args[0].getProperty( "showPrint" ).getAsBool();
                options.showDoneButton              = args[0].getProperty( "showDoneButton" ).getAsBool();
                options.showTitle                   = args[0].getProperty( "showTitle" ).getAsBool();
                options.showSearch                  = args[0].getProperty( "showSearch" ).getAsBool();
                options.emailSubject                = args[0].getProperty( "emailSubject" ).getAsString();
                options.emailContent                = args[0].getProperty( "emailContent" ).getAsString();
                // orientation, fitMode and scrollDirection arrive as plain integers, and
                // cachePolicy as a string; their meaning is decided by the manager and its views,
                // not here.
                options.orientation                 = args[0].getProperty( "orientation" ).getAsInt();
                options.fitMode                     = args[0].getProperty( "fitMode" ).getAsInt();
                options.scrollDirection             = args[0].getProperty( "scrollDirection" ).getAsInt();
                options.shouldOverrideLinks         = args[0].getProperty( "shouldOverrideLinks" ).getAsBool();
                options.cachePolicy                 = args[0].getProperty( "cachePolicy" ).getAsString();

                identifier = ctx.manager().createView( options );
            }
            result = FREObject.newObject( identifier );
        }
        catch (Exception e)
        {
            // After Errors.handleException the function returns null, so ActionScript gets neither
            // an identifier nor -1.
            Errors.handleException( e );
        }

        return result;
    }

}
