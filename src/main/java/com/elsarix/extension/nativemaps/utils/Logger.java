/*
 * Debug logging through LogUtil, with the native maps extension's ID always passed ahead of the
 * caller's tag.
 */
package com.elsarix.extension.nativemaps.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.nativemaps.NativeMapsExtension;

public class Logger
{
    public static void d( String tag, String format, Object... args )
    {
        LogUtil.d( NativeMapsExtension.ID, tag, format, args );
    }
}
