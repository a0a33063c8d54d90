// Stand-in for the app's photo-effect service, a remote renderer that can't be had here: a small
// working server on this machine. POST /<effect name> with the form field fileToUpload (a Base64
// PNG) answers {"file_link":"<name>"} for the picture with a plain colour effect applied, which
// GET /output/<name> then serves. The app reaches it through the JVM's http.proxyHost/http.proxyPort.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public class EffectServiceStub {

    private final Map<String, byte[]> outputs = new ConcurrentHashMap<>();
    private final AtomicInteger made = new AtomicInteger();

    public void register(HttpServer server) {
        server.createContext("/", StubServers.json(this::applyEffect));
        server.createContext("/output/", this::output);
    }

    private JSONObject applyEffect(HttpExchange exchange) throws Exception {
        String effect = exchange.getRequestURI().getPath().substring(1);
        BufferedImage picture = null;
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : body.split("&")) {
            if (field.startsWith("fileToUpload=")) {
                byte[] png = Base64.getMimeDecoder().decode(URLDecoder.decode(field.substring(13), "UTF-8"));
                picture = ImageIO.read(new ByteArrayInputStream(png));
            }
        }
        if (!exchange.getRequestMethod().equals("POST") || picture == null) {
            return new JSONObject().put("error", "No picture to apply " + effect + " to");
        }
        BufferedImage result = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                result.setRGB(x, y, effect(effect, picture.getRGB(x, y)));
            }
        }
        String name = made.incrementAndGet() + "-" + effect + ".png";
        outputs.put(name, StubServers.png(result));
        return new JSONObject().put("file_link", name);
    }

    /**
     * The effect on one pixel: the effect name picks how many levels each colour channel keeps
     * (2 to 6), how far the channels turn round, and whether the colours are inverted.
     */
    public static int effect(String effect, int rgb) {
        int seed = effect.hashCode();
        int levels = 2 + Math.floorMod(seed, 5);
        int turn = 8 * Math.floorMod(seed >> 3, 3);
        int out = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            int level = Math.round(((rgb >> shift) & 0xff) * (levels - 1) / 255f);
            int value = level * 255 / (levels - 1);
            out |= value << ((shift + turn) % 24);
        }
        return ((seed >> 5) & 1) == 1 ? ~out & 0xffffff : out;
    }

    private void output(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] png = outputs.get(path.substring("/output/".length()));
        if (png == null) {
            StubServers.send(exchange, 404, "text/plain", ("No output " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            StubServers.send(exchange, 200, "image/png", png);
        }
    }
}
