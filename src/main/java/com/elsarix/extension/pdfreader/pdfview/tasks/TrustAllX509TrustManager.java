package com.elsarix.extension.pdfreader.pdfview.tasks;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Accepts every certificate: DownloadTask's fallback for devices older than Lollipop, whose
 * certificate stores fail the handshake.
 */
public class TrustAllX509TrustManager implements X509TrustManager
{
    @Override
    public void checkClientTrusted( X509Certificate[] chain, String authType )
    {
    }

    @Override
    public void checkServerTrusted( X509Certificate[] chain, String authType )
    {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        return new X509Certificate[0];
    }
}
