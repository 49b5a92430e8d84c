package obsatra;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The start ad (one ad, Skip goes on to the app) and the exit ad (two ads, Exit ends the app).
 */
public final class AdScreen implements CommandListener {

    private final MIDlet midlet;
    private final AdHost host;
    private final AdCanvas canvas;
    private final Command skipCommand = new Command("Skip", Command.OK, 1);
    private final Command exitCommand = new Command("Exit", Command.EXIT, 1);

    public AdScreen(MIDlet midlet, int appId, String statsId, AdHost host) {
        this.midlet = midlet;
        this.host = host;
        canvas = new AdCanvas("http://ads.example/ad?appId=" + appId + "&stats=" + statsId, host);
        canvas.setCommandListener(this);
    }

    public void start() {
        show(skipCommand, new ImageLoader(canvas));
    }

    public void stop() {
        show(exitCommand, new ImageRefresher(canvas));
    }

    // shows the canvas with its command, then fetches its ads on a thread of their own
    private void show(Command command, Runnable loader) {
        canvas.addCommand(command);
        Display.getDisplay(midlet).setCurrent(canvas);
        new Thread(loader).start();
    }

    public void commandAction(Command c, Displayable d) {
        if (c == skipCommand) {
            host.startMainApp();
        } else {
            host.ExisMainApp();
        }
    }
}
