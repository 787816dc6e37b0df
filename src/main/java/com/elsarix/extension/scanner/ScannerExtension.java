/*
 * AIR entry point for the scanner extension. Each createContext builds a new ScannerContext and
 * stores it in the static context field, which dispose clears; initialize does nothing.
 */
package com.elsarix.extension.scanner;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class ScannerExtension
        implements FREExtension
{

    public static String        ID          = "com.elsarix.Scanner";

    public static FREContext    context;


    @Override
    public FREContext createContext( String contextType )
    {
        return context = new ScannerContext();
    }


    @Override
    public void dispose()
    {
        context = null;
    }


    @Override
    public void initialize()
    {
    }

}
