package com.elsarix.extension.nativemaps.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.VDK;
import com.elsarix.extension.nativemaps.NativeMapsContext;

public class VDKFunction
        implements FREFunction
{
    public VDKFunction()
    {
    }


    /**
     * Expects a string at args[0] and an int at args[1]. Any exception in the try leaves success
     * false, and the finally still writes that value into the context's v, which turns off the
     * map functions. The call returns null only if that write or the boxing fails.
     */
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;

        Boolean success = false;
        try
        {
            String  key = args[0].getAsString();
            int     extensionId = args[1].getAsInt();
            success = VDK.v(context.getActivity(), key, extensionId);

        }
        catch (Exception e)
        {
        }
        finally
        {
            try
            {
                ((NativeMapsContext) context).v = success;
                result = FREObject.newObject( success );
            }
            catch (Exception e)
            {
            }
        }

        return result;
    }

}
