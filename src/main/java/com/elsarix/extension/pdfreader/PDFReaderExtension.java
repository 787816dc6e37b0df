/*
 * Entry point for the AIR runtime: each createContext call builds a new PDFReaderContext and keeps
 * the latest one in the static context field, which dispose clears.
 */
package com.elsarix.extension.pdfreader;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class PDFReaderExtension 
    implements FREExtension
{
    
    public static FREContext context = null;
    public static String ID = "com.elsarix.PDFReader";

    @Override
    public FREContext createContext( String contextType )
    {
        return context = new PDFReaderContext();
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
