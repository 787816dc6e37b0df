/*
 * Native function that starts an authorisation request with the status string from ActionScript
 * and returns the controller's boolean.
 */
package com.elsarix.extension.location.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.utils.Errors;

public class RequestAuthorisationFunction implements FREFunction
{

	/**
	 * args[0] is a status string that the controller only logs; the answer comes later.
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject fre = null;
		try
		{
			LocationContext lc = (LocationContext) context;

			// Without args[0], indexing throws and null is returned.
			boolean result = lc.controller().requestAuthorisation( args[0].getAsString() );

			fre = FREObject.newObject( result );
		}
		catch (Exception e)
		{
			Errors.handleException( context, e );
		}
		return fre;
	}

}
