/*
 * Stand-in for the Adobe AIR runtime, which cannot be had here: only the members that the
 * extensions call, plus what the host example needs to play AIR's part.
 */
package com.adobe.fre;

public class FRETypeMismatchException extends Exception
{
    public FRETypeMismatchException( String message )
    {
        super( message );
    }
}
