/*
 * Asks the controller to zoomIn with no arguments and returns its boolean, or false when c.v is
 * false.
 */
package com.elsarix.extension.nativemaps.functions.mapview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;

public class ZoomInFunction implements FREFunction
{
	@Override
	@SuppressWarnings( "unused" )
	public FREObject call( FREContext context, FREObject[] passedArgs )
	{
        NativeMapsContext c = null;
        FREObject result = null;
		try
		{
			c = (NativeMapsContext)context;
			// Starts false, so a skipped call reports failure.
			boolean b = false;
			if (c.v)
			{
                b = c.controller().zoomIn();
			}
			result = FREObject.newObject( b );
		}
		catch (FREWrongThreadException e) 
		{
			// Only FREWrongThreadException is caught here, so other exceptions propagate out of
			// call.
			Errors.handleException( e );
		}
		return result;
	}

}
