/*
 * Copies AIR bitmap data into an Android Bitmap. The data is held acquired only for the copy and
 * released in finally, so a failed read still releases it.
 */
package com.elsarix.core.utils;

import android.graphics.Bitmap;

import com.adobe.fre.FREBitmapData;

import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class FREImageUtils
{
    /**
     * An ARGB_8888 Bitmap with the pixels of the bitmap data, which AIR keeps as ARGB ints in
     * little-endian order.
     */
    public static Bitmap bitmapDataToBitmap( FREBitmapData bitmapData ) throws Exception
    {
        bitmapData.acquire();
        try
        {
            int width = bitmapData.getWidth();
            int height = bitmapData.getHeight();
            // The duplicate has its own position, so reading all the ints leaves the shared
            // buffer's position untouched.
            IntBuffer bits = bitmapData.getBits().duplicate().order( ByteOrder.LITTLE_ENDIAN ).asIntBuffer();
            // One int per pixel; if the buffer holds fewer, get throws and the finally block still
            // releases the data.
            int[] pixels = new int[width * height];
            bits.get( pixels );
            if (!bitmapData.hasAlpha())
            {
                for (int i = 0; i < pixels.length; i++)
                {
                    // With no alpha, the top byte is forced to 0xFF so each pixel is opaque
                    // whatever that byte held.
                    pixels[i] |= 0xFF000000;
                }
            }
            return Bitmap.createBitmap( pixels, width, height, Bitmap.Config.ARGB_8888 );
        }
        finally
        {
            bitmapData.release();
        }
    }
}
