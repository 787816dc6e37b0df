package com.elsarix.core.utils;

public class Resources
{
    public static boolean hasResource( String packageName, String type, String name )
    {
        return getResourceIdByName( packageName, type, name ) != 0;
    }


    /**
     * The id in that package's R class, by type and name; 0 when there is none.
     */
    public static int getResourceIdByName( String packageName, String type, String name )
    {
        if (name == null)
        {
            return 0;
        }
        try
        {
            return Class.forName( packageName + ".R$" + type ).getField( name ).getInt( null );
        }
        catch (Exception e)
        {
            return 0;
        }
    }
}
