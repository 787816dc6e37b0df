/*
 * Implements an AIR native function that removes a polyline overlay whose integer id is the first
 * argument, returning the boolean from removePolyline on the map fragment held by
 * NativeMapsController. If _context.v is false, the call skips the map and returns false.
 * Exceptions, such as a failed cast of the context or an unreadable id, are handed to
 * FREUtils.handleException and leave a null result.
 */
package com.elsarix.extension.nativemaps.functions.mapview.overlays;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.controller.NativeMapsController;

public class RemovePolylineFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        
        try
        {
            NativeMapsContext _context = (NativeMapsContext)context;
            
            boolean ok = false;
            if (_context.v)
            {
                int overlayId = args[0].getAsInt();
                ok = NativeMapsController.getMapFragment().removePolyline( overlayId );
            }
            
            result = FREObject.newObject( ok );
            
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }
        
        return result;
    }
}
