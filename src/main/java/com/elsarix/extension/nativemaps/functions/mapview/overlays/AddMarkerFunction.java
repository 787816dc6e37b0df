/*
 * Builds a MapMarker from a numeric id in args[0], a marker options object in args[1] and an
 * optional icon object in args[2]. It hands the marker to the map fragment's addMarker and returns
 * the id that method gives back. The icon is read inside its own try, so a bad icon only drops the
 * icon and the marker is still added. When c.v is false nothing is added and the caller receives
 * -1.
 */
package com.elsarix.extension.nativemaps.functions.mapview.overlays;

import android.graphics.Point;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREImageUtils;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.controller.NativeMapsController;
import com.elsarix.extension.nativemaps.controller.overlays.MapMarker;
import com.elsarix.extension.nativemaps.controller.overlays.MapMarkerIcon;
import com.elsarix.extension.nativemaps.utils.Errors;
import com.google.android.gms.maps.model.LatLng;

public class AddMarkerFunction implements FREFunction
{
	@Override
    @SuppressWarnings( "unused" )
	public FREObject call( FREContext context, FREObject[] args )
	{
        NativeMapsContext c = null;
        FREObject result = null;
		try
		{
            c = (NativeMapsContext) context;
            // Returned unchanged when c.v is false, so -1 tells the caller that no marker was
            // added.
            int id = -1;
		    if (c.v)
            {
                // int id, marker options, optional icon
                MapMarker marker = new MapMarker();
                marker.id = args[0].getAsInt();
                marker.colour  = args[1].getProperty( "colour" ).getAsInt();
                marker.title   = args[1].getProperty( "title" ).getAsString();
                marker.info = args[1].getProperty( "info" ).getAsString();
                marker.draggable = args[1].getProperty( "draggable" ).getAsBool();
                marker.infoWindowEnabled = args[1].getProperty( "infoWindowEnabled" ).getAsBool();
                marker.visible = args[1].getProperty( "visible" ).getAsBool();
                // zIndex arrives as a double and is narrowed to float.
                marker.zIndex  = (float)args[1].getProperty( "zIndex" ).getAsDouble();
                marker.position = new LatLng( args[1].getProperty( "latitude" ).getAsDouble(),
                                              args[1].getProperty( "longitude" ).getAsDouble() );

                // Errors here are printed and swallowed so the marker is still added, and
                // marker.icon is assigned last, so it stays unset unless every icon read succeeds.
                try
                {
                    // The length check lets script call with two arguments and no icon at all.
                    if (args.length > 2 && args[2] != null)
                    {
                        FREObject oIcon = args[2];
                        MapMarkerIcon icon = new MapMarkerIcon();
                        icon.id = oIcon.getProperty( "id" ).getAsString();
                        icon.pixelScale = oIcon.getProperty( "pixelScale" ).getAsDouble();

                        // The image property is cast to FREBitmapData, so a value of any other
                        // type throws a ClassCastException, which is caught below.
                        FREBitmapData bitmapData = (FREBitmapData) oIcon.getProperty("image");
                        icon.image = FREImageUtils.bitmapDataToBitmap(bitmapData);

                        // The int cast truncates toward zero, so an x of 12.7 becomes 12 and a y
                        // of -3.5 becomes -3.
                        icon.centerOffset = new Point((int) oIcon.getProperty("centerOffset").getProperty("x").getAsDouble(),
                                                      (int) oIcon.getProperty("centerOffset").getProperty("y").getAsDouble());
                        marker.icon = icon;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Reached through the static NativeMapsController.getMapFragment() rather than
                // c.controller(), and its return value replaces the -1 default.
                id = NativeMapsController.getMapFragment().addMarker( marker );
            }
            result = FREObject.newObject( id );
		}
		catch (Exception e) 
		{
			// Unlike the mapview setters this also passes the context to handleException, and
			// result stays null when anything outside the icon block fails.
			Errors.handleException( context, e );
		}
		return result;
	}

}
