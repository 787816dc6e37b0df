package com.elsarix.extension.nativemaps.controller;

/**
 * The map's rectangle in the activity's content, in pixels.
 */
public class MapViewport
{
	public int	width;
	public int	height;
	public int	x;
	public int	y;

	@Override
	public String toString()
	{
		return String.format( "[%d, %d, %d, %d]", x, y, width, height );
	}
}
