/*
 * Background task that fills an AdCanvas's two ad slots from two consecutive fetches of the same
 * ad URL. It refreshes after each fetch and repaints at the end, even after a failure.
 */
package obsatra;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import unnamed.AdFetcher;

final class ImageRefresher implements Runnable {

    private final AdCanvas canvas;

    ImageRefresher(AdCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        try {
            Vector vect;
            vect = AdFetcher.fetch(AdCanvas.getAdUrl(canvas));
            if (vect != null) {

                AdCanvas.setFirstImage(canvas, (Image) vect.elementAt(0));
                // A first image taller than the canvas maximum is scaled down to that height,
                // keeping its width.
                if (AdCanvas.getImage(canvas).getHeight() > AdCanvas.getMaxHeight(canvas)) {
                    AdCanvas.setFirstImage(canvas, AdCanvas.scaleImage(AdCanvas.getImage(canvas),
                                    AdCanvas.getImage(canvas).getWidth(), AdCanvas.getMaxHeight(canvas)));
                }
                AdCanvas.setFirstText(canvas, (String) vect.elementAt(1));
                AdCanvas.getRefresher(canvas).refresh();
            }

            Vector nextVect;
            nextVect = AdFetcher.fetch(AdCanvas.getAdUrl(canvas));
            if (nextVect != null) {

                // When the first slot is narrower than the second, the first slot is set again
                // from the first fetch, unscaled.
                if (AdCanvas.getFirstWidth(canvas) < AdCanvas.getSecondWidth(canvas)) {
                    AdCanvas.setFirstImage(canvas, (Image) vect.elementAt(0));
                    AdCanvas.setFirstText(canvas, (String) vect.elementAt(1));
                }
                AdCanvas.setSecondImage(canvas, (Image) nextVect.elementAt(0));
                AdCanvas.setSecondText(canvas, (String) nextVect.elementAt(1));
                AdCanvas.getRefresher(canvas).refresh();
            }

        } catch (Exception e) {
        }
        AdCanvas.getView(canvas).repaint();
    }
}
