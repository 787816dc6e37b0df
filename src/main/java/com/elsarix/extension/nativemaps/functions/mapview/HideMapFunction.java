/*
 * Asks the controller to hide the map and returns its boolean, or false when v is false.
 */
package com.elsarix.extension.nativemaps.functions.mapview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;

/*
 *	Hides the current map
 */
public class HideMapFunction implements FREFunction 
{
	
	
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject fre = null;
		// Only FREWrongThreadException is caught and passed to Errors, leaving fre null; other
		// exceptions, such as a failed cast of context, reach the caller.
		try
		{
			//	GET THE CONTEXT
			NativeMapsContext nmc = (NativeMapsContext)context;
			
			//	GET THE FUNCTION ARGUMENTS
			boolean result = false;
			if ( nmc.v )
			{
				result = nmc.controller().hideMap();
			}
			
			//	RETURN THE RESPONSE
			fre = FREObject.newObject( result );
		}
		catch (FREWrongThreadException e)
		{
			Errors.handleException( e );
		}
		return fre;
	}
	

}
