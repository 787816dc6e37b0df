/*
 * Reads eleven boolean flags from the single options object in args[0] and copies them into a new
 * MapOptions. It then passes that object to the context's controller in one setMapOptions call.
 * The boolean sent back to script is that call's result, or false when c.v is false.
 */
package com.elsarix.extension.nativemaps.functions.mapview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.controller.MapOptions;
import com.elsarix.extension.nativemaps.utils.Errors;

public class SetMapOptionsFunction implements FREFunction
{
    @Override
    @SuppressWarnings( "unused" )
    public FREObject call( FREContext context, FREObject[] args )
    {
        NativeMapsContext c = null;
        FREObject result = null;
        try
        {
            c = (NativeMapsContext)context;
            // Starts false, so when c.v is false nothing is read from args and the caller gets
            // false.
            boolean b = false;
            if (c.v)
            {
                MapOptions o = new MapOptions();

                // If any of these reads throws, for example on a null args[0], setMapOptions is
                // never called and result stays null.
                o.trafficEnabled = args[0].getProperty( "trafficEnabled" ).getAsBool();
                o.compassEnabled = args[0].getProperty( "compassEnabled" ).getAsBool();
                o.myLocationButtonEnabled = args[0].getProperty( "myLocationButtonEnabled" ).getAsBool();
                o.rotateGesturesEnabled = args[0].getProperty( "rotateGesturesEnabled" ).getAsBool();
                o.scrollGesturesEnabled = args[0].getProperty( "scrollGesturesEnabled" ).getAsBool();
                o.tiltGesturesEnabled = args[0].getProperty( "tiltGesturesEnabled" ).getAsBool();
                o.zoomGesturesEnabled = args[0].getProperty( "zoomGesturesEnabled" ).getAsBool();
                o.zoomControlsEnabled = args[0].getProperty( "zoomControlsEnabled" ).getAsBool();
                o.indoorEnabled = args[0].getProperty( "indoorEnabled" ).getAsBool();
                // The script property is named showBuildings while the field is buildingsEnabled,
                // so renaming either side must keep this pairing.
                o.buildingsEnabled = args[0].getProperty( "showBuildings" ).getAsBool();
                o.mapToolbarEnabled = args[0].getProperty( "mapToolbarEnabled" ).getAsBool();

                b = c.controller().setMapOptions(o);
            }
            result = FREObject.newObject( b );
        }
        catch (Exception e)
        {
            // Exceptions go to Errors.handleException and are not rethrown, so the caller sees a
            // null return instead of a boolean.
            Errors.handleException( e );
        }
        return result;
    }

}
