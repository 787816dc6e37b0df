/*
 * Removes everything from the map through the map fragment's clearMap and returns true, logging
 * each call under TAG.
 */
package com.elsarix.extension.nativemaps.functions.mapview.overlays;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.controller.NativeMapsController;

/**
 * Clears the map
 */

public class NativeMapsClearMapFunction implements FREFunction
{
	/**
	 * Log tag shared by every message this function writes.
	 */
	public static String TAG = "com.elsarix.NativeMaps::NativeMapsClearMap";

	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs)
	{
		FREObject result = null;

        // Logs every call at info level before doing anything else.
        Log.i(TAG, "call");

        boolean ok = true;

        if (!ok)
        {
            Log.i(TAG, "Could not parse supplied parameters.");
            try {
                result = FREObject.newObject(false) ;
            }
            catch (Exception e){}
        }
        else {
            // clearMap and the wrapping of true share one try, so a failure in either is logged
            // and the caller gets null instead of true.
            try {
                NativeMapsController.getMapFragment().clearMap();
                result = FREObject.newObject(true) ;
            }
            catch (Exception e) {
                Log.i(TAG,"Error creating return object - " + e.getMessage());
            }
        }

        return result;
	}
}
