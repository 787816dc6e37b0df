/*
 * Runs the view-order helper's base z-order fix when ViewOrderHelper.hasFixedViewZOrder is not yet
 * set. It returns true when the fix ran and false when the flag already held. Exceptions are
 * passed to Errors and yield null.
 */
package com.elsarix.extension.nativemaps.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.utils.Errors;
import com.elsarix.extension.nativemaps.view.ViewOrderHelper;

public class PrepareViewOrderFunction implements FREFunction
{


	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject fre = null;		
		try
		{
			if (!ViewOrderHelper.hasFixedViewZOrder)
			{
				ViewOrderHelper.fixBaseViewZOrder();
				fre = FREObject.newObject( true );
			}
			else
			{
				fre = FREObject.newObject( false );
			}
			

		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		return fre;
	}
}
