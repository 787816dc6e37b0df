/*
 * Native function that starts device-motion updates. It reads an options object from the first
 * argument, copies its named properties into a DeviceMotionOptions, and hands that to register on
 * the context's controller, returning the controller's boolean.
 */
package com.elsarix.extension.devicemotion.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.devicemotion.DeviceMotionContext;
import com.elsarix.extension.devicemotion.controller.DeviceMotionOptions;

public class RegisterFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            // The cast requires a DeviceMotionContext. Any other context throws
            // ClassCastException, which is caught below, and the result stays null.
            DeviceMotionContext ctx = (DeviceMotionContext) context;

            DeviceMotionOptions options = new DeviceMotionOptions();

            FREObject optionsObject = args[0];
            options.algorithm       = optionsObject.getProperty( "algorithm" ).getAsString();
            options.format          = optionsObject.getProperty( "format"    ).getAsString();
            // Derived from the format string read just above, so this line must come after it.
            options.formatId        = DeviceMotionOptions.formatFromString( options.format );
            options.rate            = optionsObject.getProperty( "rate" ).getAsInt();
            options.referenceFrame  = optionsObject.getProperty( "referenceFrame" ).getAsString();
            options.autoOrient      = optionsObject.getProperty( "autoOrient" ).getAsBool();

            // A missing or mistyped property throws before this call, so register is never reached
            // with half-filled options.
            Boolean success = ctx.controller().register( options );
            result          = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }
        return result;
    }

}
