package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * Fetches one ad: the image from the body, the text from the AdText header.
 */
public final class AdFetcher {

    /**
     * GETs url. On 200 returns the image (element 0) and the text (element 1), otherwise null.
     */
    public static Vector fetch(String url) throws IOException {
        HttpConnection connection = (HttpConnection) Connector.open(url);
        try {
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            InputStream is = connection.openInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int chr;
            while ((chr = is.read()) != -1) {
                body.write(chr);
            }
            is.close();
            byte[] data = body.toByteArray();
            Vector ad = new Vector();
            ad.addElement(Image.createImage(data, 0, data.length));
            ad.addElement(connection.getHeaderField("AdText"));
            return ad;
        } finally {
            connection.close();
        }
    }
}
