/*
 * Returns whether the controller reports authorisation, defaulting to false when v is false.
 * Exceptions are passed with the context to Errors, and the caller then receives null rather than
 * false.
 */
package com.elsarix.extension.nativemaps.functions.authorisation;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;

public class HasAuthorisationFunction implements FREFunction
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
			
			boolean hasAuthorisation = false;
			if (nmc.v)
			{
				hasAuthorisation = nmc.controller().hasAuthorisation();
			}
			
			fre = FREObject.newObject( hasAuthorisation );
		}
		catch (Exception e)
		{
			Errors.handleException( context, e );
		}
		return fre;
	}
	

}
