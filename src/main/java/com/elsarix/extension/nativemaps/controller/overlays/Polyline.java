package com.elsarix.extension.nativemaps.controller.overlays;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * A line through points, or through the points that a non-empty encodedPath gives.
 */
public class Polyline
{
	public int					id;
	public int					colour;
	public double				width;
	public double				zIndex;
	public boolean				visible;
	public boolean				geodesic;
	public String				encodedPath			= "";
	public ArrayList<LatLng>	points				= new ArrayList<LatLng>();
}
