/*
 * Native function that passes a string argument, an integer argument and the activity to VDK.v. It
 * returns the boolean outcome and also stores it on the DeviceMotionContext's v field.
 */
package com.elsarix.extension.devicemotion.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.VDK;
import com.elsarix.extension.devicemotion.DeviceMotionContext;

public class VDKFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;

        // Stays false if reading the arguments or the call throws, so a failure is still both
        // returned and stored.
        Boolean success = false;
        try
        {
            String APIkey = args[0].getAsString();
            int ANEID = args[1].getAsInt();
            success = VDK.v( context.getActivity(), APIkey, ANEID );
        }
        catch (Exception e)
        {

        }

        try
        {
            result = FREObject.newObject( success );
        }
        catch (Exception e)
        {
        }

        DeviceMotionContext ctx = (DeviceMotionContext) context;
        ctx.v = success;

        return result;
    }

}
