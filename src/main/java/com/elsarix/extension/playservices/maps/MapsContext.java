/*
 * An AIR context that exposes no native functions. getFunctions returns a new empty map on each
 * call, and dispose does nothing.
 */
package com.elsarix.extension.playservices.maps;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class MapsContext
        extends FREContext
{

    @Override
    public Map<String, FREFunction> getFunctions()
    {
        return new HashMap<String, FREFunction>();
    }


    @Override
    public void dispose()
    {
    }

}
