/*
 * Debug logging through LogUtil, with the PDF reader extension's ID always passed ahead of the
 * caller's tag.
 */
package com.elsarix.extension.pdfreader.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.pdfreader.PDFReaderExtension;

public class Logger
{
    public static void d( String tag, String format, Object... args )
    {
        LogUtil.d( PDFReaderExtension.ID, tag, format, args );
    }
}
