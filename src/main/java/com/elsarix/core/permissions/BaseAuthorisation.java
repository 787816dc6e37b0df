/*
 * Checks, explains and requests runtime permissions against the activity that the extension
 * context returns at call time. The answer to a request goes to that activity, tagged with
 * REQUEST_CODE.
 */
package com.elsarix.core.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.elsarix.core.utils.IExtensionContext;

/**
 * Runtime permissions over the extension context's activity; each extension's Authorisation
 * extends it.
 */
public class BaseAuthorisation
{
    /**
     * Passed with every request, so the activity's permission result can be matched to the
     * requests made here.
     */
    public static final int REQUEST_CODE = 0x4E21;

    protected IExtensionContext _extContext;


    public BaseAuthorisation( IExtensionContext extContext )
    {
        _extContext = extContext;
    }


    /**
     * True only when every permission is granted. The loop stops at the first one that isn't, and
     * an empty array gives true.
     */
    public boolean hasPermissions( String[] permissions )
    {
        Activity activity = _extContext.getActivity();
        for (String permission : permissions)
        {
            if (activity.checkSelfPermission( permission ) != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
        }
        return true;
    }


    /**
     * True as soon as one permission wants a rationale shown; an empty array gives false.
     */
    public boolean shouldExplainPermissions( String[] permissions )
    {
        Activity activity = _extContext.getActivity();
        for (String permission : permissions)
        {
            if (activity.shouldShowRequestPermissionRationale( permission ))
            {
                return true;
            }
        }
        return false;
    }


    /**
     * Asks for the permissions; the answer comes to the activity.
     */
    public boolean requestPermissions( String[] permissions )
    {
        _extContext.getActivity().requestPermissions( permissions, REQUEST_CODE );
        // Returns true once the request is made, since the grant itself is not known at this
        // point.
        return true;
    }
}
