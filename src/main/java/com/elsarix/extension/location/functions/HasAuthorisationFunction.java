/*
 * Native function that returns whether the controller reports the location permissions as granted.
 */
package com.elsarix.extension.location.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.utils.Errors;

public class HasAuthorisationFunction implements FREFunction
{

	/**
	 * True when the location permissions that the manifest requests are granted.
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		// Stays null if anything throws, including the cast on a context that isn't a
		// LocationContext.
		FREObject fre = null;
		try
		{
			LocationContext lc = (LocationContext) context;

			boolean result = lc.controller().hasAuthorisation();

			fre = FREObject.newObject( result );
		}
		catch (Exception e)
		{
			Errors.handleException( context, e );
		}
		return fre;
	}

}
