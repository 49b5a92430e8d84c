/*
 * Lists the matches held in AppMidlet's static arrays as text rows and moves a highlight with UP
 * and DOWN. liveScoreID gives the row count, and teamOne and teamTwo are read at the same index.
 * FIRE builds a details URL from the chosen id, constructs a ScoreLoader with it and then shows
 * ScoreLoader.description in an alert.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import com.dortavex.menu.AppMidlet;
import com.dortavex.menu.ScoreLoader;

/**
 * The main screen: one row a match from AppMidlet's arrays. FIRE loads and shows the chosen
 * match's details.
 */
public class MainCanvas extends Canvas implements CommandListener {

    private final Command exitCommand = new Command("Exit", Command.EXIT, 1);
    /**
     * Index of the highlighted row; keyPressed keeps it between 0 and matchCount() - 1, so 0 to 2
     * for three matches.
     */
    private int selected;

    public MainCanvas() {
        addCommand(exitCommand);
        setCommandListener(this);
    }

    private static int matchCount() {
        // A null array, as before any list has loaded, counts as no matches, which keeps both
        // paint and FIRE away from the arrays.
        return AppMidlet.liveScoreID == null ? 0 : AppMidlet.liveScoreID.length;
    }

    protected void paint(Graphics g) {
        int rowHeight = g.getFont().getHeight();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x000000);
        if (matchCount() == 0) {
            g.drawString("No matches loaded", 2, 2, Graphics.TOP | Graphics.LEFT);
            return;
        }
        for (int i = 0; i < matchCount(); i++) {
            g.setColor(0x000000);
            // the chosen row is drawn white on blue
            if (i == selected) {
                g.setColor(0x0000AA);
                // Row i spans y = i * rowHeight to the next row, so with a 16-pixel font row 1 is
                // filled from 16 to 32.
                g.fillRect(0, i * rowHeight, getWidth(), rowHeight);
                g.setColor(0xFFFFFF);
            }
            g.drawString(AppMidlet.teamOne[i] + " v " + AppMidlet.teamTwo[i], 2, i * rowHeight,
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == UP && selected > 0) {
            selected--;
        } else if (action == DOWN && selected < matchCount() - 1) {
            selected++;
        } else if (action == FIRE && matchCount() > 0) {
            new ScoreLoader(AppMidlet.allMatchUrl + "?id=" + AppMidlet.liveScoreID[selected], true);
            AppMidlet.showAlert(ScoreLoader.description);
        }
        repaint();
    }

    public void commandAction(Command c, Displayable d) {
        AppMidlet.md.midpStop();
    }
}
