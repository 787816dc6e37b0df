/*
 * Wraps a BaseAuthorisation built on the scanner context to check, describe and request the one
 * camera permission. It also exposes the decoder's name and version as constants. After dispose
 * the authorisation is null, so any permission call then throws a NullPointerException.
 */
package com.elsarix.extension.scanner;

import android.Manifest;

import com.elsarix.core.permissions.BaseAuthorisation;

/**
 * The camera permission that scanning needs, and the decoder in use.
 */
public class ScannerController
{
    public static final String      ALGORITHM           = "zxing";
    public static final String      ALGORITHM_VERSION   = "3.5.4";

    private static final String[]   PERMISSIONS         = { Manifest.permission.CAMERA };

    private BaseAuthorisation       _auth;


    public ScannerController( ScannerContext context )
    {
        _auth = new BaseAuthorisation( context );
    }


    public boolean hasAccess()
    {
        return _auth.hasPermissions( PERMISSIONS );
    }


    /**
     * 'authorised', 'should_explain' (not authorised, explain and ask again) or 'not_determined'.
     */
    public String authorisationStatus()
    {
        // The order matters: a granted permission wins, then the explain case, and anything else
        // is reported as not determined.
        return _auth.hasPermissions( PERMISSIONS ) ? "authorised"
                : _auth.shouldExplainPermissions( PERMISSIONS ) ? "should_explain"
                : "not_determined";
    }


    public boolean requestAccess()
    {
        return _auth.requestPermissions( PERMISSIONS );
    }


    public void dispose()
    {
        _auth = null;
    }
}
