package com.elsarix.extension.nativemaps.functions.mapview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/*
 *	Sets the bounds of the visible region of the map
 */
public class SetBoundsFunction implements FREFunction 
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
				LatLng 			sw			= new LatLng( args[0].getProperty("southwest").getProperty("lat").getAsDouble(), args[0].getProperty("southwest").getProperty("lon").getAsDouble() );
				LatLng 			ne			= new LatLng( args[0].getProperty("northeast").getProperty("lat").getAsDouble(), args[0].getProperty("northeast").getProperty("lon").getAsDouble() );
				// Latitudes are reordered so the south-west holds the smaller, because LatLngBounds
				// rejects a south-west that is north of the north-east. For example, sw(10,20) and
				// ne(5,30) become (5,20)-(10,30). Longitudes stay as given, so a box crossing the
				// antimeridian, sw lon 170 and ne lon -170, keeps its narrow span across it.
				LatLngBounds	bounds 		= new LatLngBounds(
						new LatLng( Math.min(sw.latitude, ne.latitude), sw.longitude ),
						new LatLng( Math.max(sw.latitude, ne.latitude), ne.longitude ) );
				int 			padding		= args[1].getAsInt();
				boolean			animated	= args[2].getAsBool();
								
				response = nmc.controller().setBounds( bounds, padding, animated );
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
