/*
 * Writes scanner debug messages through the core LogUtil under the extension's ID.
 */
package com.elsarix.extension.scanner.util;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.scanner.ScannerExtension;

public class FREUtils
{
    public static void log( String tag, String message )
    {
        LogUtil.d( ScannerExtension.ID, tag, "%s", message );
    }
}
