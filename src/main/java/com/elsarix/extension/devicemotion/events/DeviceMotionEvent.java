/*
 * Names the device-motion event types and turns orientation arrays into semicolon-delimited text
 * payloads. Each formatter uses Locale.UK, so every number prints with a dot as decimal separator
 * and six fractional digits (%f), whatever the device locale is.
 */
package com.elsarix.extension.devicemotion.events;

import java.util.Locale;

public class DeviceMotionEvent
{
    public  static final        String      DELIM               = ";";

    public  static final        String      UPDATE_QUATERNION   = "devicemotion:update:quaternion";
    public  static final        String      UPDATE_EULER        = "devicemotion:update:euler";
    public  static final        String      UPDATE_ROTATIONMATRIX   = "devicemotion:update:rotationmatrix";

    public  static final        String      ALREADY_REGISTERED  = "devicemotion:already:registered";




    public static String formatQuaternionForEvent( float[] q )
    {
        // Reads exactly indices 0 to 3, so a shorter array throws ArrayIndexOutOfBoundsException.
        // Example: {1,0,0,0} gives "1.000000;0.000000;0.000000;0.000000".
        String str = String.format( Locale.UK,
            "%f%s%f%s%f%s%f",
            q[0], DELIM,
            q[1], DELIM,
            q[2], DELIM,
            q[3]
            );
        return str;
    }


    public static String formatEulerForEvent( float[] euler )
    {
        String str = String.format( Locale.UK,
            "%f%s%f%s%f",
            euler[0], DELIM,
            euler[1], DELIM,
            euler[2]
        );
        return str;
    }


    /**
     * All of the matrix's values in order, joined the same way.
     */
    public static String formatRotationMatrixForEvent( float[] R )
    {
        StringBuilder str = new StringBuilder();
        // The delimiter is only put before elements after the first, so an empty array gives an
        // empty string and a nine-element matrix gives eight delimiters.
        for (int i = 0; i < R.length; i++)
        {
            str.append( (i == 0) ? "" : DELIM ).append( String.format( Locale.UK, "%f", R[i] ) );
        }
        return str.toString();
    }


}
