/*
 * Returns the controller's authorisation status string, or "unknown" when v is false. Exceptions
 * are reported through the Errors overload that also takes the context, and the result is then
 * null.
 */
package com.elsarix.extension.nativemaps.functions.authorisation;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;

public class AuthorisationStatusFunction implements FREFunction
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
			
			String status = "unknown";
			if (nmc.v)
			{
				status = nmc.controller().authorisationStatus();
			}
			
			fre = FREObject.newObject( status );
		}
		catch (Exception e)
		{
			Errors.handleException( context, e );
		}
		return fre;
	}
	

}
