/*
 * A plain holder for a marker's id, bitmap, pixel offset and scale, with public fields and no
 * behaviour of its own.
 */
package com.elsarix.extension.nativemaps.controller.overlays;

import android.graphics.Bitmap;
import android.graphics.Point;

public class MapMarkerIcon 
{
	public final static String TAG = MapMarkerIcon.class.getSimpleName();

	//
	//	MEMBERS
	//
	public String 	id;
	public Bitmap 	image		= null;
	public Point	centerOffset;
	public double 	pixelScale;

}
