/*
 * Adds a circle from an id in passedArgs[0] and a circle object in passedArgs[1] and returns the
 * id from the map fragment's addCircleOverlay. Reading and adding are kept apart: every property
 * is read first inside one try, and the circle is added only if all reads succeed. Unlike the
 * other functions here, it neither casts the context nor checks a flag before adding.
 */
package com.elsarix.extension.nativemaps.functions.mapview.overlays;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.nativemaps.controller.NativeMapsController;
import com.google.android.gms.maps.model.LatLng;

public class NativeMapsAddCircleOverlayFunction implements FREFunction {


	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs)
	{
		FREObject result = null;

        boolean ok = true;

        int    id = -1;
        int    colour = 0xff000000;
        int    fillColour = 0xff000000;
        double radius = 1;
        double strokeWidth = 10;
        double zIndex = 0;
        boolean visible = false;
        LatLng position = new LatLng(0,0);

        try {
            id = passedArgs[0].getAsInt();

            FREObject circleObject = passedArgs[1];

            // The script property is strokeColour, and radius, strokeWidth and zIndex are narrowed
            // to float when they are passed on below.
            colour      = circleObject.getProperty("strokeColour").getAsInt();
            fillColour  = circleObject.getProperty("fillColour").getAsInt();
            radius      = circleObject.getProperty("radius").getAsDouble();
            strokeWidth = circleObject.getProperty("strokeWidth").getAsDouble();
            zIndex      = circleObject.getProperty("zIndex").getAsDouble();
            visible     = circleObject.getProperty("visible").getAsBool();

            double lat  = circleObject.getProperty("latitude").getAsDouble();
            double lon  = circleObject.getProperty("longitude").getAsDouble();
            position = new LatLng( lat, lon );
        }
        catch (Exception e)
        {
            // Any read failure, including a missing argument, is swallowed here and only recorded
            // in ok.
            ok = false;
        }

        // On failure the caller receives the boolean false rather than an id, so script code must
        // check the type of the returned value.
        if (!ok)
        {
            try {
                result = FREObject.newObject(false) ;
            }
            catch (Exception e){}
        }
        else {
            // Runs outside any try, so an exception thrown by addCircleOverlay leaves this method.
            int circleId = NativeMapsController.getMapFragment().addCircleOverlay(id, position, (float)radius, (float)strokeWidth, colour, fillColour, (float)zIndex, visible);
            try
            {
                result = FREObject.newObject(circleId);
            }
            catch (FREWrongThreadException e)
            {
                // If the id cannot be wrapped, the stack trace is printed and null is returned,
                // although the circle has already been added.
                e.printStackTrace();
            }
        }
        return result;
	}
}
