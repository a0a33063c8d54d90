// Starts the stand-ins for the app's remote services (the ad service, and the photo-effect
// service) in one HTTP server on this machine, and holds what their handlers share.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public class StubServers {

    interface JsonAnswer {
        JSONObject answer(HttpExchange exchange) throws Exception;
    }

    /** Starts the stand-ins on a free port of 127.0.0.1; the catalogue is read from stubs/. */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        new AdServiceStub(Paths.get("stubs", "ad-catalogue.tsv")).register(server);
        new EffectServiceStub().register(server);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    static HttpHandler json(final JsonAnswer handler) {
        return exchange -> {
            byte[] body;
            try {
                body = handler.answer(exchange).toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new IOException(e);
            }
            send(exchange, 200, "application/json", body);
        };
    }

    static void sendPng(HttpExchange exchange, BufferedImage image) throws IOException {
        send(exchange, 200, "image/png", png(image));
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
