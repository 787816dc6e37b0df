/*
 * Entry point for the maps context: createContext makes a new MapsContext and keeps it in the
 * static context field, replacing any earlier one, and dispose clears that field.
 */
package com.elsarix.extension.playservices.maps;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class MapsExtension
        implements FREExtension
{
    
    public static String    ID      = "com.elsarix.Maps";


	public static FREContext context;
	
	

	/**
	 * @param contextType String
	 * @return FREContext
	 */
	@Override
	public FREContext createContext (String contextType)
	{
		context = new MapsContext();
		return context;
	}


    /**
     * Dispose the extension
     */
    @Override
    public void dispose ()
    {
        context = null;
    }

    /**
     * Initialise State
     */
    @Override
    public void initialize ()
    {
    }

}
