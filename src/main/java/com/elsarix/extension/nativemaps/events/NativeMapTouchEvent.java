/*
 * Names the event strings for map touches and drags and builds the JSON payload strings sent with
 * them; each builder falls back to "{}" when building fails.
 */
package com.elsarix.extension.nativemaps.events;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

public class NativeMapTouchEvent 
{
	public static final String TOUCH       				= "nativemaptouch:touch";
	public static final String TOUCH_LONG				= "nativemaptouch:touch:long";

	public static final String DRAG_START				= "nativemaptouch:drag:start";
	public static final String DRAG_END					= "nativemaptouch:drag:end";		


	/**
	 * Builds {"location":{"lat":..,"lon":..}} from p; a null p, or a NaN coordinate that
	 * JSONObject rejects, makes it return "{}" instead.
	 */
	public static String formatForEvent( LatLng p )
	{
		String json = "{}";
		
		try
		{
			JSONObject obj = new JSONObject();
			
			JSONObject location = new JSONObject( );		
			location.put( "lat", p.latitude );
			location.put( "lon", p.longitude );
			
			obj.put( "location", location );

			json = obj.toString(); 
		}
		catch (Exception e)
		{		
		}

		return json;
	}


	/**
	 * Always yields "{}", since nothing is put into the object.
	 */
	public static String formatForDragEvent( )
	{
		String json = "{}";

		try
		{
			JSONObject obj = new JSONObject();

			json = obj.toString();
		}
		catch (Exception e)
		{
		}

		return json;
	}
	

}
