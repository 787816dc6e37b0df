/*
 * Implements an AIR native function that hides the info window of one marker. It reads a marker id
 * from the first argument, asks the map fragment that NativeMapsController hands out to call
 * showInfoWindow with false, and returns true to ActionScript. An unreadable id returns false
 * without touching the map. A FREWrongThreadException from the map call is logged and yields a
 * null result.
 */
package com.elsarix.extension.nativemaps.functions.mapview.overlays;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.nativemaps.controller.NativeMapsController;

public class NativeMapsHideInfoWindowFunction implements FREFunction
    {	
		public static String TAG = "com.elsarix.NativeMaps::NativeMapsHideInfoWindow";
	
		public NativeMapsHideInfoWindowFunction() 
			{
			}

		public FREObject call(FREContext context, FREObject[] args) 				
			{
			Log.i(TAG, "call");
            
            FREObject returnValue = null;
            boolean paramsOK = true;
            // -1 is only a placeholder and is never passed on, because a parse failure sends
            // control to the false branch.
            int markerId = -1;
            try 
    			{
            	markerId = args[0].getAsInt();
    			}
    		catch (Exception e) 
    			{ 
    			paramsOK = false;
    			}  
            if (!paramsOK)
                {
                Log.i(TAG, "Could not parse supplied parameters.");
                try {
                    returnValue = FREObject.newObject(false);
                } catch (Exception e) 
                    {
                    }       
                }
            else
                {
                try
                    {
                    NativeMapsController.getMapFragment().showInfoWindow(markerId, false);
                    returnValue = FREObject.newObject(true);
                    }
                catch (FREWrongThreadException e)
                    {
                    Log.i(TAG,"ERROR happened");
                    }
                }
            
    		return returnValue;
           }
    }
