package com.elsarix.extension.location.location;

import com.elsarix.core.utils.IExtensionContext;

/**
 * Made with the extension context and disposed with the controller; the controller calls nothing
 * else of it.
 */
public class LocationUtils
{
    private IExtensionContext _extContext;


    public LocationUtils( IExtensionContext extContext )
    {
        _extContext = extContext;
    }


    public void dispose()
    {
        _extContext = null;
    }
}
