package com.elsarix.core.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileProviderUtils
{
    /**
     * The authority of the FileProvider that the manifest declares: the app's package name with
     * this suffix.
     */
    public static final String AUTHORITY_SUFFIX = ".elsarix.fileprovider";


    /**
     * Copies the file into the provider's folder and returns a content Uri for the copy, which
     * another app may read when granted; null if the copy fails.
     */
    public static Uri copyFileToProvider( Context context, String path )
    {
        try
        {
            File source = new File( path );
            File dir = new File( context.getCacheDir(), "elsarix_files" );
            dir.mkdirs();
            File copy = new File( dir, source.getName() );
            Files.copy( source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING );
            return FileProvider.getUriForFile( context, context.getPackageName() + AUTHORITY_SUFFIX, copy );
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
