/*
 * Stand-in for the developer-key (licence) check, whose server and keys cannot be had here: it
 * refuses every key.
 */
package com.elsarix.core.utils;

import android.app.Activity;

public class VDK
{
    public static boolean v( Activity activity, String key, int extensionId )
    {
        return false;
    }
}
