/*
 * Implements an AIR native function that reports to ActionScript, as a boolean from
 * projection_isSupported, whether the controller's projection is supported. If _context.v is
 * false, the controller is not asked and false is returned. An exception is passed to
 * Errors.handleException and the result is null.
 */
package com.elsarix.extension.nativemaps.functions.projection;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;

public class IsSupportedFunction implements FREFunction 
{
    @Override
    public FREObject call( FREContext context, FREObject[] args ) 
    {
        FREObject result = null;
            
        try
        {
            NativeMapsContext _context = (NativeMapsContext)context;	
            
            boolean isSupported = false;
            if (_context.v)
            {
                isSupported = _context.controller().projection_isSupported();            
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
