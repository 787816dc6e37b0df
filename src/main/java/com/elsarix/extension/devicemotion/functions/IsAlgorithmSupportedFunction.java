/*
 * Native function that says whether an algorithm and output format pair is supported. It passes
 * the first two string arguments and the activity to DeviceMotionController.isAlgorithmSupported
 * and boxes the boolean.
 */
package com.elsarix.extension.devicemotion.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.devicemotion.controller.DeviceMotionController;

public class IsAlgorithmSupportedFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        // Stays null if reading the arguments or the check throws; the exception goes to
        // FREUtils.handleException first.
        FREObject result = null;
        try
        {
            String algorithm    = args[0].getAsString();
            String format       = args[1].getAsString();

            boolean isAlgorithmSupported = DeviceMotionController.isAlgorithmSupported( context.getActivity(), algorithm, format );
            result = FREObject.newObject( isAlgorithmSupported );
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }
        return result;
    }

}
