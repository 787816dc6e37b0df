/*
 * Reads a numeric id from args[0] and a line description from args[1] into a Polyline, taking its
 * shape either as an encoded path or as an explicit list of lat and lon points. It adds the line
 * through the map fragment's addPolyline and returns the id that call yields. Nothing is added and
 * null is returned when c.v is false.
 */
package com.elsarix.extension.nativemaps.functions.mapview.overlays;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.controller.NativeMapsController;
import com.elsarix.extension.nativemaps.controller.overlays.Polyline;
import com.elsarix.extension.nativemaps.utils.Errors;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class AddPolylineFunction implements FREFunction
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
		    if (c.v)
            {
                Polyline polyline = new Polyline();
                // The caller's id is stored on the polyline before it is added, and the value
                // returned comes from addPolyline.
                polyline.id = args[0].getAsInt();
                polyline.colour  = args[1].getProperty( "colour" ).getAsInt();
                polyline.width = args[1].getProperty( "width" ).getAsDouble();
                polyline.zIndex = args[1].getProperty( "zIndex" ).getAsDouble();
                polyline.visible = args[1].getProperty( "visible" ).getAsBool();
                polyline.geodesic = args[1].getProperty( "geodesic" ).getAsBool();

                polyline.encodedPath = args[1].getProperty("encodedPath").getAsString();

                polyline.points = new ArrayList<>();
                // An empty encodedPath means the points array must be supplied, while an
                // encodedPath with text means points is neither read nor required and the list
                // stays empty.
                if (polyline.encodedPath.length() == 0)
                {
                    FREArray points = (FREArray)args[1].getProperty("points");
                    for (int i = 0, n = (int)points.getLength(); i < n; ++i)
                    {
                        // Each point object needs numeric lat and lon properties, and one bad
                        // point throws and aborts the whole polyline.
                        FREObject point = points.getObjectAt(i);
                        double lat = point.getProperty("lat").getAsDouble();
                        double lon = point.getProperty("lon").getAsDouble();
                        polyline.points.add(new LatLng(lat,lon));
                    }
                }

                // Added through the static map fragment accessor rather than c.controller().
                int id = NativeMapsController.getMapFragment().addPolyline(polyline);
                result = FREObject.newObject( id );
            }
		}
		catch (Exception e) 
		{
			// Any failure while reading or adding leaves result null.
			Errors.handleException( e );
		}
		return result;
	}

}
