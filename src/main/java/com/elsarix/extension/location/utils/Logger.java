/*
 * Debug logging through LogUtil, with the location extension's ID always passed ahead of the
 * caller's tag.
 */
package com.elsarix.extension.location.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.location.LocationExtension;

public class Logger
{
    public static void d( String tag, String format, Object... args )
    {
        LogUtil.d( LocationExtension.ID, tag, format, args );
    }
}
