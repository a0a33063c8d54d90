/*
 * Tests the static JSON readers and postDataOnServer of HttpProcessJsonRequestParserLogger. Each
 * reader returns null for an answer without a list or for text that is not JSON. It also leaves
 * the answer's status and message in shared static fields, so assertions read them right after the
 * matching call. postDataOnServer is run against a local server that answers blank bodies, and
 * against a port with nothing listening.
 */
package renmetia.cartooneffect.photophonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpProcessJsonRequestParserLoggerTest {

    @Test
    public void readersGiveNoListForAnAnswerWithoutOneOrForBadJson() {
        // Entry and exit answers keep "success" and "message" at the top level; the top-trending
        // answer nests "status" and "msg" under "res".
        assertNull(HttpProcessJsonRequestParserLogger.readEnterAdsResponse("{\"success\":\"0\",\"message\":\"none\"}"));
        assertEquals("0", HttpProcessJsonRequestParserLogger.status);
        assertEquals("none", HttpProcessJsonRequestParserLogger.msg);
        assertNull(HttpProcessJsonRequestParserLogger.readExitAdsResponse("{\"success\":\"0\",\"message\":\"gone\"}"));
        assertEquals("gone", HttpProcessJsonRequestParserLogger.msg);
        assertNull(HttpProcessJsonRequestParserLogger.readTopTrendingAppResponse("{\"res\":{\"status\":\"0\",\"msg\":\"empty\"}}"));
        assertEquals("empty", HttpProcessJsonRequestParserLogger.msg);
        // An answer lacking "res" also gives null.
        assertNull(HttpProcessJsonRequestParserLogger.readTopTrendingAppResponse("{\"status\":\"1\"}"));

        assertNull(HttpProcessJsonRequestParserLogger.readEnterAdsResponse("<html>"));
        assertNull(HttpProcessJsonRequestParserLogger.readExitAdsResponse("<html>"));
        assertNull(HttpProcessJsonRequestParserLogger.readTopTrendingAppResponse("<html>"));
        // After non-JSON text, the message field holds the empty string.
        assertEquals("", HttpProcessJsonRequestParserLogger.msg);
    }

    @Test
    public void postDataOnServerAsksAgainOnABlankBody() throws Exception {
        // Atomic because the handler runs on the server's own thread.
        final AtomicInteger asked = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The first two replies are two spaces and the third is "{}", so a result of "{}"
            // after exactly three requests shows it asks again until the body is not blank.
            byte[] body = (asked.incrementAndGet() < 3 ? "  " : "{}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The "/" context matches any path, so the service-style path and query are accepted.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/0_enter.php?str=x";
            assertEquals("{}", HttpProcessJsonRequestParserLogger.postDataOnServer(url));
            assertEquals(3, asked.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void postDataOnServerGivesBlankWhenTheConnectionCantOpen() throws Exception {
        // Binding port 0 then closing it leaves a port with nothing listening, so the connection
        // is refused and the method returns the empty string.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        assertEquals("", HttpProcessJsonRequestParserLogger.postDataOnServer(
                "http://127.0.0.1:" + closed.getLocalPort() + "/0_exit.php?str=x"));
    }
}
