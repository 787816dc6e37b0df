package com.elsarix.extension.nativemaps.controller.overlays;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * An outline with a fill, and holes cut out of it.
 */
public class Polygon
{
	public int					id;
	public int					colour;
	public int					fillColour;
	public double				width;
	public double				zIndex;
	public boolean				visible;
	public boolean				geodesic;
	public String				encodedPath			= "";
	public ArrayList<LatLng>	points				= new ArrayList<LatLng>();
	public ArrayList<Polygon>	holes				= new ArrayList<Polygon>();
}
