// Stand-in for the app platform server (not reachable here): the vendor back end that the app asks
// for its newest version (api_updata), its splash ad (api_adve) and its start data (api_init), and
// that serves the apk and ad image those answers name. A small HTTP server on loopback that answers
// from a data file (stubs/platformserver/apps.json) for the app id in the request.
package platformserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class PlatformServer {
    public static final String DEFAULT_DATA = "stubs/platformserver/apps.json";
    static final String OK_CODE = "200";
    static final String ERROR_CODE = "-1";

    private final HttpServer server;
    private final JsonObject data;
    private final String base;

    private PlatformServer(int port, File dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/app/update", new JsonHandler() {
            JsonObject answer(JsonObject app, Map<String, String> form) {
                return update(app, form.get("version"));
            }
        });
        server.createContext("/app/adve", new JsonHandler() {
            JsonObject answer(JsonObject app, Map<String, String> form) {
                return adve(app);
            }
        });
        server.createContext("/app/init", new JsonHandler() {
            JsonObject answer(JsonObject app, Map<String, String> form) {
                return init(app);
            }
        });
        server.createContext("/files/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                file(exchange, exchange.getRequestURI().getPath().substring("/files/".length()));
            }
        });
        server.start();
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) with the default data file. */
    public static PlatformServer start(int port) throws IOException {
        return start(port, new File(DEFAULT_DATA));
    }

    public static PlatformServer start(int port, File dataFile) throws IOException {
        return new PlatformServer(port, dataFile);
    }

    public String getBaseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: [port [data file]]; runs until the process ends. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        File dataFile = new File(args.length > 1 ? args[1] : DEFAULT_DATA);
        PlatformServer platformServer = start(port, dataFile);
        System.out.println("app platform server on " + platformServer.getBaseUrl() + " with " + dataFile);
    }

    private abstract class JsonHandler implements HttpHandler {
        abstract JsonObject answer(JsonObject app, Map<String, String> form);

        public void handle(HttpExchange exchange) throws IOException {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            String appId = form.get("appid");
            JsonObject app = findApp(appId);
            JsonObject body;
            if (app == null) {
                body = result(ERROR_CODE, data.get("refused_msg").getAsString() + " (" + appId + ")", null);
            } else {
                body = answer(app, form);
            }
            send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject update(JsonObject app, String version) {
        JsonObject newest = newestVersion(app);
        long current = 0;
        try {
            current = Long.parseLong(version);
        } catch (NumberFormatException e) {
            // no or bad version: every published version counts as newer
        }
        long vNo = newest.get("v_no").getAsLong();
        JsonObject datas = new JsonObject();
        datas.addProperty("v_no", vNo);
        datas.addProperty("v_name", newest.get("v_name").getAsString());
        datas.addProperty("path", base + "/files/" + apkName(app, vNo));
        String msg = current < vNo ? "发现新版本 " + newest.get("v_name").getAsString() : "已是最新版本";
        return result(OK_CODE, msg, datas);
    }

    private JsonObject adve(JsonObject app) {
        if (!app.has("adve")) {
            return result(ERROR_CODE, "暂无广告", null);
        }
        JsonObject ad = app.getAsJsonObject("adve");
        JsonObject datas = new JsonObject();
        datas.addProperty("ad_img", base + "/files/" + ad.get("image").getAsString());
        datas.addProperty("ad_url", base + "/files/" + ad.get("page").getAsString());
        datas.addProperty("ad_delay_time", ad.get("ad_delay_time").getAsLong());
        return result(OK_CODE, ad.get("title").getAsString(), datas);
    }

    private JsonObject init(JsonObject app) {
        JsonObject newest = newestVersion(app);
        JsonObject datas = new JsonObject();
        datas.addProperty("appid", app.get("appid").getAsString());
        datas.addProperty("app_name", app.get("app_name").getAsString());
        datas.addProperty("v_no", newest.get("v_no").getAsLong());
        datas.addProperty("has_adve", app.has("adve"));
        datas.addProperty("server_time", System.currentTimeMillis());
        return result(OK_CODE, "ok", datas);
    }

    /** The files named by the answers: apks of published versions, ad images and ad pages. */
    private void file(HttpExchange exchange, String name) throws IOException {
        for (JsonElement element : data.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            for (JsonElement v : app.getAsJsonArray("versions")) {
                long vNo = v.getAsJsonObject().get("v_no").getAsLong();
                if (name.equals(apkName(app, vNo))) {
                    send(exchange, 200, "application/vnd.android.package-archive", apk(app, v.getAsJsonObject()));
                    return;
                }
            }
            JsonObject ad = app.getAsJsonObject("adve");
            if (ad != null && name.equals(ad.get("image").getAsString())) {
                send(exchange, 200, "image/png", png(ad));
                return;
            }
            if (ad != null && name.equals(ad.get("page").getAsString())) {
                String html = "<html><head><meta charset=\"utf-8\"><title>" + ad.get("title").getAsString()
                        + "</title></head><body><h1>" + ad.get("title").getAsString() + "</h1><p>"
                        + app.get("app_name").getAsString() + "</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(exchange, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
    }

    private static String apkName(JsonObject app, long vNo) {
        return app.get("appid").getAsString() + "-" + vNo + ".apk";
    }

    /** An apk is a zip; this one carries the package and version it stands for. */
    private static byte[] apk(JsonObject app, JsonObject version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            String manifest = "Manifest-Version: 1.0\nPackage: " + app.get("appid").getAsString()
                    + "\nVersion-Code: " + version.get("v_no").getAsLong()
                    + "\nVersion-Name: " + version.get("v_name").getAsString() + "\n";
            zip.write(manifest.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** The ad image: a picture of the ad's size and colour with a lighter band. */
    private static byte[] png(JsonObject ad) throws IOException {
        int width = ad.get("width").getAsInt();
        int height = ad.get("height").getAsInt();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Color color = Color.decode(ad.get("color").getAsString());
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.setColor(color.brighter());
        g.fillRect(0, height / 3, width, height / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private JsonObject findApp(String appId) {
        for (JsonElement element : data.getAsJsonArray("apps")) {
            if (element.getAsJsonObject().get("appid").getAsString().equals(appId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject newestVersion(JsonObject app) {
        JsonArray versions = app.getAsJsonArray("versions");
        JsonObject newest = versions.get(0).getAsJsonObject();
        for (JsonElement v : versions) {
            if (v.getAsJsonObject().get("v_no").getAsLong() > newest.get("v_no").getAsLong()) {
                newest = v.getAsJsonObject();
            }
        }
        return newest;
    }

    private static JsonObject result(String code, String msg, JsonObject datas) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        if (datas != null) {
            result.add("datas", datas);
        }
        return result;
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
