/*
 * Stand-in for the Google Maps Android API (play-services-maps), which draws only through the
 * Google Play services app that these machines lack: the members that the native maps extension
 * calls, computing from their input.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker
{
    private final List<Marker>  _overlays;
    private LatLng              _position;
    private String              _title;
    private String              _snippet;
    private boolean             _draggable;
    private boolean             _visible        = true;
    private boolean             _infoWindowShown;
    private float               _zIndex;
    private float               _anchorU;
    private float               _anchorV;
    private BitmapDescriptor    _icon;


    public Marker( MarkerOptions options, List<Marker> overlays )
    {
        _overlays = overlays;
        _position = options.position;
        _title = options.title;
        _snippet = options.snippet;
        _draggable = options.draggable;
        _zIndex = options.zIndex;
        _anchorU = options.anchorU;
        _anchorV = options.anchorV;
        _icon = options.icon;
    }

    public void remove() { _overlays.remove( this ); }

    public LatLng getPosition() { return _position; }

    public void setPosition( LatLng position ) { _position = position; }

    public void setTitle( String title ) { _title = title; }

    public void setSnippet( String snippet ) { _snippet = snippet; }

    public boolean isDraggable() { return _draggable; }

    public void setDraggable( boolean draggable ) { _draggable = draggable; }

    public boolean isVisible() { return _visible; }

    public void setVisible( boolean visible ) { _visible = visible; }

    public void setZIndex( float zIndex ) { _zIndex = zIndex; }

    public void setAnchor( float u, float v ) { _anchorU = u; _anchorV = v; }

    public float getAnchorU() { return _anchorU; }

    public float getAnchorV() { return _anchorV; }

    public BitmapDescriptor getIcon() { return _icon; }

    public void setIcon( BitmapDescriptor icon ) { _icon = icon; }

    /**
     * The info window shows the title, so a marker without one shows none.
     */
    public void showInfoWindow() { _infoWindowShown = (_title != null && _title.length() > 0); }

    public void hideInfoWindow() { _infoWindowShown = false; }

    public boolean isInfoWindowShown() { return _infoWindowShown; }
}
