package com.elsarix.extension.pdfreader.pdfview.tasks;

import android.os.AsyncTask;
import android.os.Build;

import com.elsarix.extension.pdfreader.utils.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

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
                connection = connect( url, cachePolicy, false );
            }
            catch (SSLHandshakeException e)
            {
                e.printStackTrace();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    throw e;
                }
                // older devices: retry without certificate checks
                connection = connect( url, cachePolicy, true );
            }

            // expect HTTP 200 OK, so we don't mistakenly save error report
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                err = "Server returned HTTP " + connection.getResponseCode()
                                + " " + connection.getResponseMessage();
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
                if (isCancelled())
                {
                    err = "Cancelled";
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                {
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
        return err;
    }

    private HttpURLConnection connect (URL url, String cachePolicy, boolean disableSecurity) throws Exception
    {
        if (disableSecurity)
        {
            SSLContext sc = SSLContext.getInstance( "TLS" );
            sc.init( null, new TrustManager[]{new TrustAllX509TrustManager()}, new SecureRandom() );
            HttpsURLConnection.setDefaultSSLSocketFactory( sc.getSocketFactory() );
            HttpsURLConnection.setDefaultHostnameVerifier( new HostnameVerifier()
            {
                @Override
                public boolean verify (String hostname, SSLSession session)
                {
                    return true;
                }
            } );
        }

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        if (cachePolicy.equals( "never" ))
        {
            connection.setUseCaches( false );
            connection.setDefaultUseCaches( false );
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
