package com.elsarix.extension.nativemaps.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;

/*
 *	Opens the maps application with the specified options
 */
public class OpenMapsApplicationFunction implements FREFunction 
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
			// False when v is false. Otherwise args[0] is passed on as a string, unchanged, and
			// the controller's result is returned.
			if (nmc.v)
			{
				String url			= args[0].getAsString();
								
				response = nmc.controller().openMapsApplicationWithOptions( url );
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
