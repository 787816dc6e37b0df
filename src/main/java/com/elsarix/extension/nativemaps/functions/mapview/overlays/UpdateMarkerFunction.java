/*
 * Implements an AIR native function that rebuilds a marker's state from ActionScript data and
 * applies it to the map. The arguments are the marker id, an options object whose named properties
 * fill a MapMarker, and an optional icon object that is turned into a MapMarkerIcon. The filled
 * marker goes to updateMarker on the map fragment from NativeMapsController, and the call returns
 * true. When _context.v is false, nothing is read and false is returned.
 */
package com.elsarix.extension.nativemaps.functions.mapview.overlays;

import android.graphics.Point;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREImageUtils;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.controller.NativeMapsController;
import com.elsarix.extension.nativemaps.controller.overlays.MapMarker;
import com.elsarix.extension.nativemaps.controller.overlays.MapMarkerIcon;
import com.elsarix.extension.nativemaps.utils.Errors;
import com.google.android.gms.maps.model.LatLng;

public class UpdateMarkerFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        
        try
        {
            NativeMapsContext _context = (NativeMapsContext)context;
            
            boolean ok = false;
            if (_context.v)
            {
                // A missing or wrongly typed property on the options object throws out of this
                // block. In that case updateMarker is not called, and Errors.handleException
                // receives the exception while the result stays null.
                MapMarker marker = new MapMarker();
                marker.id           = args[0].getAsInt();
                marker.colour       = args[1].getProperty( "colour" ).getAsInt();
                marker.title        = args[1].getProperty( "title" ).getAsString();
                marker.info         = args[1].getProperty( "info" ).getAsString();
                marker.draggable    = args[1].getProperty( "draggable" ).getAsBool();
                marker.infoWindowEnabled    = args[1].getProperty( "infoWindowEnabled" ).getAsBool();
                marker.visible      = args[1].getProperty( "visible" ).getAsBool();
                // zIndex arrives as a double and is narrowed to float before being stored on the
                // marker.
                marker.zIndex       = (float)args[1].getProperty( "zIndex" ).getAsDouble();
                
                marker.position     = new LatLng(
                                            args[1].getProperty( "latitude" ).getAsDouble(),
                                            args[1].getProperty( "longitude" ).getAsDouble() );
                
                // The icon is parsed in its own try. If any icon property fails, the stack trace
                // is printed and the marker is still updated, with marker.icon left unassigned
                // because that assignment comes last.
                try
                {
                    if ( args.length > 2 && args[2] != null )
                    {
                        FREObject obj = args[2];
                        MapMarkerIcon markerIcon = new MapMarkerIcon();
                        markerIcon.id = obj.getProperty( "id" ).getAsString();
                        markerIcon.pixelScale = obj.getProperty( "pixelScale" ).getAsDouble();
                        markerIcon.image = FREImageUtils.bitmapDataToBitmap( 
                                (FREBitmapData)obj.getProperty( "image" ) );
                        // The int casts truncate the offset coordinates toward zero, so x 12.7
                        // becomes 12 and -3.5 becomes -3.
                        markerIcon.centerOffset = new Point(
                                (int)obj.getProperty( "centerOffset" ).getProperty( "x" ).getAsDouble(),
                                (int)obj.getProperty( "centerOffset" ).getProperty( "y" ).getAsDouble() );
                        marker.icon = markerIcon;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                NativeMapsController.getMapFragment().updateMarker( marker );
                
                ok = true;
            }
            
            result = FREObject.newObject( ok );
            
        }
        catch (Exception e)
        {
            Errors.handleException( context, e );
        }
        
        return result;
    }
}
