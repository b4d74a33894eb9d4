/*
 * Tests the REST client against a local JDK HttpServer. The server records the last exchange and
 * its body and answers with the text in reply, gzip-compressed when the request's Accept-Encoding
 * asks for gzip. Before each test a fresh server starts on a free port, DefaultRestClient.baseUrl
 * points at it and RestRequest.gzipEnabled is set to false. Each test sends requests and then
 * checks what the server saw and what the ApiResponse holds.
 */
package com.evvodor.inland.gamesdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvodor.inland.gamesdk.ApiConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {
    private HttpServer server;
    private String baseUrl;
    /**
     * These hold only the latest request, because each new request overwrites them. Assertions on
     * them must come right after the call they check.
     */
    private HttpExchange seen;
    private String seenBody;
    /**
     * By default the reply is a JSON object whose code is 100000. A test may replace it before it
     * sends.
     */
    private String reply = "{\"code\":100000}";

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build baseUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen = exchange;
            InputStream in = exchange.getRequestBody();
            seenBody = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
            if (accept != null && accept.contains("gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write(body);
                }
                body = zipped.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            exchange.getResponseHeaders().set("Content-Type", "text/json; charset=UTF-8");
            // The length is taken after any compression, so it matches the bytes that are actually
            // written.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        DefaultRestClient.baseUrl = baseUrl;
        // gzipEnabled is static, so it is reset before every test and no value carries over from
        // an earlier one.
        RestRequest.gzipEnabled = false;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postSendsAFormToItsPathAndReadsAGzipJsonReply() throws Exception {
        // substring(1) drops the first character of the constant. The URI check below still
        // expects the whole constant, so the client must add that character back when it joins the
        // path.
        ApiResponse response = DefaultRestClient.create(RuntimeEnvironment.getApplication())
                .addPathSegment(ApiConfig.PATH_GUMP_LOGIN.substring(1))
                .addParam("email", "ann@example.com")
                .addParam("passwd", "se cret")
                .cookie(new BasicClientCookie("sid", "s1"))
                .post();

        assertEquals("POST", seen.getRequestMethod());
        assertEquals(ApiConfig.PATH_GUMP_LOGIN, seen.getRequestURI().toString());
        // Form encoding turns '@' into %40 and the space into '+'.
        assertEquals("email=ann%40example.com&passwd=se+cret", seenBody);
        assertEquals("application/x-www-form-urlencoded", seen.getRequestHeaders().getFirst("Content-Type"));
        // Every request must carry the SDK version header X-SDK-VER with the value 1.0.5.
        assertEquals("1.0.5", seen.getRequestHeaders().getFirst("X-SDK-VER"));
        assertEquals("sid=s1", seen.getRequestHeaders().getFirst("Cookie"));
        assertEquals(200, response.getStatusCode());
        assertEquals(100000, ((JSONObject) response.getBody()).getInt("code"));
    }

    @Test
    public void getPutsParametersInTheQueryAndPutSendsJson() throws Exception {
        RestRequest get = RestRequest.create(baseUrl).addPathSegment("orders").addParam("id", "7 8");
        get.get();
        assertEquals("GET", seen.getRequestMethod());
        // The space in "7 8" becomes '+' in the query string.
        assertEquals("/orders?id=7+8", seen.getRequestURI().toString());
        // The code is read from the response of execute(), not from the earlier get().
        assertEquals(100000, ((JSONObject) get.execute().getBody()).getInt("code"));

        // With a JsonRequestBody set, the parameters go into a JSON body instead of a form, and
        // amount must read back as 5.
        RestRequest.create(baseUrl).requestBody(new JsonRequestBody()).addParam("amount", 5).put();
        assertEquals("PUT", seen.getRequestMethod());
        assertEquals(5, new JSONObject(seenBody).getInt("amount"));
    }

    @Test
    public void aReplyThatIsNoJsonGivesNoBody() {
        // An HTML body is not JSON. The response keeps status 200, but getBody gives null.
        reply = "<html>busy</html>";
        ApiResponse response = RestRequest.create(baseUrl).get();
        assertEquals(200, response.getStatusCode());
        assertNull(response.getBody());
    }

    @Test
    public void aRefusedConnectionGivesANegativeCacheMaxAge() {
        // The server is stopped first, so the connection fails. The test expects no exception,
        // only a negative cache max age and a null body.
        server.stop(0);
        ApiResponse response = DefaultRestClient.create(RuntimeEnvironment.getApplication(), baseUrl).post();
        assertTrue(response.getCacheMaxAge() < 0);
        assertNull(response.getBody());
    }
}
