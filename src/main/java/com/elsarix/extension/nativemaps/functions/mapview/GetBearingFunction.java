/*
 * Returns the camera bearing read from the controller as a number, or 0.0 when v is false; an
 * exception is passed to Errors and the call then returns null.
 */
package com.elsarix.extension.nativemaps.functions.mapview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;

/*
 *	Returns the bearing
 */
public class GetBearingFunction implements FREFunction 
{	
	
	
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		// A null return therefore marks a failure, while 0.0 may be either a real bearing of 0 or
		// a skipped controller.
		FREObject fre = null;
		try
		{
			//	GET THE CONTEXT
			NativeMapsContext nmc = (NativeMapsContext)context;
			
			//	GET THE FUNCTION ARGUMENTS
			double result = 0.0;
			if ( nmc.v )
			{
				result = nmc.controller().getBearing();
			}
			
			//	RETURN THE RESPONSE
			fre = FREObject.newObject( result );
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		return fre;		
	}
	

	
}
