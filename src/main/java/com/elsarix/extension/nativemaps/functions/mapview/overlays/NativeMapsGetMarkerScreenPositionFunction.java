/*
 * Looks up the on-screen position of the marker whose id is in passedArgs[0]. It returns that
 * position to script as a plain Object with integer x and y properties.
 */
package com.elsarix.extension.nativemaps.functions.mapview.overlays;

import android.graphics.Point;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.controller.NativeMapsController;

public class NativeMapsGetMarkerScreenPositionFunction implements FREFunction
{
    public static String TAG = "com.elsarix.NativeMaps::NativeMapsGetMarkerScreenPosition";

    @Override
    public FREObject call(FREContext context, FREObject[] passedArgs)
    {
        Log.i(TAG, "call");

        FREObject result = null;
        try
        {
            // passedArgs[0] is read as an int, so a missing argument throws and ends in the log
            // below.
            int markerId = passedArgs[0].getAsInt();

            // The map fragment returns an Android Point, whose coordinates are integers.
            Point p = NativeMapsController.getMapFragment().getScreenPositionOfMarker(markerId);

            // result is assigned before x and y are set, so an exception while setting them
            // returns a partly filled object rather than null.
            result = FREObject.newObject("Object", null);
            result.setProperty("x", FREObject.newObject(p.x));
            result.setProperty("y", FREObject.newObject(p.y));


        }
        catch (Exception e)
        {
            // Failures are only logged, and the caller gets whatever result held at that point,
            // which is null if the failure came before the object was created.
            Log.i(TAG,"Error creating return object - " + e.getMessage());
        }

        return result;
    }
}
