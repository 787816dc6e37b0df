/*
 * Keeps every open PDFViewController in a list and refers to them by small integer identifiers, so
 * callers hold only an int. createView hands out the lowest free identifier. The other calls look
 * up the controller and forward to it, returning false for an unknown identifier, and
 * configuration changes from the activity listener are passed to every controller.
 */
package com.elsarix.extension.pdfreader.pdfview;

import android.content.res.Configuration;
import android.graphics.Rect;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;

import java.util.ArrayList;

public class PDFViewManager extends ActivityStateListener
{

    public static final String TAG = PDFViewManager.class.getSimpleName();


    private IExtensionContext _extContext;

    /**
     * Not ordered by identifier; every lookup scans the whole list.
     */
    private ArrayList<PDFViewController> _views;


    public PDFViewManager( IExtensionContext extensionContext )
    {
        _extContext = extensionContext;

        _views = new ArrayList<>();
    }


    public boolean isPDFViewSupported()
    {
        return PDFViewController.isSupported();
    }


    public int createView( PDFViewOptions options )
    {
        PDFViewController view = new PDFViewController( _extContext );
        // create always returns true, so the new identifier is returned whatever the options are.
        view.identifier = getNewIdentifier();
        view.create( options );
        _views.add( view );
        return view.identifier;
    }


    public boolean load( int identifier )
    {
        PDFViewController view = getViewByIdentifier( identifier );
        if (view != null)
        {
            return view.load();
        }
        return false;
    }

    public boolean show( int identifier, boolean resetState )
    {
        PDFViewController view = getViewByIdentifier( identifier );
        if (view != null)
        {
            return view.show( resetState );
        }
        return false;
    }


    public boolean hide( int identifier )
    {
        PDFViewController view = getViewByIdentifier( identifier );
        if (view != null)
        {
            return view.hide();
        }
        return false;
    }


    public boolean setViewport( int identifier, Rect viewport )
    {
        PDFViewController view = getViewByIdentifier( identifier );
        if (view != null)
        {
            return view.setViewport( viewport );
        }
        return false;
    }


    public boolean dispose( int identifier )
    {
        PDFViewController view = getViewByIdentifier( identifier );
        if (view != null)
        {
            // The controller is removed before it is disposed, so its identifier is free for the
            // next createView even when dispose returns false.
            _views.remove( view );
            return view.dispose();
        }
        return false;
    }


    ///////////////////////////////////////////////////////////////
    //
    //  INTERNAL
    //
    ///////////////////////////////////////////////////////////////


    public PDFViewController getViewByIdentifier( int identifier )
    {
        // The first match is returned; identifiers do not repeat, because getNewIdentifier never
        // returns one that is in use.
        for (PDFViewController view : _views)
        {
            if (view.identifier == identifier)
            {
                return view;
            }
        }
        return null;
    }


    @Override
    public void onConfigurationChanged( Configuration configuration )
    {
        for (PDFViewController view : _views)
        {
            view.onConfigurationChanged( configuration );
        }
    }


    private int getNewIdentifier()
    {
        // Counts up from 0 until no controller holds the value, so freed identifiers are reused.
        // Example: with 0, 1 and 3 in use, 0 and 1 are taken and 2 is returned.
        int identifier = 0;

        boolean identifierFree = false;
        do
        {
            identifierFree = true;
            for (PDFViewController view : _views)
            {
                if (view.identifier == identifier)
                {
                    identifierFree = false;
                }
            }
            if (!identifierFree)
            {
                identifier++;
            }
        }
        while (!identifierFree);

        return identifier;
    }

}
