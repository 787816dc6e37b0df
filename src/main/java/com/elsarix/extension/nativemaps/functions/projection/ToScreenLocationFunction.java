/*
 * Implements an AIR native function that maps an object with lat and lon to a screen point through
 * the controller's projection_toScreenLocation. The result is a new ActionScript Object with
 * integer x and y. It stays null when _context.v is false, when no point comes back, or when an
 * exception goes to Errors.handleException.
 */
package com.elsarix.extension.nativemaps.functions.projection;

import android.graphics.Point;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;
import com.google.android.gms.maps.model.LatLng;

public class ToScreenLocationFunction implements FREFunction 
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
                LatLng location = new LatLng(
                        args[0].getProperty("lat").getAsDouble(),
                        args[0].getProperty("lon").getAsDouble() );
                Point p = _context.controller().projection_toScreenLocation( location );
                if ( p != null )
                {
                    // "Object" with a null argument array creates an empty generic ActionScript
                    // object, which setProperty then fills with x and y.
                    result = FREObject.newObject( "Object", null );
                    result.setProperty( "x", FREObject.newObject( p.x ) );
                    result.setProperty( "y", FREObject.newObject( p.y ) );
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
