/*
 * Reads a polygon description from script, including its outline, fill colour and any holes, into
 * a Polygon and hands it to the map fragment's addPolygon. It returns the id that addPolygon gives
 * back. fromFREObject does the reading and calls itself once per hole, and isClockwise decides
 * whether a hole's points are reversed before the hole is attached. When c.v is false nothing is
 * added and null is returned.
 */
package com.elsarix.extension.nativemaps.functions.mapview.overlays;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativemaps.NativeMapsContext;
import com.elsarix.extension.nativemaps.controller.NativeMapsController;
import com.elsarix.extension.nativemaps.controller.overlays.Polygon;
import com.elsarix.extension.nativemaps.utils.Errors;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;

public class AddPolygonFunction implements FREFunction
{
	@Override
    @SuppressWarnings( "unused" )
	public FREObject call( FREContext context, FREObject[] args )
	{
        NativeMapsContext c = null;
        FREObject result = null;
		try
		{
            c = (NativeMapsContext) context;
		    if (c.v)
            {
                Polygon polygon = fromFREObject(args[1]);
                // The id is set after fromFREObject returns, so only the outer polygon receives
                // it, and holes keep whatever id a new Polygon starts with.
                polygon.id = args[0].getAsInt();
                int id = NativeMapsController.getMapFragment().addPolygon(polygon);
                result = FREObject.newObject( id );
            }
		}
		catch (Exception e) 
		{
			Errors.handleException( e );
		}
		return result;
	}

    /**
     * Throws on the first bad outer property, and that aborts the whole polygon.
     */
    public Polygon fromFREObject(FREObject polygonObject) throws Exception
    {
        Polygon polygon = new Polygon();
        polygon.colour  = polygonObject.getProperty( "colour" ).getAsInt();
        polygon.width = polygonObject.getProperty( "width" ).getAsDouble();
        polygon.zIndex = polygonObject.getProperty( "zIndex" ).getAsDouble();
        polygon.visible = polygonObject.getProperty( "visible" ).getAsBool();
        polygon.geodesic = polygonObject.getProperty( "geodesic" ).getAsBool();
        polygon.encodedPath = polygonObject.getProperty("encodedPath").getAsString();


        polygon.points = new ArrayList<>();
        // Points are read only when encodedPath is empty, so with a non-empty encoded path the
        // points list stays empty and the encoded form is what is passed on.
        if (polygon.encodedPath.length() == 0)
        {
            FREArray points = (FREArray)polygonObject.getProperty("points");
            for (int i = 0, n = (int)points.getLength(); i < n; ++i)
            {
                FREObject point = points.getObjectAt(i);
                double lat = point.getProperty("lat").getAsDouble();
                double lon = point.getProperty("lon").getAsDouble();
                polygon.points.add(new LatLng(lat,lon));
            }
        }

        // Because fromFREObject is reused for holes, each hole object must carry every property
        // read here, fillColour included, or that hole throws and is skipped.
        polygon.fillColour = polygonObject.getProperty("fillColour").getAsInt();

        FREArray holes = (FREArray)polygonObject.getProperty("holes");
        if (holes != null)
        {
            // Each hole is read in its own try, so a bad hole is skipped without failing the
            // polygon. A hole given only by encodedPath has no points, so isClockwise throws and
            // that hole is skipped, with the error logged.
            for (int i = 0, n = (int)holes.getLength(); i < n; ++i)
            {
                try
                {
                    // The recursion means a hole's own holes property is read as well and attached
                    // to that hole.
                    Polygon h = fromFREObject(holes.getObjectAt(i));
                    if ( isClockwise(h.points) )
                    {
                        // Holes found clockwise are reversed in place, so every stored hole ends
                        // with the opposite winding to the one isClockwise reports as clockwise.
                        Collections.reverse( h.points );
                    }
                    polygon.holes.add( h );
                }
                catch (Exception e)
                {
                    Errors.handleException( e );
                }
            }
        }

        return polygon;
    }

    /**
     * Sums (lat1 - lat2) * (lon1 + lon2) over every edge and treats a sum of zero or less as
     * clockwise.
     */
    public boolean isClockwise(ArrayList<LatLng> region)
    {
        double aux = 0;
        int i1,i2;

        // Starting p2 at the last point makes the first edge run from the last point to the first,
        // which closes the ring.
        i2 = region.size() - 1;
        LatLng p2 = region.get(i2);
        for (i1 = 0; i1 < region.size(); ++i1)
        {
            LatLng p1 = region.get(i1);
            // For lat,lon points (0,0), (0,1), (1,1), (1,0), only the edge from (0,1) to (1,1)
            // contributes: (1 - 0) * (1 + 1) = 2, so the result is false, while the reversed order
            // gives -2 and true.
            aux += (p1.latitude - p2.latitude) * (p1.longitude + p2.longitude);
            p2 = p1;
        }

        // A degenerate ring whose sum is exactly zero, such as collinear points, counts as
        // clockwise and so is reversed.
        return aux <= 0;
    }

}
