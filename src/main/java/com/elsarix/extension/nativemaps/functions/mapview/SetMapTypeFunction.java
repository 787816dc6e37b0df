/*
 * Passes an integer map type from args[0] to the controller's setMapType and returns its boolean
 * result.
 */
package com.elsarix.extension.nativemaps.functions.mapview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;

public class SetMapTypeFunction implements FREFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
        NativeMapsContext c = null;
		FREObject result = null;
		try
		{
			c = (NativeMapsContext)context;
			// Starts true, so when c.v is false the caller gets true although nothing was changed.
			boolean b = true;
			if (c.v)
			{
				// The integer is forwarded unchecked, so setMapType decides which values it
				// accepts.
				int type = args[0].getAsInt ();
				b = c.controller().setMapType( type );
			}
			result = FREObject.newObject( b );
		}
		catch (Exception e) 
		{
			Errors.handleException( e );
		}
		return result;
	}

}
