package com.elsarix.extension.location.geofences;

import com.elsarix.core.utils.IExtensionContext;

/**
 * Made with the extension context and disposed with the controller; the controller calls nothing
 * else of it.
 */
public class GeofenceController
{
    private IExtensionContext _extContext;


    public GeofenceController( IExtensionContext extContext )
    {
        _extContext = extContext;
    }


    public void dispose()
    {
        _extContext = null;
    }
}
