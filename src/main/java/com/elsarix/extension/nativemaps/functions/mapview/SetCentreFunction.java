/*
 * Moves the camera through the controller's setCentre and returns its boolean. Latitude and
 * longitude arrive as two separate numbers in args[0] and args[1], followed by zoom, an animate
 * flag and an integer duration.
 */
package com.elsarix.extension.nativemaps.functions.mapview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;
import com.google.android.gms.maps.model.LatLng;

/*
 *	Moves the map to the specified location
 */
public class SetCentreFunction implements FREFunction 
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
			boolean result = true;
			// As in the bearing setter, the result stays true when v is false, so true alone does
			// not prove the camera moved; exceptions are passed to Errors and yield null.
			if ( nmc.v )
			{				
				LatLng location = new LatLng( args[0].getAsDouble(), args[1].getAsDouble() );
				double zoom		= args[2].getAsDouble();
				boolean animated= args[3].getAsBool();
				int	    duration= args[4].getAsInt();
								
				result = nmc.controller().setCentre( location, zoom, animated, duration );
			}
			
			//	RETURN THE RESPONSE
			fre = FREObject.newObject( result );
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		return fre;
	}
	
	
}
