/*
 * Stand-in for the SDK's own sign-in and order server, which can't be had here. It serves the
 * paths in ApiConfig that DefaultRestClient calls, keeps email and guest accounts in memory, and
 * makes orders from the requests. It takes no payment. Run alone: main takes the port.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

public class SdkServer implements HttpHandler {

    private static final int CODE_SUCCESS = 100000;
    private static final int CODE_PWD_INVALID = 100010;
    private static final int CODE_USER_EXISTS = 100011;
    private static final int CODE_USER_NOT_EXIST = 100012;
    private static final int CODE_ORDER_REFUSED = 100020;

    private static class Account {
        String nick;
        String passwd;
        String userId;
    }

    private final HttpServer server;
    private final AtomicInteger ids = new AtomicInteger(10000);
    private final Map<String, Account> emailAccounts = new HashMap<String, Account>();
    private final Map<String, Account> guestAccounts = new HashMap<String, Account>();

    private SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static SdkServer start(int port) throws IOException {
        return new SdkServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = readParams(exchange);
            JSONObject reply = answer(exchange.getRequestURI().getPath(), params);
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            String acceptEncoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
            if (acceptEncoding != null && acceptEncoding.contains("gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(zipped);
                gzip.write(body);
                gzip.close();
                body = zipped.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> params) throws JSONException {
        if ("/gump/reg.do".equals(path)) {
            String email = params.get("email");
            if (email == null || email.isEmpty() || emailAccounts.containsKey(email)) {
                return code(CODE_USER_EXISTS);
            }
            Account account = newAccount(email, params.get("passwd"));
            emailAccounts.put(email, account);
            return signedIn(account);
        }
        if ("/gump/login.do".equals(path)) {
            Account account = emailAccounts.get(params.get("email"));
            if (account == null) {
                return code(CODE_USER_NOT_EXIST);
            }
            return account.passwd.equals(params.get("passwd")) ? signedIn(account) : code(CODE_PWD_INVALID);
        }
        if ("/quick/reg.do".equals(path)) {
            Account account = newAccount(null, UUID.randomUUID().toString().substring(0, 8));
            account.nick = "guest" + account.userId;
            guestAccounts.put(params.get("deviceId"), account);
            return signedIn(account);
        }
        if ("/quick/login.do".equals(path)) {
            Account account = guestAccounts.get(params.get("deviceId"));
            if (account == null || !account.passwd.equals(params.get("passwd"))) {
                return code(CODE_PWD_INVALID);
            }
            return signedIn(account);
        }
        if ("/v1/order/generate.do".equals(path)) {
            return order(params);
        }
        return null;
    }

    private JSONObject order(Map<String, String> params) throws JSONException {
        String userId = params.get("userId");
        long amount;
        try {
            amount = Long.parseLong(params.get("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (userId == null || userId.isEmpty() || amount <= 0) {
            return code(CODE_ORDER_REFUSED);
        }
        String orderId = "O" + ids.incrementAndGet();
        JSONObject data = new JSONObject();
        data.put("orderId", orderId);
        data.put("ch_appId", "ch" + params.get("channel") + "-" + params.get("appId"));
        data.put("ch_secretKey", UUID.randomUUID().toString().replace("-", ""));
        data.put("wx_partnerId", "partner-" + params.get("appId"));
        data.put("ch_prepayId", "out_trade_no=" + orderId + "&total_amount=" + amount
                + "&subject=" + params.get("product") + "&app_order=" + params.get("appOrderId"));
        return code(CODE_SUCCESS).put("data", data);
    }

    private Account newAccount(String nick, String passwd) {
        Account account = new Account();
        account.nick = nick;
        account.passwd = passwd == null ? "" : passwd;
        account.userId = String.valueOf(ids.incrementAndGet());
        return account;
    }

    private JSONObject signedIn(Account account) throws JSONException {
        return code(CODE_SUCCESS)
                .put("nick", account.nick)
                .put("passwd", account.passwd)
                .put("userId", account.userId)
                .put("sessionKey", UUID.randomUUID().toString());
    }

    private static JSONObject code(int code) throws JSONException {
        return new JSONObject().put("code", code);
    }

    /** The query's parameters, then the form body's. */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        addParams(params, exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            addParams(params, new String(body, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void addParams(Map<String, String> params, String encoded) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    public static void main(String[] args) throws IOException {
        SdkServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("SDK server stand-in on " + server.getBaseUrl());
    }
}
