/*
 * Stand-in for the Adobe AIR runtime, which cannot be had here: only the members that the
 * extensions call, plus what the host example needs to play AIR's part.
 */
package com.adobe.fre;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * ActionScript BitmapData: 32-bit pixels, each stored as the bytes B, G, R, A (an ARGB int in
 * little-endian order), rows top to bottom, not premultiplied.
 */
public class FREBitmapData extends FREObject
{
    private final int           _width;
    private final int           _height;
    private final boolean       _transparent;
    private final ByteBuffer    _bits;
    private boolean             _acquired;


    protected FREBitmapData( int width, int height, boolean transparent, int fillColour )
    {
        super( FREBitmapData.class );
        _width = width;
        _height = height;
        _transparent = transparent;
        _bits = ByteBuffer.allocate( width * height * 4 ).order( ByteOrder.LITTLE_ENDIAN );
        for (int i = 0; i < width * height; i++)
        {
            _bits.putInt( transparent ? fillColour : (fillColour | 0xFF000000) );
        }
        _bits.rewind();
    }


    public static FREBitmapData newBitmapData( int width, int height, boolean transparent, int fillColour ) throws FREWrongThreadException
    {
        return new FREBitmapData( width, height, transparent, fillColour );
    }


    public void acquire() throws FREWrongThreadException
    {
        _acquired = true;
    }

    public void release() throws FREWrongThreadException
    {
        _acquired = false;
    }

    public int getWidth() throws FREWrongThreadException
    {
        return _width;
    }

    public int getHeight() throws FREWrongThreadException
    {
        return _height;
    }

    public boolean hasAlpha() throws FREWrongThreadException
    {
        return _transparent;
    }

    /**
     * The pixels, only while acquired.
     */
    public ByteBuffer getBits() throws FREWrongThreadException
    {
        if (!_acquired)
        {
            throw new IllegalStateException( "BitmapData not acquired" );
        }
        return _bits;
    }

    @Override
    public String toString()
    {
        return "BitmapData(" + _width + "x" + _height + ")";
    }
}
