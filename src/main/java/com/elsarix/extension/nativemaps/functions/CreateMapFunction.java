/*
 * Bridges a native call to the map controller's createMap: it reads the viewport, map type, centre
 * and zoom from the arguments and returns the controller's boolean. When the context's v is false
 * the controller is skipped and false is returned; any exception is passed to Errors and the call
 * then returns null.
 */
package com.elsarix.extension.nativemaps.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.controller.MapViewport;
import com.elsarix.extension.nativemaps.utils.Errors;
import com.google.android.gms.maps.model.LatLng;

/*
 *	Creates the map view
 */
public class CreateMapFunction implements FREFunction 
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
			Boolean response = false;
			if (nmc.v)
			{
				MapViewport layout 				= new MapViewport();
				// args[0] must be an object with integer width, height, x and y properties; a
				// missing one makes the whole call fail.
				layout.width					= args[0].getProperty("width").getAsInt();
				layout.height					= args[0].getProperty("height").getAsInt();
				layout.x						= args[0].getProperty("x").getAsInt();	
				layout.y						= args[0].getProperty("y").getAsInt();

				int type						= args[1].getAsInt();
				
				// args[2] must carry lat and lon properties, each read as a double.
				LatLng centre 					= new LatLng( args[2].getProperty("lat").getAsDouble(), args[2].getProperty("lon").getAsDouble() );
				double zoom						= args[3].getAsDouble();
				
				response = nmc.controller().createMap( layout, type, centre, zoom );       							
			}			
			
			//	RETURN THE RESPONSE
			fre = FREObject.newObject( response.booleanValue() );
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		return fre;
	}
	

}
