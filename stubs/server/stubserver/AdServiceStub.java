// Stand-in for the app's ad service, which can't be had here: a small working server on this
// machine. Its answers are computed from each request and the catalogue file (stubs/ad-catalogue.tsv),
// in the shapes that HttpProcessJsonRequestParserLogger's readers parse. The apps' icons and rating
// images are placeholder PNGs that it draws itself.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdServiceStub {

    private final List<String[]> apps = new ArrayList<>();

    public AdServiceStub(Path catalogue) throws IOException {
        for (String line : Files.readAllLines(catalogue, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                apps.add(line.split("\t"));
            }
        }
    }

    /** Serves the ad endpoints, and the images that their answers link to, on the given server. */
    public void register(HttpServer server) {
        server.createContext("/0_enter.php", StubServers.json(this::otherApps));
        server.createContext("/0_exit.php", StubServers.json(this::otherApps));
        server.createContext("/0_toptrendingapps.php", StubServers.json(this::topTrending));
        server.createContext("/icon/", exchange -> StubServers.sendPng(exchange, icon(fileName(exchange))));
        server.createContext("/rating/", exchange -> StubServers.sendPng(exchange, rating(fileName(exchange))));
    }

    /** {"success","message","data"}: every app of the catalogue but the one that asks. */
    private JSONObject otherApps(HttpExchange exchange) throws Exception {
        JSONObject answer = new JSONObject();
        try {
            String packageName = request(exchange).getString("packagename");
            JSONArray data = appsWhere(exchange, app -> !app[1].equals(packageName));
            answer.put("success", "1").put("message", data.length() + " apps").put("data", data);
        } catch (Exception e) {
            answer.put("success", "0").put("message", "Bad request: " + e.getMessage());
        }
        return answer;
    }

    /** {"res":{"status","msg","toptrending"}}: the apps on the list that the request names. */
    private JSONObject topTrending(HttpExchange exchange) throws Exception {
        JSONObject res = new JSONObject();
        try {
            String list = request(exchange).getString("topTrending");
            JSONArray topTrending = appsWhere(exchange, app -> Arrays.asList(app[5].split(",")).contains(list));
            if (topTrending.length() == 0) {
                res.put("status", "0").put("msg", "No top trending list " + list);
            } else {
                res.put("status", "1").put("msg", "Top trending list " + list).put("toptrending", topTrending);
            }
        } catch (Exception e) {
            res.put("status", "0").put("msg", "Bad request: " + e.getMessage());
        }
        return new JSONObject().put("res", res);
    }

    private JSONArray appsWhere(HttpExchange exchange, Predicate<String[]> wanted) throws Exception {
        JSONArray list = new JSONArray();
        for (String[] app : apps) {
            if (wanted.test(app)) {
                list.put(appJson(exchange, app));
            }
        }
        return list;
    }

    /** The "req" object of the request's str parameter. */
    private static JSONObject request(HttpExchange exchange) throws Exception {
        String query = exchange.getRequestURI().getRawQuery();
        for (String parameter : (query == null ? "" : query).split("&")) {
            if (parameter.startsWith("str=")) {
                return new JSONObject(URLDecoder.decode(parameter.substring(4), "UTF-8")).getJSONObject("req");
            }
        }
        throw new IllegalArgumentException("no str");
    }

    private static JSONObject appJson(HttpExchange exchange, String[] app) throws Exception {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        return new JSONObject().put("id", app[0]).put("Package_Name", app[1]).put("app_name", app[2])
                .put("app_desc", app[3]).put("app_icon", base + "/icon/" + app[0] + ".png")
                .put("app_rating", base + "/rating/" + app[4] + ".png");
    }

    private static String fileName(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
    }

    /** A square in a colour of its own for each app id. */
    private static BufferedImage icon(String id) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.7f, 0.9f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        return image;
    }

    /** A bar filled in amber as far as the rating goes out of 5, the rest grey. */
    private static BufferedImage rating(String stars) {
        BufferedImage image = new BufferedImage(60, 12, BufferedImage.TYPE_INT_RGB);
        int filled = (int) Math.round(Double.parseDouble(stars) * 12);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 12; y++) {
                image.setRGB(x, y, x < filled ? 0xFFC107 : 0x9E9E9E);
            }
        }
        return image;
    }
}
