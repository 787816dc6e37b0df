/*
 * Robolectric tests of the core helpers on an AppEntry host activity. They cover how a
 * MapsExtension context is made and disposed, how BitmapData becomes a Bitmap, resource lookup by
 * name, and how the AIR stage's SurfaceView is located.
 */
package com.elsarix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.adobe.air.AppEntry;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.elsarix.core.utils.FREImageUtils;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.core.utils.Resources;
import com.elsarix.extension.playservices.maps.MapsExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

@RunWith( RobolectricTestRunner.class )
public class CoreTest
{
    @Test
    public void mapsExtensionMakesAnEmptyContextThatItDisposes()
    {
        // The AppEntry activity is set up before the extension builds its context.
        Robolectric.buildActivity( AppEntry.class ).setup();
        MapsExtension extension = new MapsExtension();
        FREContext context = extension.createContext( "" );
        assertSame( context, MapsExtension.context );
        // The maps context registers no functions.
        assertTrue( context.getFunctions().isEmpty() );
        extension.dispose();
        // dispose clears the static context again.
        assertEquals( null, MapsExtension.context );
    }


    @Test
    public void bitmapDataKeepsColoursAndAlphaOnlyWhenTransparent() throws Exception
    {
        // A 2x1 transparent BitmapData, every pixel filled with ARGB 0x80FF0000.
        FREBitmapData data = FREBitmapData.newBitmapData( 2, 1, true, 0x80FF0000 );
        // getBits is only valid between acquire and release.
        data.acquire();
        ByteBuffer bits = data.getBits();
        // Bytes 4 to 7 are the second pixel. Written as 30 20 10 00, they read back as 0x00102030,
        // so memory holds each pixel as B, G, R, A.
        bits.put( 4, (byte) 0x30 ).put( 5, (byte) 0x20 ).put( 6, (byte) 0x10 ).put( 7, (byte) 0x00 );
        data.release();

        Bitmap bitmap = FREImageUtils.bitmapDataToBitmap( data );
        assertEquals( 0x80FF0000, bitmap.getPixel( 0, 0 ) );
        // A transparent source keeps alpha 0 instead of having it forced opaque.
        assertEquals( 0x00102030, bitmap.getPixel( 1, 0 ) );

        // A non-transparent source gets alpha 0xFF, so 0x000000FF reads back as 0xFF0000FF.
        Bitmap opaque = FREImageUtils.bitmapDataToBitmap( FREBitmapData.newBitmapData( 1, 1, false, 0x000000FF ) );
        assertEquals( 0xFF0000FF, opaque.getPixel( 0, 0 ) );
    }


    @Test
    public void resourceLookupByName()
    {
        assertTrue( Resources.hasResource( "air.com.elsarix.host", "string", "app_name" ) );
        assertEquals( air.com.elsarix.host.R.string.app_name, Resources.getResourceIdByName( "air.com.elsarix.host", "string", "app_name" ) );
        assertFalse( Resources.hasResource( "air.com.elsarix.host", "string", "missing" ) );
        // A null name counts as absent and gives id 0 rather than an exception.
        assertFalse( Resources.hasResource( "air.com.elsarix.host", "drawable", null ) );
        assertEquals( 0, Resources.getResourceIdByName( "air.com.elsarix.host", "drawable", null ) );
    }


    @Test
    public void stageIsTheFirstSurfaceViewInTheContent()
    {
        Activity activity = Robolectric.buildActivity( AppEntry.class ).setup().get();
        ViewGroup content = activity.findViewById( android.R.id.content );
        // The stage is the first child of content's first child.
        SurfaceView stage = (SurfaceView) ((ViewGroup) content.getChildAt( 0 )).getChildAt( 0 );
        assertSame( stage, FREUtils.getAIRWindowSurfaceView( new MapsExtension().createContext( "" ) ) );
    }
}
