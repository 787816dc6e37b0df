package com.elsarix.extension.nativemaps.functions.mapview.overlays;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.nativemaps.controller.NativeMapsController;

public class NativeMapsShowMarkerFunction implements FREFunction
    {	
		public static String TAG = "com.elsarix.NativeMaps::NativeMapsShowMarker";
    	
		public NativeMapsShowMarkerFunction() 
			{
			}

		public FREObject call(FREContext context, FREObject[] args) 				
			{
			Log.i(TAG, "call");
            
            FREObject returnValue = null;
            boolean paramsOK = true;
            int markerId = -1;
            // This default is overwritten whenever parsing succeeds and unused when it fails, so
            // it never reaches showMarker unread.
            boolean show = true;
            
            try 
    			{
            	markerId = args[0].getAsInt();
                show = args[1].getAsBool();
    			}
    		catch (Exception e) 
    			{ 
    			paramsOK = false;				
    			}  
            
            if (!paramsOK)
                {
                Log.i(TAG, "Could not parse supplied parameters.");
                try 
                    {
                    returnValue = FREObject.newObject(false);
                    } 
                catch (Exception e) 
                    {
                    }       
                }
            else
                {
                try
                    {
                    NativeMapsController.getMapFragment().showMarker(markerId, show);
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
