package com.elsarix.extension.nativemaps.functions.mapview.overlays;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.nativemaps.controller.NativeMapsController;

public class NativeMapsRemoveCircleOverlayFunction implements FREFunction
    {	
		public static String TAG = "com.elsarix.NativeMaps::NativeMapsRemoveCircleOverlay";
		
		public NativeMapsRemoveCircleOverlayFunction() 
			{
			}

		public FREObject call(FREContext context, FREObject[] args) 				
			{
			Log.i(TAG, "call");
            
            FREObject returnValue = null;
            boolean paramsOK = true;
            int overlayId = -1;
            
            try 
    			{
            	overlayId = args[0].getAsInt();
    			}
    		catch (Exception e) 
    			{ 
    			paramsOK = false;				
    			}  

            // The false object is built in its own try, so a failure while creating it leaves the
            // result null instead of throwing back to the runtime.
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
                    NativeMapsController.getMapFragment().removeCircleOverlay(overlayId);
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
