/*
 * Stand-in for the two servers the app calls, which can't be had here; the app reaches it as its
 * HTTP proxy (-Dhttp.proxyHost/-Dhttp.proxyPort), so each request arrives with its full address.
 * - The score service (cricscore-api.appspot.com/csa): a small working replacement that serves the
 *   matches of stubs/matches.txt, read at start.
 * - The ad service (ads.example): a plain stand-in. POST /vAppAdsController answers the header
 *   VservAppAdsEnabled "Yes" for the app ids given on the command line, "No" for any other;
 *   GET /ad answers a PNG drawn on the spot with an AdText link, every even-numbered one taller
 *   than half the emulator's screen.
 * Run from the project's root: java stubs/StandIn.java PORT [APP_ID ...]  (PORT 0: any free port).
 * It prints the port, then one line a request.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;

public class StandIn {

    static final List<String[]> matches = new ArrayList<>();
    static List<String> appIds;
    static int adCount;

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs", "matches.txt"))) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                matches.add(line.split(";"));
            }
        }
        appIds = Arrays.asList(args).subList(1, args.length);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", StandIn::handle);
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        byte[] body = new byte[0];
        int status = 200;
        if (path.equals("/csa")) {
            body = scores(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/vAppAdsController")) {
            String appId = exchange.getRequestHeaders().getFirst("smAppId");
            exchange.getResponseHeaders().add("VservAppAdsEnabled", appIds.contains(appId) ? "Yes" : "No");
        } else if (path.equals("/ad")) {
            adCount++;
            body = drawAd(adCount);
            exchange.getResponseHeaders().add("AdText", "example.com/ad/" + adCount);
        } else {
            status = 404;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // the match list with no query; one match's details for "id=N", [] for an unknown id
    static String scores(String query) {
        StringBuilder json = new StringBuilder("[");
        for (String[] match : matches) {
            if (query == null) {
                json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(match[0])
                        .append(",\"t1\":").append(quote(match[1])).append(",\"t2\":").append(quote(match[2])).append('}');
            } else if (query.equals("id=" + match[0])) {
                json.append("{\"id\":").append(match[0]).append(",\"si\":").append(quote(match[3]))
                        .append(",\"de\":").append(quote(match[4])).append('}');
            }
        }
        return json.append(']').toString();
    }

    static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    static byte[] drawAd(int number) throws IOException {
        BufferedImage image = new BufferedImage(120, number % 2 == 0 ? 200 : 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB(number * 0.17f, 0.6f, 0.9f)));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.DARK_GRAY);
        g.drawRect(0, 0, image.getWidth() - 1, image.getHeight() - 1);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
