/*
 * Logs extension exceptions under one tag, and finds AIR's drawing surface by searching the
 * activity's content view tree.
 */
package com.elsarix.core.utils;

import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.fre.FREContext;

public class FREUtils
{
    public static final String TAG = FREUtils.class.getSimpleName();


    /**
     * Accepts a null context and logs "no context" for it, so callers can pass a static context
     * that dispose has cleared.
     */
    public static void handleException( FREContext context, Exception e )
    {
        Log.e( TAG, "Exception in " + (context == null ? "no context" : context.getClass().getSimpleName()), e );
    }


    /**
     * The AIR stage: the first SurfaceView in the content of the context's activity, or null.
     */
    public static View getAIRWindowSurfaceView( FREContext context )
    {
        return findSurfaceView( context.getActivity().findViewById( android.R.id.content ) );
    }


    /**
     * Searches depth first: a view is tested before its children, children go in index order, and
     * the first SurfaceView found is returned. A null view gives null.
     */
    private static View findSurfaceView( View view )
    {
        if (view instanceof SurfaceView)
        {
            return view;
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                View found = findSurfaceView( group.getChildAt( i ) );
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }
}
