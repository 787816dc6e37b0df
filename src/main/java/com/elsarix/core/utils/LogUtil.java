/*
 * Debug log: tag "T", format "x=%d" and argument 5 log "T::x=5".
 */
package com.elsarix.core.utils;

import android.util.Log;

public class LogUtil
{
    public static void d( String id, String tag, String format, Object... args )
    {
        Log.d( id, tag + "::" + String.format( format, args ) );
    }
}
