/*
 * Builds the event name and JSON payload for accuracy changes, wrapping the integer as an object
 * with one "accuracy" key.
 */
package com.elsarix.extension.devicemotion.events;

import org.json.JSONObject;

public class AccuracyEvent
{
    public  static final        String      CHANGED             = "accuracy:changed";



    public static String formatAccuracyForEvent( int accuracy )
    {
        // Returned as-is if building the JSON throws.
        String data = "{}";
        try
        {
            JSONObject o = new JSONObject();
            o.put( "accuracy", accuracy );
            data = o.toString();
        }
        catch (Exception e) {}
        return data;
    }

}
