package com.elsarix.extension.nativemaps.controller.overlays;

import com.google.android.gms.maps.model.LatLng;

/**
 * A marker as the ActionScript side describes it; icon stays null for the default pin, which
 * takes colour.
 */
public class MapMarker
{
	public int				id;
	public int				colour;
	public String			title;
	public String			info;
	public boolean			draggable;
	public boolean			infoWindowEnabled;
	public boolean			visible				= true;
	public float			zIndex;
	public LatLng			position;
	public MapMarkerIcon	icon				= null;
}
