/*
 * Reads a bearing, an animate flag and an integer duration from the first three arguments and
 * hands them to the controller's setBearing, returning its boolean.
 */
package com.elsarix.extension.nativemaps.functions.mapview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.utils.Errors;

/*
 *	Sets the bearing of the camera
 */
public class SetBearingFunction implements FREFunction 
{	
	
	
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject fre = null;
		try
		{
			//	GET THE CONTEXT
			NativeMapsContext nmc = (NativeMapsContext)context;
			
			//	GET THE FUNCTION ARGUMENTS
			boolean result = true;
			// When v is false the result stays true, unlike the false default of setters such as
			// SetLayoutFunction, so a true result alone does not show the controller ran.
			if ( nmc.v )
			{
				double  bearing		= args[0].getAsDouble();
				boolean animated 	= args[1].getAsBool();
				int	    duration	= args[2].getAsInt();
								
				result = nmc.controller().setBearing( bearing, animated, duration );
			}
			
			//	RETURN THE RESPONSE
			fre = FREObject.newObject( result );
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		return fre;
	}
	

}
