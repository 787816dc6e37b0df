/*
 * Native function that returns the controller's authorisation status string to ActionScript.
 */
package com.elsarix.extension.location.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.utils.Errors;

public class AuthorisationStatusFunction implements FREFunction
{

	/**
	 * The location permissions' state: authorised, should_explain or not_determined.
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		// Stays null if anything throws, so ActionScript gets null once Errors.handleException has
		// been called.
		FREObject fre = null;
		try
		{
			// Calling this on another context type throws here and also ends in null.
			LocationContext lc = (LocationContext) context;

			String result = lc.controller().authorisationStatus();

			fre = FREObject.newObject( result );
		}
		catch (Exception e)
		{
			Errors.handleException( context, e );
		}
		return fre;
	}

}
