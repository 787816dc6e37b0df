/*
 * Sends exceptions to FREUtils.handleException with the PDF reader extension's static context.
 */
package com.elsarix.extension.pdfreader.utils;

import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.pdfreader.PDFReaderExtension;

public class Errors
{
    public static void handleException( Exception e )
    {
        FREUtils.handleException( PDFReaderExtension.context, e );
    }
}
