/*
 * Stand-in for the Adobe AIR runtime, which cannot be had here: only the members that the
 * extensions call, plus what the host example needs to play AIR's part.
 */
package com.adobe.fre;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds an int, double, boolean, String, or a bag of named properties (an ActionScript Object).
 */
public class FREObject
{
    private final Object                    _value;
    private final Map<String, FREObject>    _properties;


    protected FREObject( Object value )
    {
        _value = value;
        _properties = (value == null) ? new LinkedHashMap<String, FREObject>() : null;
    }


    public static FREObject newObject( int value ) throws FREWrongThreadException
    {
        return new FREObject( value );
    }

    public static FREObject newObject( double value ) throws FREWrongThreadException
    {
        return new FREObject( value );
    }

    public static FREObject newObject( boolean value ) throws FREWrongThreadException
    {
        return new FREObject( value );
    }

    public static FREObject newObject( String value ) throws FREWrongThreadException
    {
        return (value == null) ? null : new FREObject( value );
    }

    /**
     * An object of the given class; this stand-in makes every class a property bag.
     */
    public static FREObject newObject( String className, FREObject[] constructorArgs ) throws FREWrongThreadException
    {
        return new FREObject( null );
    }


    public int getAsInt() throws FRETypeMismatchException, FREWrongThreadException
    {
        return (Integer) as( Integer.class );
    }

    /**
     * An int reads as a double, as an ActionScript int is a Number too.
     */
    public double getAsDouble() throws FRETypeMismatchException, FREWrongThreadException
    {
        return (_value instanceof Integer) ? (Integer) _value : (Double) as( Double.class );
    }

    public boolean getAsBool() throws FRETypeMismatchException, FREWrongThreadException
    {
        return (Boolean) as( Boolean.class );
    }

    public String getAsString() throws FRETypeMismatchException, FREWrongThreadException
    {
        return (String) as( String.class );
    }


    public FREObject getProperty( String name ) throws FRETypeMismatchException, FRENoSuchNameException, FREWrongThreadException
    {
        if (!properties().containsKey( name ))
        {
            throw new FRENoSuchNameException( name );
        }
        return _properties.get( name );
    }

    public void setProperty( String name, FREObject value ) throws FRETypeMismatchException, FREWrongThreadException
    {
        properties().put( name, value );
    }


    private Map<String, FREObject> properties() throws FRETypeMismatchException
    {
        if (_properties == null)
        {
            throw new FRETypeMismatchException( "not an Object: " + _value );
        }
        return _properties;
    }

    private Object as( Class<?> type ) throws FRETypeMismatchException
    {
        if (!type.isInstance( _value ))
        {
            throw new FRETypeMismatchException( "not a " + type.getSimpleName() + ": " + (_value == null ? "Object" : _value) );
        }
        return _value;
    }

    @Override
    public String toString()
    {
        return (_value != null) ? _value.toString() : _properties.toString();
    }
}
