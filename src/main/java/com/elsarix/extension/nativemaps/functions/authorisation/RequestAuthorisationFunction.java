/*
 * Passes the string in args[0] to the controller's requestAuthorisation and returns its boolean,
 * or false when v is false. A first argument that is not a string throws; that is reported with
 * the context and yields null.
 */
package com.elsarix.extension.nativemaps.functions.authorisation;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;

public class RequestAuthorisationFunction implements FREFunction
{

	
	//
	//	FUNCTION
	//

	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject fre = null;
		try
		{
			NativeMapsContext nmc = (NativeMapsContext) context;
			
			
			boolean success = false;
			if (nmc.v)
			{
				String status		= args[0].getAsString();
				
				success = nmc.controller().requestAuthorisation( status );
			}
			
			fre = FREObject.newObject( success );
		}
		catch (Exception e)
		{
			Errors.handleException( context, e );
		}
		return fre;
	}
	

}
