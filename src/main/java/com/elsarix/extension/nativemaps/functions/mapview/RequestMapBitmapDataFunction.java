/*
 * Asks the controller to draw the map to a bitmap and returns its boolean. It returns false when v
 * is false and null after an exception passed to Errors. DrawMapToBitmapFunction, a separate
 * function, copies the pixels out through the controller's getCapturedBitmap.
 */
package com.elsarix.extension.nativemaps.functions.mapview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;

public class RequestMapBitmapDataFunction implements FREFunction
{

	

	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject fre = null;		
		try
		{
			//	GET THE CONTEXT
			NativeMapsContext nmc = (NativeMapsContext)context;
			
			//	GET THE FUNCTION ARGUMENTS
			boolean response = false;
			if (nmc.v)
			{
				response = nmc.controller().drawToBitmap();         							
			}			
			
			//	RETURN THE RESPONSE
			fre = FREObject.newObject( response );
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		return fre;
	}
}
