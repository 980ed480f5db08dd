// Stand-in for the app's backend (api and log hosts): a local HTTP server answering its seven endpoints from its data.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds nodes, ad placements, product configs per country and an IP table, answers each request
 * from them and its query, encrypts every reply as the app's AesDecryptor reads it (AES/CBC/PKCS5,
 * key and IV = the key, Base64) and records every request. Unknown paths get HTTP 404; an unknown
 * node id gets ship 404. When the data has "appSecret", recorder posts whose Authorization is not
 * md5(secret + pName + key + timeout) get turnBack 401.
 */
public final class MoodBackendServer {
    public static final String AD_LIST = "/software/openplatform/apply/release1/advertisementlist";
    public static final String PRODUCT_CONFIG = "/internet/pop/handset/edition1/productconfig";
    public static final String NODE_LIST = "/software/openplatform/appliance/release1/nodepoint/getList";
    public static final String SERVICE_INFO = "/internet/opensite/software/version1/service/getInformation";
    public static final String IP_CONFIG = "/middleground/dotcloud/apps/edition1/getIp/getconfig";
    public static final String INTRINSIC_VALUE = "/internet/terrace/apply/release1.0/IPAddress/intrinsicvalue";
    public static final String RECORDER = "/central/platform/apply/edition1/usemame/recorder";
    static final String[] GEO_FIELDS = {"canon", "conCity", "landCode", "latitude", "leftSides", "nation", "postCode", "stateCode", "timezone"};

    /** One received request; header names are lower case. */
    public static final class Recorded {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;

        Recorded(String method, String path, Map<String, String> query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    private final String aesKey;
    private final JsonObject data;
    private final List<Recorded> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    public MoodBackendServer(String aesKey, JsonObject data) {
        this.aesKey = aesKey;
        this.data = data;
    }

    /** The data file beside this class (stubs/backend/backend-data.json on the test class path). */
    public static JsonObject defaultData() {
        try (InputStream in = MoodBackendServer.class.getResourceAsStream("/stubs/backend/backend-data.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public MoodBackendServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The recorded requests to one path. */
    public List<Recorded> requests(String path) {
        List<Recorded> list = new ArrayList<>();
        for (Recorded r : requests) {
            if (r.path.equals(path)) list.add(r);
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            // Values are percent-decoded, as a web server reads a query.
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(new Recorded(method, path, query, headers, body));
        JsonObject reply = null;
        switch (method + " " + path) {
            case "GET " + AD_LIST: reply = adList(); break;
            case "GET " + PRODUCT_CONFIG: reply = productConfig(query.get("commonwealth")); break;
            case "GET " + NODE_LIST: reply = nodeList(); break;
            case "GET " + SERVICE_INFO: reply = serviceInfo(query.get("panelPointId")); break;
            case "GET " + IP_CONFIG:
                reply = ipConfig(query.get("addressIp"), exchange.getRemoteAddress().getAddress().getHostAddress());
                break;
            case "GET " + INTRINSIC_VALUE: reply = intrinsicValue(query); break;
            case "POST " + RECORDER: reply = recorder(headers, body); break;
            default: break;
        }
        byte[] out = reply == null ? "not found".getBytes(StandardCharsets.UTF_8)
                : encrypt(reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject status(String field, int code, String textField, String text) {
        JsonObject o = new JsonObject();
        o.addProperty(field, code);
        o.addProperty(textField, text);
        return o;
    }

    private JsonObject adList() {
        JsonObject ads = data.getAsJsonObject("ads");
        JsonArray news = new JsonArray();
        for (JsonElement placement : ads.getAsJsonArray("placements")) {
            JsonObject bean = ads.getAsJsonObject("defaults").deepCopy();
            placement.getAsJsonObject().entrySet().forEach(e -> bean.add(e.getKey(), e.getValue()));
            news.add(bean);
        }
        JsonObject o = status("condition", 200, "explain", "ok");
        o.add("news", news);
        return o;
    }

    private JsonObject productConfig(String country) {
        JsonObject configs = data.getAsJsonObject("productConfig");
        JsonObject o = status("backState", 200, "explain", "ok");
        o.add("detail", configs.has(country) ? configs.get(country) : configs.get("default"));
        return o;
    }

    private JsonObject nodeList() {
        JsonArray intel = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("nodes")) {
            JsonObject node = element.getAsJsonObject().deepCopy();
            node.remove("config");
            if (!node.has("offspringNode")) node.add("offspringNode", new JsonArray());
            intel.add(node);
        }
        JsonObject o = status("ship", 200, "message", "ok");
        o.add("intel", intel);
        return o;
    }

    private JsonObject serviceInfo(String nodeId) {
        for (JsonElement element : data.getAsJsonArray("nodes")) {
            JsonObject node = element.getAsJsonObject();
            if (node.get("evidenceId").getAsString().equals(nodeId)) {
                JsonObject info = new JsonObject();
                info.addProperty("serverId", "srv-" + nodeId);
                info.addProperty("covenant", node.get("isVip").getAsInt());
                info.addProperty("skinnyParam", node.get("config").getAsString());
                info.addProperty("usage", "openvpn");
                JsonObject o = status("ship", 200, "footNote", "ok");
                o.add("information", info);
                return o;
            }
        }
        return status("ship", 404, "footNote", "unknown node " + nodeId);
    }

    private JsonObject ipConfig(String ip, String caller) {
        if (ip == null || ip.isEmpty() || ip.equals("null")) ip = caller;
        JsonObject table = data.getAsJsonObject("ipTable");
        JsonObject geo = table.has(ip) ? table.getAsJsonObject(ip) : new JsonObject();
        JsonObject info = new JsonObject();
        info.addProperty("addressIp", ip);
        for (String field : GEO_FIELDS) {
            info.addProperty(field, geo.has(field) ? geo.get(field).getAsString() : "");
        }
        JsonObject o = status("condition", 200, "annotate", "ok");
        o.add("dataInfo", info);
        return o;
    }

    private JsonObject intrinsicValue(Map<String, String> query) {
        JsonObject means = new JsonObject();
        means.addProperty("encoded", query.get("posterKey"));
        means.addProperty("organizationForm", query.get("exactitudeClass"));
        means.addProperty("noteType", query.get("posterType"));
        JsonObject o = status("returnStatus", 200, "explain", "ok");
        o.add("means", means);
        return o;
    }

    private JsonObject recorder(Map<String, String> headers, String body) {
        JsonObject event;
        try {
            event = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return status("turnBack", 400, "explain", "bad body");
        }
        if (!event.has("affairName")) return status("turnBack", 400, "explain", "no affairName");
        if (data.has("appSecret")) {
            String sign = md5(data.get("appSecret").getAsString() + headers.get("pname") + aesKey + headers.get("timeout"));
            if (!sign.equals(headers.get("authorization"))) return status("turnBack", 401, "explain", "bad signature");
        }
        JsonObject means = new JsonObject();
        means.addProperty("returnCode", "0");
        means.addProperty("interpretNames", event.get("affairName").getAsString());
        JsonObject o = status("turnBack", 200, "explain", "ok");
        o.add("means", means);
        return o;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 255));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String encrypt(String json) {
        try {
            byte[] key = aesKey.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
