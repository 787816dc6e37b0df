/*
 * Builds the JSON payloads for PDF view events: an identifier alone, or an identifier with an
 * error code and a message. Both methods are static and keep no state.
 */
package com.elsarix.extension.pdfreader.events;

import org.json.JSONObject;

public class PDFViewEvent
{

    /**
     * Returns {"identifier":n}, or "{}" if building the JSON throws.
     */
    public static String formatForEvent( int identifier )
    {
        String data = "{}";
        try
        {
            JSONObject o = new JSONObject();
            o.put( "identifier", identifier );
            data = o.toString();
        }
        catch (Exception e) {}
        return data;
    }


    /**
     * Returns {"identifier":n,"code":c,"message":"..."}, or "{}" if building the JSON throws.
     */
    public static String formatForErrorEvent( int identifier, int code, String message )
    {
        String data = "{}";
        try
        {
            JSONObject o = new JSONObject();
            o.put( "identifier", identifier );
            o.put( "code", code );
            // A null message makes JSONObject.put remove the key, so the payload then has no
            // "message" field.
            o.put( "message", message );
            data = o.toString();
        }
        catch (Exception e) {}
        return data;
    }

}
