package obsatra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows up to two ads, one above the other, each an image with its text under it. FIRE opens the
 * first ad's text as a link.
 */
public final class AdCanvas extends Canvas {

    private final String adUrl;
    private final AdHost host;
    private Image firstImage;
    private String firstText = "";
    private Image secondImage;
    private String secondText = "";

    AdCanvas(String adUrl, AdHost host) {
        this.adUrl = adUrl;
        this.host = host;
    }

    static String getAdUrl(AdCanvas canvas) {
        return canvas.adUrl;
    }

    // the one ad of the start screen lies in the first slot
    static void setImage(AdCanvas canvas, Image image) {
        setFirstImage(canvas, image);
    }

    static void setText(AdCanvas canvas, String text) {
        setFirstText(canvas, text);
    }

    static void setFirstImage(AdCanvas canvas, Image image) {
        canvas.firstImage = image;
    }

    static void setFirstText(AdCanvas canvas, String text) {
        canvas.firstText = text;
    }

    static Image getImage(AdCanvas canvas) {
        return canvas.firstImage;
    }

    static void setSecondImage(AdCanvas canvas, Image image) {
        canvas.secondImage = image;
    }

    static void setSecondText(AdCanvas canvas, String text) {
        canvas.secondText = text;
    }

    /**
     * The height one slot may take: half the canvas.
     */
    static int getMaxHeight(AdCanvas canvas) {
        return canvas.getHeight() / 2;
    }

    static int getFirstWidth(AdCanvas canvas) {
        return canvas.firstImage == null ? 0 : canvas.firstImage.getWidth();
    }

    static int getSecondWidth(AdCanvas canvas) {
        return canvas.secondImage == null ? 0 : canvas.secondImage.getWidth();
    }

    /**
     * Resizes image to width x height, each pixel taken from the nearest one of the source.
     */
    static Image scaleImage(Image image, int width, int height) {
        int sourceWidth = image.getWidth();
        int sourceHeight = image.getHeight();
        int[] source = new int[sourceWidth * sourceHeight];
        image.getRGB(source, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] scaled = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                scaled[y * width + x] = source[(y * sourceHeight / height) * sourceWidth + x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(scaled, width, height, true);
    }

    static Canvas getView(AdCanvas canvas) {
        return canvas;
    }

    static AdCanvas getRefresher(AdCanvas canvas) {
        return canvas;
    }

    /**
     * Shows at once what has arrived.
     */
    void refresh() {
        repaint();
        serviceRepaints();
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x000000);
        int y = drawAd(g, firstImage, firstText, 0);
        drawAd(g, secondImage, secondText, y);
    }

    // draws one slot from y down and returns where the next one starts
    private int drawAd(Graphics g, Image image, String text, int y) {
        if (image != null) {
            g.drawImage(image, getWidth() / 2, y, Graphics.TOP | Graphics.HCENTER);
            y += image.getHeight();
        }
        g.drawString(text, getWidth() / 2, y, Graphics.TOP | Graphics.HCENTER);
        return y + g.getFont().getHeight();
    }

    protected void keyPressed(int keyCode) {
        if (getGameAction(keyCode) == FIRE) {
            host.iOpenUrl(firstText);
        }
    }
}
