/*
 * Reads the visible bounds from the controller and returns them as {southwest:{lat,lon},
 * northeast:{lat,lon}}, the same shape SetBoundsFunction reads. Null is returned when v is false,
 * when the controller gives no bounds, or when an exception reaches Errors.
 */
package com.elsarix.extension.nativemaps.functions.mapview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;
import com.google.android.gms.maps.model.LatLngBounds;

public class GetBoundsFunction implements FREFunction
{


	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject fre = null;
		try
		{
			//	GET THE CONTEXT
			NativeMapsContext nmc = (NativeMapsContext)context;

			if (nmc.v)
			{
				LatLngBounds bounds = nmc.controller().getBounds();
				// Without this check the corner reads would throw; the caller gets null instead.
				if (bounds != null)
				{
					FREObject sw 	= FREObject.newObject( "Object", null );
					sw.setProperty( "lat", FREObject.newObject( bounds.southwest.latitude ) );
					sw.setProperty( "lon", FREObject.newObject( bounds.southwest.longitude ) );
					FREObject ne 	= FREObject.newObject( "Object", null );
					ne.setProperty( "lat", FREObject.newObject( bounds.northeast.latitude ) );
					ne.setProperty( "lon", FREObject.newObject( bounds.northeast.longitude ) );

					// The outer object is made last, so a failure while filling either corner
					// leaves fre null rather than half filled.
					fre 			= FREObject.newObject( "Object", null );
					fre.setProperty( "southwest", sw );
					fre.setProperty( "northeast", ne );
				}
			}
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		return fre;
	}


}
