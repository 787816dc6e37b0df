/*
 * Downloads one URL to a local file on a background thread, reporting percent progress and
 * returning an error message, or null on success. doInBackground unpacks the three string
 * arguments and hands them to download. download opens the connection through connect, rejects any
 * non-200 reply, then streams the body in 4096-byte chunks while checking for cancellation. Every
 * failure becomes a message rather than an exception, and the streams and connection are closed in
 * finally before a partial file is removed.
 */
package com.elsarix.extension.pdfreader.pdfview.tasks;

import android.os.AsyncTask;

import com.elsarix.extension.pdfreader.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLHandshakeException;

public class DownloadTask
        extends AsyncTask<String, Integer, String>
{
    public static final String TAG = DownloadTask.class.getSimpleName();

    //
    // Overrides
    //

    @Override
    protected String doInBackground (String... string)
    {
        Logger.d( TAG, "doInBackground( %s )", string[0] );

        String err = null;
        try
        {
            URL url = new URL( string[0] );
            // Arguments are positional: URL, destination path, then cache policy. A malformed URL
            // makes the URL constructor throw, and the catch below returns its message.
            String localFile = string[1];
            String cachePolicy = string[2];
            err = download( url, localFile, cachePolicy );
        }
        catch (Exception e)
        {
            err = e.getLocalizedMessage();
            e.printStackTrace();
        }
        return err;
    }


    private String download (URL url, String localFile, String cachePolicy)
    {
        return this.download( url, localFile, cachePolicy, false );
    }


    private String download (URL url, String localFile, String cachePolicy, boolean disableSecurity)
    {
        String     err             = null;
        InputStream input          = null;
        OutputStream output        = null;
        HttpURLConnection connection = null;
        try
        {
            try
            {
                connection = connect( url, cachePolicy );
            }
            catch (SSLHandshakeException e)
            {
                e.printStackTrace();
                // Rethrown so the outer catch records its message as the result.
                throw e;
            }

            // expect HTTP 200 OK, so we don't mistakenly save error report
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                err = "Server returned HTTP " + connection.getResponseCode()
                                + " " + connection.getResponseMessage();
                // Returning here still runs finally, but no output stream exists yet, so no file
                // is created or deleted.
                return err;
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            output = new FileOutputStream( localFile );

            byte data[] = new byte[4096];
            long total  = 0;
            int  count;
            while ((count = input.read( data )) != -1)
            {
                // Checked after each read, so a cancel stops the loop within one chunk, and the
                // err set here makes the file be deleted below.
                if (isCancelled())
                {
                    err = "Cancelled";
                    break;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                {
                    // total is a long, so total * 100 cannot overflow for large files; for
                    // example, 2048 of 8192 bytes gives 25.
                    publishProgress( (int) (total * 100 / fileLength) );
                }
                output.write( data, 0, count );
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            err = e.getLocalizedMessage();
        }
        finally
        {
            try
            {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            }
            catch (IOException ignored)
            {
            }

            if (connection != null)
                connection.disconnect();
        }
        // A file that did not download whole is not kept, so the cache never offers it.
        if (err != null && output != null) new File( localFile ).delete();
        return err;
    }

    private HttpURLConnection connect (URL url, String cachePolicy) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        // Any policy other than "never" turns caching on, and a null policy throws here, which
        // download reports as its error.
        if (cachePolicy.equals( "never" ))
        {
            connection.setUseCaches( false );
            connection.setDefaultUseCaches( false );
            // These request headers add an explicit no-cache request on top of disabling the
            // connection's own cache.
            connection.setRequestProperty( "Pragma", "no-cache" );
            connection.setRequestProperty( "Expires", "0" );
        }
        else
        {
            connection.setUseCaches( true );
            connection.setDefaultUseCaches( true );
        }

        connection.connect();
        return connection;
    }



}
