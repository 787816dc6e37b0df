/*
 * Repositions and resizes the map view by passing a new viewport to the controller's setLayout and
 * returning its boolean. It returns false when v is false and null after an exception passed to
 * Errors.
 */
package com.elsarix.extension.nativemaps.functions.mapview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.controller.MapViewport;
import com.elsarix.extension.nativemaps.utils.Errors;

public class SetLayoutFunction implements FREFunction 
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
			boolean response = false;
			if (nmc.v)
			{
				MapViewport layout 				= new MapViewport();
				// Unlike map creation, which reads one object with named properties, the four
				// values arrive as separate integers in the order width, height, x, y.
				layout.width					= args[0].getAsInt();
				layout.height					= args[1].getAsInt();
				layout.x						= args[2].getAsInt();	
				layout.y						= args[3].getAsInt();
				
				response = nmc.controller().setLayout( layout );
			}			
			
			//	RETURN THE RESPONSE
			fre = FREObject.newObject( response );
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		return fre;
	}
	

	
}
