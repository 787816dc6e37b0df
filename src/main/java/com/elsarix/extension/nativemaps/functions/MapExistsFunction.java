/*
 * Reports whether the map controller holds a map, or false when v is false.
 */
package com.elsarix.extension.nativemaps.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.nativemaps.NativeMapsContext;

/*
 *	Indicates if a map exists
 */
public class MapExistsFunction implements FREFunction 
{
	
	
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject fre = null;
		// Only FREWrongThreadException is caught here, leaving fre null with nothing reported;
		// other exceptions, such as a failed cast of context, reach the caller.
		try
		{
			//	GET THE CONTEXT
			NativeMapsContext nmc = (NativeMapsContext)context;
			
			//	GET THE FUNCTION ARGUMENTS
			boolean result = false;
			if ( nmc.v )
			{
				result = nmc.controller().mapExists();            									
			}
			
			//	RETURN THE RESPONSE
			fre = FREObject.newObject( result );
		}
		catch (FREWrongThreadException e)
		{
		}
		return fre;
	}
	

}
