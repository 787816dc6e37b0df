/*
 * Passes exceptions to FREUtils.handleException. The one-argument form supplies the location
 * extension's static context, so callers that have no context can still report errors.
 */
package com.elsarix.extension.location.utils;

import com.adobe.fre.FREContext;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.location.LocationExtension;

public class Errors
{
    public static void handleException( Exception e )
    {
        handleException( LocationExtension.context, e );
    }


    public static void handleException( FREContext context, Exception e )
    {
        FREUtils.handleException( context, e );
    }
}
