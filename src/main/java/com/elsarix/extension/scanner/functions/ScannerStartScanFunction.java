/*
 * Unpacks the ActionScript scan options into native values and passes them in one call to
 * ScannerContext.startScan, returning its Boolean as the result. The symbologies become an int
 * array and the crop rectangle becomes an Android Rect. The optional second argument is converted
 * from bitmap data to a Bitmap for the overlay. An exception while reading any option stops the
 * call before startScan runs.
 */
package com.elsarix.extension.scanner.functions;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREImageUtils;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.scanner.ScannerContext;

public class ScannerStartScanFunction implements FREFunction
{

    /**
     * args[0] is the options object; args[1], when given, the overlay's bitmap data. Returns
     * false without a camera, and null when an option is missing or of the wrong type.
     */
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
            FREObject options = args[0];

            FREArray symbologiesArray = (FREArray) options.getProperty( "symbologies" );
            // getLength returns a long, narrowed here to an int. An empty symbologies array gives
            // an empty int array.
            int[] symbologies = new int[(int) symbologiesArray.getLength()];
            for (int i = 0; i < symbologies.length; i++)
            {
                symbologies[i] = symbologiesArray.getObjectAt( i ).getAsInt();
            }

            FREObject crop = options.getProperty( "scanCropRect" );
            int x = crop.getProperty( "x" ).getAsInt();
            int y = crop.getProperty( "y" ).getAsInt();
            // Rect takes right and bottom edges, not a size. For example, x 10, y 20, width 100
            // and height 50 give Rect(10, 20, 110, 70).
            Rect scanCropRect = new Rect( x, y, x + crop.getProperty( "width" ).getAsInt(), y + crop.getProperty( "height" ).getAsInt() );

            Bitmap overlay = null;
            // The overlay is optional: a missing or null second argument leaves it null.
            if (args.length > 1 && args[1] != null)
            {
                overlay = FREImageUtils.bitmapDataToBitmap( (FREBitmapData) args[1] );
            }

            Boolean success = ((ScannerContext) context).startScan(
                    options.getProperty( "singleResult" ).getAsBool(),
                    options.getProperty( "heading" ).getAsString(),
                    options.getProperty( "message" ).getAsString(),
                    options.getProperty( "cancelLabel" ).getAsString(),
                    options.getProperty( "textColour" ).getAsInt(),
                    options.getProperty( "backgroundColour" ).getAsInt(),
                    symbologies,
                    options.getProperty( "x_density" ).getAsInt(),
                    options.getProperty( "y_density" ).getAsInt(),
                    scanCropRect,
                    options.getProperty( "camera" ).getAsString(),
                    options.getProperty( "torchMode" ).getAsString(),
                    overlay );
            result = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }
        return result;
    }

}
