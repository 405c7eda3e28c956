// Replacement for the picture-translation server (Baidu picture translate API), listening on
// 127.0.0.1 on an ephemeral port. It checks the request signature
// md5(appid + md5(image) + salt + cuid + mac + secret) and answers from a data file whose lines are
// "imageMd5<TAB>src<TAB>dst<TAB>rect": each line for the posted image becomes one content item,
// with the posted image as its pasteImg.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranslationServer {

    private final HttpServer server;
    private final String appId;
    private final String secret;
    private final List<String> lines;

    public TranslationServer(String appId, String secret, File dataFile) throws IOException {
        this.appId = appId;
        this.secret = secret;
        this.lines = Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/trans/sdk/picture", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/trans/sdk/picture";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            Map<String, byte[]> parts = parseMultipart(exchange.getRequestHeaders().getFirst("Content-Type"),
                    readAll(exchange.getRequestBody()));
            byte[] image = parts.get("image");
            String imageMd5 = image == null ? "" : md5(image);
            String sign = md5((appId + imageMd5 + text(parts, "salt") + text(parts, "cuid") + text(parts, "mac")
                    + secret).getBytes(StandardCharsets.UTF_8));
            if (!appId.equals(text(parts, "appid")) || !sign.equals(text(parts, "sign"))) {
                reply.put("error_code", "54001").put("error_msg", "Invalid Sign");
            } else {
                JSONArray content = new JSONArray();
                for (String line : lines) {
                    String[] cols = line.split("\t");
                    if (cols.length == 4 && cols[0].equals(imageMd5)) {
                        content.put(new JSONObject().put("src", cols[1]).put("dst", cols[2]).put("rect", cols[3])
                                .put("pasteImg", Base64.getEncoder().encodeToString(image)));
                    }
                }
                reply.put("error_code", "0").put("error_msg", "success").put("data", new JSONObject()
                        .put("from", text(parts, "from")).put("to", text(parts, "to")).put("content", content));
            }
        } catch (Exception e) {
            reply = new JSONObject();
            try {
                reply.put("error_code", "52000").put("error_msg", String.valueOf(e));
            } catch (Exception ignored) {
            }
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    private static Map<String, byte[]> parseMultipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String delimiter = "--" + contentType.substring(b + 9).trim();
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            parts.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
