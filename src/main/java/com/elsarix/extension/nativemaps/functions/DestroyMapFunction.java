/*
 * Asks the map controller to destroy the map and returns its boolean, or false when v is false.
 */
package com.elsarix.extension.nativemaps.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;

/*
 *	Destroys the current map
 */
public class DestroyMapFunction implements FREFunction 
{
	
	
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		// fre stays null when an exception reaches Errors, so the caller then sees null rather
		// than false.
		FREObject fre = null;		
		try
		{
			//	GET THE CONTEXT
			NativeMapsContext nmc = (NativeMapsContext)context;
			
			//	GET THE FUNCTION ARGUMENTS
			boolean response = false;
			if ( nmc.v )
			{
				response = nmc.controller().destroyMap();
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
