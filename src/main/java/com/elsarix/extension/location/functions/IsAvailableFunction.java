/*
 * Native function that returns the controller's availability check as a boolean.
 */
package com.elsarix.extension.location.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.utils.Errors;

public class IsAvailableFunction implements FREFunction
{

	/**
	 * True when Google Play services and a location provider are there.
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		// Stays null on any exception, after Errors.handleException is called.
		FREObject fre = null;
		try
		{
			LocationContext lc = (LocationContext) context;

			boolean result = lc.controller().isAvailable();

			fre = FREObject.newObject( result );
		}
		catch (Exception e)
		{
			Errors.handleException( context, e );
		}
		return fre;
	}

}
