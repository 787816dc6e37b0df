/*
 * Stand-in for the Adobe AIR runtime, which cannot be had here: only the members that the
 * extensions call, plus what the host example needs to play AIR's part.
 */
package com.adobe.fre;

import java.util.ArrayList;

public class FREArray extends FREObject
{
    private final ArrayList<FREObject> _elements = new ArrayList<FREObject>();


    protected FREArray()
    {
        super( FREArray.class );
    }


    public static FREArray newArray( int numElements ) throws FREWrongThreadException
    {
        FREArray array = new FREArray();
        for (int i = 0; i < numElements; i++)
        {
            array._elements.add( null );
        }
        return array;
    }


    public long getLength() throws FREWrongThreadException
    {
        return _elements.size();
    }

    public FREObject getObjectAt( long index ) throws FREWrongThreadException
    {
        return _elements.get( (int) index );
    }

    public void setObjectAt( long index, FREObject value ) throws FREWrongThreadException
    {
        while (_elements.size() <= index)
        {
            _elements.add( null );
        }
        _elements.set( (int) index, value );
    }

    @Override
    public String toString()
    {
        return _elements.toString();
    }
}
