/*
 * Wraps HTTP access through the MIDP Generic Connection Framework. A lazily created shared
 * instance posts the ads-flag request, and a static helper fetches a page body by GET. Both read
 * the whole response one byte at a time and close the stream and connection in a finally block.
 */
package com.dortavex.menu;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class NetworkHelper {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static NetworkHelper instance;
    private String adsUrl="http://ads.example/vAppAdsController";
    private static String lastUrl;

    public static NetworkHelper getInstance() {
        try {
            if (instance == null) {
                instance = new NetworkHelper();
            }
        } catch (Exception ex) {
        }
        return instance;
    }   
    
    /**
     * Sends a POST carrying the smAppId and RequestCode headers, reads the body to the end, and
     * returns only a response header value. getHeaderField yields null when that header is absent,
     * and the caller in AppMidlet turns that into an empty string. I/O errors propagate after
     * cleanup.
     */
    public final String fetchAdsFlag() throws IOException {
       
        HttpConnection connection = null;
        InputStream is = null;
        OutputStream os = null;
        StringBuffer response = null;
        String enabled="";
        try {
            connection = (HttpConnection) Connector.open(adsUrl);
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("smAppId",AppConfig.smId);
            connection.setRequestProperty("RequestCode","get");
            os = connection.openOutputStream();
            response = new StringBuffer();
            is = connection.openDataInputStream();
            int chr;
            while ((chr = is.read()) != -1) {
                response.append((char) chr);
            }
            enabled=connection.getHeaderField("VservAppAdsEnabled") ;
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
            if (connection != null) {
                connection.close();
            }
        }
        return enabled;
    }
    
     /**
      * Returns the body, or null when the request fails.
      */
     public static String httpGet(final String url) {
        HttpConnection connection = null;
        InputStream is = null;
        OutputStream os = null;
        StringBuffer response = null;
        try {
            // Kept in a static field shared by every call.
            lastUrl = url;
            try {
                connection = (HttpConnection) Connector.open(lastUrl);
                connection.setRequestMethod(HttpConnection.GET);
                os = connection.openOutputStream();
                response = new StringBuffer();
                is = connection.openDataInputStream();
                int chr;
                // Each byte becomes one char, so the body is not decoded with any charset.
                while ((chr = is.read()) != -1) {
                    response.append((char) chr);
                }
            } catch (Exception ex) {
                // The finally block below still closes whatever was opened before this return.
                return null;
            }
            return response.toString();
        } finally {
            // Errors while closing are ignored so they cannot replace the value being returned.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
