/*
 * Reads the script named by the script system property, falling back to examples/playservices.txt,
 * and keeps the last created context and a sorted copy of its function table for the lines after
 * it. After every line except blanks and comments it idles the main looper once, so work a call
 * posted runs before the next line. toArgs wraps the line's text in brackets and parses it with
 * org.json, and toFREObject maps each parsed value onto FRE types recursively.
 */
package com.elsarix.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adobe.air.AppEntry;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Plays AIR's part for one extension: starts the host activity, loads the FREExtension that the
 * script names, makes its context and calls its functions line by line, printing each result and
 * every status event. Run: mvn -B test -Dtest=AirHostExample -Dscript=examples/NAME.txt
 *
 * Script lines: "extension CLASS [contextType]"; "NAME ARGS" calls a function with ARGS read as
 * the items of a JSON array (an object {"bitmapData":[width,height]} passes bitmap data);
 * "wait MS" lets the main looper and background work run; "#" starts a comment.
 */
@RunWith( RobolectricTestRunner.class )
public class AirHostExample
{
    @Test
    public void run() throws Exception
    {
        // Builds the host activity first so extensions have an activity to work with.
        Robolectric.buildActivity( AppEntry.class ).setup();
        // Prints every status event from any context as it is dispatched.
        FREContext.statusEventListener = ( context, code, level ) -> System.out.println( "event  " + code + "  " + level );

        FREContext context = null;
        Map<String, FREFunction> functions = null;
        for (String line : Files.readAllLines( Paths.get( System.getProperty( "script", "examples/playservices.txt" ) ) ))
        {
            // Splits at the first run of whitespace, so the argument text after the name stays
            // whole, commas and spaces included.
            String[] parts = line.trim().split( "\\s+", 2 );
            String rest = parts.length > 1 ? parts[1] : "";
            // A blank or whitespace-only line splits into a single empty string, so it is skipped
            // like a comment.
            if (parts[0].isEmpty() || parts[0].startsWith( "#" ))
            {
                continue;
            }
            if (parts[0].equals( "extension" ))
            {
                String[] names = rest.split( "\\s+" );
                // Loads the named class through its no-argument constructor. initialize runs
                // before createContext, and an omitted context type passes "".
                FREExtension extension = (FREExtension) Class.forName( names[0] ).getDeclaredConstructor().newInstance();
                extension.initialize();
                context = extension.createContext( names.length > 1 ? names[1] : "" );
                // The TreeMap keeps the function names sorted for the printout.
                functions = new TreeMap<String, FREFunction>( context.getFunctions() );
                System.out.println( "context  " + context.getClass().getName() + "  functions " + functions.keySet() );
            }
            else if (parts[0].equals( "wait" ))
            {
                // Idles and sleeps in 10 ms steps until the time is up, so main-thread work posted
                // by background tasks can run.
                long end = System.currentTimeMillis() + Long.parseLong( rest );
                while (System.currentTimeMillis() < end)
                {
                    shadowOf( Looper.getMainLooper() ).idle();
                    Thread.sleep( 10 );
                }
            }
            else
            {
                // Call lines need an earlier extension line, and the name must be one of that
                // context's functions.
                FREObject result = functions.get( parts[0] ).call( context, toArgs( rest ) );
                System.out.println( "call   " + parts[0] + "(" + rest + ") -> " + result );
            }
            shadowOf( Looper.getMainLooper() ).idle();
        }
    }


    /**
     * The arguments that a script line gives: the items of a JSON array.
     */
    public static FREObject[] toArgs( String items ) throws Exception
    {
        // Wrapping in brackets turns "1, \"a\"" into a two-item array. An empty rest gives no
        // arguments.
        JSONArray json = new JSONArray( "[" + items + "]" );
        FREObject[] args = new FREObject[json.length()];
        for (int i = 0; i < args.length; i++)
        {
            args[i] = toFREObject( json.get( i ) );
        }
        return args;
    }


    static FREObject toFREObject( Object value ) throws Exception
    {
        if (value instanceof JSONArray)
        {
            JSONArray array = (JSONArray) value;
            // Nested arrays become FREArrays, converted item by item.
            FREArray result = FREArray.newArray( array.length() );
            for (int i = 0; i < array.length(); i++)
            {
                result.setObjectAt( i, toFREObject( array.get( i ) ) );
            }
            return result;
        }
        if (value instanceof JSONObject)
        {
            JSONObject object = (JSONObject) value;
            // An object with a bitmapData key becomes transparent bitmap data of the given width
            // and height, filled with 0. Its other keys are ignored.
            if (object.has( "bitmapData" ))
            {
                JSONArray size = object.getJSONArray( "bitmapData" );
                return FREBitmapData.newBitmapData( size.getInt( 0 ), size.getInt( 1 ), true, 0 );
            }
            // Any other object becomes a plain Object with each key set as a property.
            FREObject result = FREObject.newObject( "Object", null );
            for (Iterator<String> keys = object.keys(); keys.hasNext(); )
            {
                String key = keys.next();
                result.setProperty( key, toFREObject( object.get( key ) ) );
            }
            return result;
        }
        if (value instanceof Integer || value instanceof Long)
        {
            // Long values are narrowed with intValue, so values beyond the int range wrap.
            return FREObject.newObject( ((Number) value).intValue() );
        }
        if (value instanceof Number)
        {
            // Other numbers, such as decimals, become doubles.
            return FREObject.newObject( ((Number) value).doubleValue() );
        }
        if (value instanceof Boolean)
        {
            return FREObject.newObject( (Boolean) value );
        }
        // JSON null becomes a null argument. Anything else, strings included, is passed as its
        // text.
        return (value == JSONObject.NULL) ? null : FREObject.newObject( value.toString() );
    }
}
