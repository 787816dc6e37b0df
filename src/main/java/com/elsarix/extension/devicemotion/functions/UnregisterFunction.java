/*
 * Native function that stops device-motion updates by calling unregister on the context's
 * controller and returning its boolean. On any exception the error goes to
 * FREUtils.handleException and the result is null.
 */
package com.elsarix.extension.devicemotion.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.devicemotion.DeviceMotionContext;

public class UnregisterFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            DeviceMotionContext ctx     = (DeviceMotionContext) context;

            boolean success = ctx.controller().unregister();
            result          = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }
        return result;
    }

}
