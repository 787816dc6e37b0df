/*
 * Returns the map centre from the controller as an object with lat and lon. It returns null when v
 * is false, when the controller gives no position, or after an exception passed to Errors.
 */
package com.elsarix.extension.nativemaps.functions.mapview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;
import com.google.android.gms.maps.model.LatLng;

/*
 *	Returns the location of the centre of the map
 */
public class GetCentreFunction implements FREFunction 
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
			if ( nmc.v )
			{
				LatLng position = nmc.controller().getCentre();
				// No centre means no object, so callers must handle null as well as a position.
				if (position != null)
				{
					fre = FREObject.newObject( "Object", null );
					fre.setProperty( "lat", FREObject.newObject( position.latitude ) );
					fre.setProperty( "lon", FREObject.newObject( position.longitude ) );										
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
