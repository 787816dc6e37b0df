/*
 * Reads the permissions that the app's package declares and keeps only the fine, coarse and
 * background location ones, in manifest order. It holds no state. A failed package lookup yields
 * an empty array instead of an exception.
 */
package com.elsarix.extension.location.location;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionsHelper
{
    private static final List<String> LOCATION_PERMISSIONS = Arrays.asList(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION );


    /**
     * The location permissions that the app's manifest requests; none if it can't be read.
     */
    public static String[] getPermissionsFromManifest( Activity activity )
    {
        List<String> permissions = new ArrayList<String>();
        try
        {
            String[] requested = activity.getPackageManager().getPackageInfo( activity.getPackageName(), PackageManager.GET_PERMISSIONS ).requestedPermissions;
            // requestedPermissions is null when the manifest declares none, so the loop then runs
            // over an empty array instead of throwing.
            for (String permission : (requested == null) ? new String[0] : requested)
            {
                if (LOCATION_PERMISSIONS.contains( permission ))
                {
                    permissions.add( permission );
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        return permissions.toArray( new String[0] );
    }
}
