/*
 * Returns the camera tilt read from the controller as a number, or 0.0 when v is false; an
 * exception is passed to Errors and the call then returns null.
 */
package com.elsarix.extension.nativemaps.functions.mapview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;

/*
 *	Returns the tilt
 */
public class GetTiltFunction implements FREFunction 
{	
	

	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		// A null return therefore marks a failure, while 0.0 may be either a real tilt of 0 or a
		// skipped controller.
		FREObject fre = null;
		try
		{
			//	GET THE CONTEXT
			NativeMapsContext nmc = (NativeMapsContext)context;
			
			//	GET THE FUNCTION ARGUMENTS
			double result = 0.0;
			if ( nmc.v )
			{
				result = nmc.controller().getTilt();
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
