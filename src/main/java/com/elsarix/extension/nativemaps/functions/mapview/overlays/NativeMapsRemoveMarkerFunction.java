package com.elsarix.extension.nativemaps.functions.mapview.overlays;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.nativemaps.controller.NativeMapsController;

public class NativeMapsRemoveMarkerFunction implements FREFunction
    {	
		public static String TAG = "com.elsarix.NativeMaps::NativeMapsRemoveMarker";
    	
		public NativeMapsRemoveMarkerFunction() 
			{
			}

		public FREObject call(FREContext context, FREObject[] args) 				
			{
			Log.i(TAG, "call");
            
            FREObject returnValue = null;
            boolean paramsOK = true;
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
                    // The true result is only created after removeMarker returns, so if
                    // removeMarker throws, true is never built.
                    NativeMapsController.getMapFragment().removeMarker(markerId);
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
