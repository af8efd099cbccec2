// Stand-in for the app platform server: answers update/adve/init from apps.json, serves the files they name.
package platformserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class PlatformServer {
    private final HttpServer server;
    private final JsonObject data;
    private final String base;

    private PlatformServer(int port, File dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile.toPath())).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/app/update", exchange -> answer(exchange, "update"));
        server.createContext("/app/adve", exchange -> answer(exchange, "adve"));
        server.createContext("/app/init", exchange -> answer(exchange, "init"));
        server.createContext("/files/", exchange -> file(exchange, exchange.getRequestURI().getPath().substring(7)));
        server.start();
    }

    public static PlatformServer start(int port) throws IOException {
        return new PlatformServer(port, new File("stubs/platformserver/apps.json"));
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

    private void answer(HttpExchange exchange, String endpoint) throws IOException {
        String appId = formValue(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "appid");
        JsonObject app = findApp(appId);
        JsonObject body;
        if (app == null) {
            body = result("-1", data.get("refused_msg").getAsString() + " (" + appId + ")", null);
        } else {
            body = switch (endpoint) {
                case "update" -> update(app);
                case "adve" -> adve(app);
                default -> init(app);
            };
        }
        send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject update(JsonObject app) {
        JsonObject newest = newestVersion(app);
        JsonObject datas = new JsonObject();
        datas.addProperty("v_no", newest.get("v_no").getAsLong());
        datas.addProperty("path", base + "/files/" + apkName(app, newest));
        return result("200", "ok", datas);
    }

    private JsonObject adve(JsonObject app) {
        JsonObject ad = app.getAsJsonObject("adve");
        JsonObject datas = new JsonObject();
        datas.addProperty("ad_img", base + "/files/" + ad.get("image").getAsString());
        datas.addProperty("ad_url", base + "/files/" + ad.get("page").getAsString());
        datas.addProperty("ad_delay_time", ad.get("ad_delay_time").getAsLong());
        return result("200", ad.get("title").getAsString(), datas);
    }

    private JsonObject init(JsonObject app) {
        JsonObject datas = new JsonObject();
        datas.addProperty("appid", app.get("appid").getAsString());
        datas.addProperty("app_name", app.get("app_name").getAsString());
        datas.addProperty("v_no", newestVersion(app).get("v_no").getAsLong());
        return result("200", "ok", datas);
    }

    private void file(HttpExchange exchange, String name) throws IOException {
        for (JsonElement element : data.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            for (JsonElement version : app.getAsJsonArray("versions")) {
                if (name.equals(apkName(app, version.getAsJsonObject()))) {
                    send(exchange, 200, "application/vnd.android.package-archive", apk(app));
                    return;
                }
            }
            JsonObject ad = app.getAsJsonObject("adve");
            if (name.equals(ad.get("image").getAsString())) {
                send(exchange, 200, "image/png", png(ad));
                return;
            }
            if (name.equals(ad.get("page").getAsString())) {
                send(exchange, 200, "text/html; charset=utf-8", ad.get("title").getAsString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(exchange, 404, "text/plain", new byte[0]);
    }

    private static String apkName(JsonObject app, JsonObject version) {
        return app.get("appid").getAsString() + "-" + version.get("v_no").getAsLong() + ".apk";
    }

    /**
     * The downloaded apk is only a zip that holds one manifest entry naming the app id, so it
     * cannot be installed as a real update package could. The ad image from png is a blank image
     * of the ad's width and height, and the ad page is only the ad's title text.
     */
    private static byte[] apk(JsonObject app) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Package: " + app.get("appid").getAsString() + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static byte[] png(JsonObject ad) throws IOException {
        BufferedImage image = new BufferedImage(ad.get("width").getAsInt(), ad.get("height").getAsInt(),
                BufferedImage.TYPE_INT_RGB);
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

    // The versions are listed oldest first.
    private static JsonObject newestVersion(JsonObject app) {
        JsonArray versions = app.getAsJsonArray("versions");
        return versions.get(versions.size() - 1).getAsJsonObject();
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

    private static String formValue(String form, String key) {
        for (String pair : form.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && parts[0].equals(key)) {
                return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
