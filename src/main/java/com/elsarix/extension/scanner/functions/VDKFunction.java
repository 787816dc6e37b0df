package com.elsarix.extension.scanner.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.VDK;
import com.elsarix.extension.scanner.ScannerContext;

public class VDKFunction implements FREFunction
{

    /**
     * The developer-key check of args[0] (key) and args[1] (extension id); its outcome goes into
     * the context's v, false on any failure.
     */
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;

        boolean success = false;
        try
        {
            success = VDK.v( context.getActivity(), args[0].getAsString(), args[1].getAsInt() );
        }
        catch (Exception e)
        {
        }

        try
        {
            ((ScannerContext) context).v = success;
            result = FREObject.newObject( success );
        }
        catch (Exception e)
        {
        }

        return result;
    }

}
