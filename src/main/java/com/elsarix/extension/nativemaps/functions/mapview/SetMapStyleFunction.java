/*
 * Reads an optional style string from the style property of args[0] and forwards it to the
 * controller's setMapStyle. It returns that call's boolean, or false when c.v is false.
 */
package com.elsarix.extension.nativemaps.functions.mapview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;

public class SetMapStyleFunction implements FREFunction
{
    @Override
    @SuppressWarnings( "unused" )
    public FREObject call( FREContext context, FREObject[] args )
    {
        NativeMapsContext c = null;
        FREObject result = null;
        try
        {
            c = (NativeMapsContext)context;
            boolean b = false;
		    if (c.v)
            {
                String style = null;
                // A null args[0] is allowed and passes a null style on to setMapStyle instead of
                // throwing.
                if (args[0] != null)
                {
                    style = args[0].getProperty( "style" ).getAsString();
                }
                b = c.controller().setMapStyle(style);
            }
            result = FREObject.newObject( b );
        }
        catch (Exception e)
        {
            // Any failure, including one inside setMapStyle, ends here and the call returns null.
            Errors.handleException( e );
        }
        return result;
    }

}
