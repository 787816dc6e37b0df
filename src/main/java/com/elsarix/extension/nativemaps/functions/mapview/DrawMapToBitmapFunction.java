/*
 * Copies the controller's captured map image into the bitmap passed as args[0]. It takes the
 * bitmap's pixel buffer, rewinds it, sets little-endian order and lets the controller write into
 * it. The result is true only when the controller reports success.
 */
package com.elsarix.extension.nativemaps.functions.mapview;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DrawMapToBitmapFunction implements FREFunction
{


	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject fre = null;		
		boolean result = false;
		try
		{
			//	GET THE CONTEXT
			NativeMapsContext nmc = (NativeMapsContext)context;
			
			if (nmc.v)
			{
				FREBitmapData data  = (FREBitmapData) args[0];
				// The bitmap must stay acquired while its bits are written, and is released
				// afterwards, even when writing them fails.
				data.acquire();
				try
				{
					ByteBuffer pixels 	= data.getBits();
					// Rewinding makes the controller's writes start at the buffer's first byte.
					pixels.position( 0 );	
					pixels.order( ByteOrder.LITTLE_ENDIAN );
					
					result = nmc.controller().getCapturedBitmap( pixels );
				}
				finally
				{
					data.release();	
				}
			}			
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		// The result is built in its own try, so a failed capture still returns false rather than
		// null.
		try
		{
			fre = FREObject.newObject( result );
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		return fre;		
	}	

}
