/*
 * Reorders Android surface views so the AIR stage draws above the Google map. fixBaseViewZOrder
 * moves the AIR SurfaceView to the back of its parent with top and media-overlay z-ordering off.
 * fixMapViewZOrder finds the map's SurfaceView by class name and re-adds it at the back of its
 * parent as a media overlay. Both are called from onMapReady, base first.
 */
package com.elsarix.extension.nativemaps.view;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.nativemaps.NativeMapsExtension;
import com.elsarix.extension.nativemaps.utils.Errors;
import com.elsarix.extension.nativemaps.utils.Logger;

public class ViewOrderHelper
{
	public static final String TAG = ViewOrderHelper.class.getSimpleName();
	
	
	/**
	 * Set once the AIR view has been moved, so later calls skip the move. It stays false, and the
	 * move is retried, while the view or its parent is missing.
	 */
	public static Boolean hasFixedViewZOrder = false;
	
	/**
	 * Because we put our view in the background we need to make sure,
	 * that the AIR stage is rendered above the map.
	 * 
	 */
	public static void fixBaseViewZOrder()
	{
		try 
		{
			if ( !hasFixedViewZOrder ) 
			{
				Logger.d( TAG, "fixBaseViewZOrder()" );
				
				SurfaceView airView = (SurfaceView) FREUtils.getAIRWindowSurfaceView( NativeMapsExtension.context );
				if ( airView != null )
				{
					ViewGroup apv = (ViewGroup) airView.getParent();
					if ( apv != null )
					{
						// Detaching and re-adding at index 0 makes the view the first child in
						// drawing order; the z-order flags are set while it is detached.
						apv.removeView( airView );
						airView.setZOrderMediaOverlay( false );
						airView.setZOrderOnTop( false );
						airView.requestFocus();
						apv.addView( airView, 0 );
						
						hasFixedViewZOrder = true;
					}
				}
			}
		}
		catch( Exception e )
		{
			Errors.handleException( e );
		}		
	}
	
	public static void fixMapViewZOrder( Activity activity )
	{
		Logger.d( TAG, "fixMapViewZOrder()" );
		try
		{
			ViewGroup viewGroup = (ViewGroup) activity.findViewById( android.R.id.content );
			
        	// Depth-first search from the content root; only the first matching SurfaceView is
        	// moved.
        	SurfaceView mapView = (SurfaceView) findMapSurfaceView( viewGroup );
            
        	if ( mapView != null )
        	{
	            ViewGroup mpv = (ViewGroup) mapView.getParent();
	            
	            mpv.removeView( mapView );
	            mapView.setZOrderMediaOverlay( true );
	            mpv.addView( mapView, 0 );
        	}
		}
		catch( Exception e )
		{
			Errors.handleException( e );
		}		
	}


	public static View findMapSurfaceView( ViewGroup viewGroup )
	{
		if ( viewGroup == null )
			return null;
		
        try
        {
	        for ( int i=0; i<viewGroup.getChildCount(); i++ )
	        {
	        	View v = viewGroup.getChildAt( i );
	        	if ( v instanceof ViewGroup )
	        	{
	        		v = findMapSurfaceView( (ViewGroup) v );
	        		if ( v != null )
	        		{
	        			return v;
	        		}
	        	}
	        	else
	        	{
	        		if ( v instanceof SurfaceView )
	        		{
	        			// A SurfaceView counts as the map's when its class name contains "maps".
	        			// Child groups are searched before later siblings.
	        			if ( v.getClass().getName().indexOf( "maps" ) > -1 ) 
	        			{
		        			Logger.d( TAG, "Found MAP view: " + v.getClass().getName() );
							return v;
	        			}
	        		}
	        	}
	        }
        }
        catch( Exception e )
        {
        	Errors.handleException( e );
        }
		return null;
	}
	
}
