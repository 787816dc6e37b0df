/*
 * Implements an AIR native function that converts a screen point, given as an object with integer
 * x and y, to a map coordinate through the controller's projection_fromScreenLocation. The answer
 * is a plain ActionScript Object with lat and lon. It is null when _context.v is false, when the
 * projection returns null, or when an exception is passed to Errors.handleException.
 */
package com.elsarix.extension.nativemaps.functions.projection;

import android.graphics.Point;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;
import com.google.android.gms.maps.model.LatLng;

public class FromScreenLocationFunction implements FREFunction 
{
    @Override
    public FREObject call(FREContext context, FREObject[] args) 
    {
        FREObject result = null;
        
        try
        {
            NativeMapsContext _context = (NativeMapsContext)context;	
            
            if (_context.v)
            {
                Point p = new Point( 
                        args[0].getProperty("x").getAsInt(),
                        args[0].getProperty("y").getAsInt() );
                LatLng position = _context.controller().projection_fromScreenLocation( p );
                // A null position means no coordinate was produced, so no object is created and
                // the caller receives null.
                if ( position != null )
                {
                    result = FREObject.newObject( "Object", null );
                    result.setProperty( "lat", FREObject.newObject( position.latitude ) );
                    result.setProperty( "lon", FREObject.newObject( position.longitude ) );
                }
            }
            
        }
        catch (Exception e) 
        {
            Errors.handleException( e );
        }
        
        return result;
    }
}
