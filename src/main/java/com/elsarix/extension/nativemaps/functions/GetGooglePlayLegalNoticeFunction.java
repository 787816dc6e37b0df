/*
 * Returns a fixed notice text as a string, without using the context or the arguments; the result
 * is null only if creating the string object throws.
 */
package com.elsarix.extension.nativemaps.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.utils.Errors;

public class GetGooglePlayLegalNoticeFunction implements FREFunction 
{
	
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject fre = null;		
		// The text is a constant, so every call returns the same value.
		String notice = "License information is displayed in Settings > Google > Open Source on any device running Google Play services. Applications do not need to display this license text, and this method will be removed in a future version of Google Play services.";
		try
		{
			fre = FREObject.newObject( notice );
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		return fre;
	}

	
}
