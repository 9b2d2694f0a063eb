package mobi.melvevo.usvpn.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.melvevo.usvpn.core.MainActivity;
import mobi.melvevo.usvpn.crypto.AESCrypt;

/**
 * Stand-in for the app's API server: a small HTTP server on 127.0.0.1. It reads the POST field
 * data the way AESCrypt writes it, with the key that the app's signing certificate gives, and
 * keeps its users and the feedback it receives in memory. start() points the app at it through
 * the system property usvpn.api.domain, which Links reads.
 */
public class ApiServer {
    public static final String HOST = "127.0.0.1";
    private static final long VIP_DURATION = 30L * 24 * 60 * 60 * 1000;
    private static ApiServer running;

    private final String password;
    private final Map<String, long[]> users = new HashMap<>();
    private final List<Map<String, String>> feedbacks = new ArrayList<>();

    /**
     * Starts the server once for this process, with the certificate the app is signed with.
     */
    public static synchronized ApiServer start(byte[] signingCertificate) throws Exception {
        if (running == null) {
            running = new ApiServer(signingCertificate);
        }
        return running;
    }

    private ApiServer(byte[] signingCertificate) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA");
        password = Base64.getEncoder().encodeToString(md.digest(signingCertificate));
        HttpServer server = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
        server.createContext("/vpn/api/v1/users", new Handler() {
            @Override
            String answer(HttpExchange exchange) throws Exception {
                Map<String, String> request;
                try {
                    request = decrypt(exchange);
                } catch (Exception e) {
                    return "{\"error\":1,\"message\":\"cannot read the request\"}";
                }
                return users(request);
            }
        });
        server.createContext("/vpn/api/v1/profile", new Handler() {
            @Override
            String answer(HttpExchange exchange) throws Exception {
                decrypt(exchange);
                return "client\ndev tun\nproto udp\nremote " + HOST + " 1194\nnobind\npersist-key\n";
            }
        });
        server.createContext("/vpn/api/v1/feedback", new Handler() {
            @Override
            String answer(HttpExchange exchange) throws Exception {
                Map<String, String> feedback = new HashMap<>();
                for (Map.Entry<String, String> field : fields(exchange.getRequestURI().getRawQuery()).entrySet()) {
                    feedback.put(field.getKey(), URLDecoder.decode(field.getValue(), "UTF-8"));
                }
                synchronized (feedbacks) {
                    feedbacks.add(feedback);
                }
                return "{\"error\":0}";
            }
        });
        server.start();
        System.setProperty("usvpn.api.domain",
                "http://" + HOST + ":" + server.getAddress().getPort() + "/vpn/api/v1/");
    }

    /**
     * Each feedback received so far: source, devicedetail, email and sdesc, decoded.
     */
    public List<Map<String, String>> feedbacks() {
        synchronized (feedbacks) {
            return new ArrayList<>(feedbacks);
        }
    }

    /**
     * Keeps a record per user, by loginkeys, else by uuid: a new user is free, and a purchase of
     * the VIP product makes the user VIP for 30 days from now.
     */
    private String users(Map<String, String> request) throws Exception {
        String loginKeys = request.get("loginkeys");
        String key = loginKeys == null || loginKeys.isEmpty() ? "uuid:" + request.get("uuid") : loginKeys;
        long now = System.currentTimeMillis();
        long[] user;
        synchronized (users) {
            user = users.get(key);
            if (user == null) {
                user = new long[]{0, now};
            }
            String purchase = request.get("jsonpurchasedata");
            if (purchase != null
                    && MainActivity.SKU_VIP.equals(new JSONObject(purchase).optString("productId"))) {
                user = new long[]{1, now + VIP_DURATION};
            }
            users.put(key, user);
        }
        JSONObject detail = new JSONObject()
                .put("isvip", user[0])
                .put("expiretime", user[1])
                .put("currenttime", now);
        JSONObject data = new JSONObject().put("data", new JSONArray().put(detail));
        return new JSONObject().put("error", 0).put("message", "")
                .put("data", new JSONArray().put(data)).toString();
    }

    private Map<String, String> decrypt(HttpExchange exchange) throws Exception {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        String data = URLDecoder.decode(fields(body.toString("UTF-8")).get("data"), "UTF-8");
        return fields(AESCrypt.decrypt(password, data));
    }

    private static Map<String, String> fields(String query) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return fields;
    }

    /**
     * Answers 200 with the handler's text; a request it cannot read gets 400. The users endpoint
     * answers its own error instead: error 1 with a message, as UserObject reads it.
     */
    private abstract static class Handler implements HttpHandler {
        abstract String answer(HttpExchange exchange) throws Exception;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            int status = 200;
            String text;
            try {
                text = answer(exchange);
            } catch (Exception e) {
                status = 400;
                text = "cannot read the request";
            }
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }
}
