/*
 * Native function that starts location updates with a request built from ActionScript options.
 */
package com.elsarix.extension.location.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.location.LocationRequest;
import com.elsarix.extension.location.utils.Errors;

public class StartLocationMonitoringFunction implements FREFunction
{

	/**
	 * args[0] is the request's options object; false without authorisation.
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject fre = null;
		try
		{
			LocationContext lc = (LocationContext) context;

			// The request is built before the controller is reached, so a missing args[0] throws
			// and gives null.
			boolean result = lc.controller().startLocationMonitoring( new LocationRequest( args[0] ) );

			fre = FREObject.newObject( result );
		}
		catch (Exception e)
		{
			Errors.handleException( context, e );
		}
		return fre;
	}

}
