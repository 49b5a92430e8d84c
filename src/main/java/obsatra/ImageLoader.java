/*
 * Background task that fetches one ad for an AdCanvas and stores its image (vector element 0) and
 * its text (element 1). The canvas view is repainted even when the fetch fails.
 */
package obsatra;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import unnamed.AdFetcher;

final class ImageLoader implements Runnable {

    private final AdCanvas canvas;

    ImageLoader(AdCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        try {

            Vector vect = AdFetcher.fetch(AdCanvas.getAdUrl(canvas));
            if (vect != null) {
                AdCanvas.setImage(canvas, (Image) vect.elementAt(0));
                AdCanvas.setText(canvas, (String) vect.elementAt(1));
            }

        } catch (Exception e) {
        }
        AdCanvas.getView(canvas).repaint();
    }
}
