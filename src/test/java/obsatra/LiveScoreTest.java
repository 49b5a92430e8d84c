package obsatra;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import com.dortavex.menu.AppConfig;
import com.dortavex.menu.AppMidlet;
import com.dortavex.menu.PrefStore;
import com.dortavex.menu.ScoreLoader;
import com.sun.net.httpserver.HttpServer;

import unnamed.MainCanvas;

/**
 * Starts AppMidlet in MicroEmulator (headless), its servers played by the stand-in from stubs/.
 */
public class LiveScoreTest {

    /**
     * The log line StandIn prints for the ad-flag request, with its full proxied address; tests
     * look for it or count it in requests.
     */
    private static final String FLAG_REQUEST = "POST http://ads.example/vAppAdsController";
    private final List<String> requests = new Vector<String>();
    private final List<String> messages = new Vector<String>();
    private Process standIn;

    @Before
    public void startStandIn() throws Exception {
        System.setProperty("java.awt.headless", "true");
        standIn = new ProcessBuilder("java", "stubs/StandIn.java", "0", "101").redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(standIn.getInputStream()));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", out.readLine().replace("listening on ", ""));
        // Every later line is one request, read on its own thread so tests can poll requests while
        // the app runs.
        new Thread(() -> out.lines().forEach(requests::add)).start();
        Message.addListener((level, title, text, e) -> messages.add(text));
    }

    @After
    public void stopStandIn() {
        standIn.destroy();
    }

    private void launch(String smid, String iof) throws Exception {
        // These statics outlive a launch in this JVM, so they are reset first; the "abc" case
        // expects appId 0, the value set here.
        AppConfig.appId = 0;
        AppMidlet.liveScoreID = null;
        Path jad = Files.createTempFile("app", ".jad");
        // The replacements need the exact lines "SMID: 101" and "IOF: Yes" in the JAD; otherwise
        // it is passed on unchanged.
        Files.write(jad, new String(Files.readAllBytes(Paths.get("src/main/resources/AppMidlet.jad")))
                .replace("SMID: 101", "SMID: " + smid).replace("IOF: Yes", "IOF: " + iof).getBytes());
        Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", jad.toString(),
                AppMidlet.class.getName()});
        waitFor(() -> current() != null);
    }

    private static Displayable current() {
        return Display.getDisplay(AppMidlet.md).getCurrent();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart, about ten seconds; the final assert turns a timeout
        // into a failure instead of a hang.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static <T> T shown(Class<T> type) throws InterruptedException {
        waitFor(() -> type.isInstance(current()));
        return type.cast(current());
    }

    private static DisplayAccess screen() {
        return MIDletBridge.getMIDletAccess(AppMidlet.md).getDisplayAccess();
    }

    private static void press(int gameAction) {
        // getKeyCode maps the game action to this device's key code; current() must be a Canvas
        // here or the cast fails.
        screen().keyPressed(((Canvas) current()).getKeyCode(gameAction));
    }

    private static void command(String label) throws Exception {
        // getCommands is not public, so reflection opens it; it yields the screen's commands as a
        // Vector.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector) commands.invoke(current())) {
            if (((Command) c).getLabel().equals(label)) {
                // Every command with the label fires; a label with no match does nothing, and only
                // a later wait fails.
                screen().commandAction((Command) c, current());
            }
        }
    }

    // Exit on the current screen, then wait until the MIDlet has ended
    private static void exitEndsMidlet() throws Exception {
        // Held in a local so the wait checks the MIDlet that received Exit, whatever AppMidlet.md
        // holds later.
        AppMidlet midlet = AppMidlet.md;
        command("Exit");
        waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null);
    }

    @Test
    public void jadAttributesReachAppConfig() throws Exception {
        launch("202", "Yes");
        assertEquals("202", AppConfig.smId);
        assertEquals("7", AppConfig.statsId);
        assertEquals("Yes", AppConfig.ioFlag);
        assertEquals(202, AppConfig.appId);
        assertFalse(AppMidlet.ASHA_501);
        launch("abc", "Yes");
        assertEquals("abc", AppConfig.smId);
        assertEquals("7", AppConfig.statsId);
        assertEquals(0, AppConfig.appId);
    }

    @Test
    public void startLoadsMatchListAndOpensMainScreenWhenServiceSaysNo() throws Exception {
        launch("202", "Yes");
        assertArrayEquals(new String[] {"India", "New Zealand", "Papua New Guinea Bar..."}, AppMidlet.teamOne);
        assertArrayEquals(new String[] {"Australia", "South Africa", "Netherlands"}, AppMidlet.teamTwo);
        assertArrayEquals(new String[] {"1", "2", "3"}, AppMidlet.liveScoreID);
        waitFor(() -> requests.contains(FLAG_REQUEST));
        assertEquals("", PrefStore.load("CheckADD"));
        shown(MainCanvas.class);
    }

    @Test
    public void choosingMatchShowsItsDetails() throws Exception {
        launch("202", "Yes");
        shown(MainCanvas.class);
        press(Canvas.DOWN);
        // DOWN moves to row 1, so FIRE asks for id=2, the second match.
        press(Canvas.FIRE);
        assertEquals("South Africa need 181 to win, 12/0 after 3 overs", shown(Alert.class).getString());
    }

    @Test
    public void ioFlagNoShowsAdScreenWithNoRequest() throws Exception {
        launch("202", "No");
        assertEquals("Yes", PrefStore.load("CheckADD"));
        shown(AdCanvas.class);
        waitFor(() -> requests.size() > 1);
        assertFalse(requests.contains(FLAG_REQUEST));
    }

    @Test
    public void serviceSayingYesStoresFlagAndShowsStartAdUntilSkip() throws Exception {
        launch("101", "Yes");
        assertEquals("Yes", PrefStore.load("CheckADD"));
        AdCanvas canvas = shown(AdCanvas.class);
        waitFor(() -> AdCanvas.getImage(canvas) != null);
        command("Skip");
        shown(MainCanvas.class);
        // the next launch reads the stored flag and does not ask again
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        shown(AdCanvas.class);
        assertEquals(1, requests.stream().filter(FLAG_REQUEST::equals).count());
    }

    @Test
    public void choosingAdOpensItsTextAsLink() throws Exception {
        launch("101", "Yes");
        AdCanvas canvas = shown(AdCanvas.class);
        waitFor(() -> AdCanvas.getImage(canvas) != null);
        press(Canvas.FIRE);
        waitFor(() -> messages.contains("MIDlet requests that the device handle the following URL: http://example.com/ad/1"));
        AppMidlet.md.iOpenUrl("");
        assertEquals("Check Url", shown(Alert.class).getString());
    }

    @Test
    public void exitWithFlagShowsTwoAdsThenEnds() throws Exception {
        launch("101", "Yes");
        AdCanvas start = shown(AdCanvas.class);
        waitFor(() -> AdCanvas.getImage(start) != null);
        command("Skip");
        shown(MainCanvas.class);
        command("Exit");
        AdCanvas canvas = shown(AdCanvas.class);
        // Ad 1 went to the start screen, so this waits until the exit screen's second slot has an
        // image.
        waitFor(() -> AdCanvas.getSecondWidth(canvas) > 0);
        // the second ad the stand-in draws is taller than half the screen
        assertEquals(AdCanvas.getMaxHeight(canvas), AdCanvas.getImage(canvas).getHeight());
        assertEquals(120, AdCanvas.getFirstWidth(canvas));
        exitEndsMidlet();
    }

    @Test
    public void exitWithoutFlagEndsAtOnce() throws Exception {
        launch("202", "Yes");
        shown(MainCanvas.class);
        exitEndsMidlet();
    }

    @Test
    public void scoreLoaderKeepsWhatItCouldParse() throws Exception {
        launch("202", "Yes");
        String[] loaded = AppMidlet.teamOne;
        // Held in an array so the handler sees the body swapped later; length() serves as the byte
        // count because the bodies are ASCII.
        final String[] body = {"not json"};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body[0].length());
            exchange.getResponseBody().write(body[0].getBytes());
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        new ScoreLoader(url, false);
        assertSame(loaded, AppMidlet.teamOne);
        // the first entry that is no object ends the parse
        body[0] = "[{\"id\":7,\"t1\":\"A\",\"t2\":\"B\"},5,{\"id\":8,\"t1\":\"C\",\"t2\":\"D\"}]";
        new ScoreLoader(url, false);
        server.stop(0);
        // The arrays are sized by all three entries, yet only the one before the 5 is filled.
        assertArrayEquals(new String[] {"A", null, null}, AppMidlet.teamOne);
        assertArrayEquals(new String[] {"7", null, null}, AppMidlet.liveScoreID);
    }

    @Test
    public void serviceSilentThenDownStillOpensEmptyMainScreen() throws Exception {
        // Accepts connections but never answers, so the app's requests hang until it is closed.
        ServerSocket silent = new ServerSocket(0);
        System.setProperty("http.proxyPort", "" + silent.getLocalPort());
        AppMidlet.md = null;
        // launch runs on its own thread because its requests hang; its failures are ignored and
        // the test checks the outcome itself.
        new Thread(() -> {
            try {
                launch("101", "Yes");
            } catch (Exception e) {
            }
        }).start();
        // the MIDlet starts while its requests wait for an answer
        waitFor(() -> AppMidlet.md != null && MIDletBridge.getCurrentMIDlet() == AppMidlet.md);
        silent.close();
        shown(MainCanvas.class);
        assertNull(AppMidlet.liveScoreID);
        press(Canvas.FIRE);
        // FIRE with no matches does nothing; the pause gives any screen change time to show before
        // the check.
        Thread.sleep(500);
        assertTrue(current() instanceof MainCanvas);
    }
}
