/*
 * A plain holder of on/off switches for the map's controls, gestures and layers. Every flag is
 * false until the caller sets it.
 */
package com.elsarix.extension.nativemaps.controller;

public class MapOptions
{
	public boolean	trafficEnabled;
	public boolean	compassEnabled;
	public boolean	myLocationButtonEnabled;
	public boolean	rotateGesturesEnabled;
	public boolean	scrollGesturesEnabled;
	public boolean	tiltGesturesEnabled;
	public boolean	zoomGesturesEnabled;
	public boolean	zoomControlsEnabled;
	public boolean	indoorEnabled;
	public boolean	buildingsEnabled;
	public boolean	mapToolbarEnabled;
}
