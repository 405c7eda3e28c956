// Small working replacement of the picture-translation server (Baidu picture translation, which can't be
// reached here) that ScreenTranslator posts screenshots to through TranslateTask. It listens on 127.0.0.1 on
// an ephemeral port; the app reaches it through its own "translateUrl" setting (AppState.createRequest).
// It works from its input and a small data file:
//   account <appid> <secret>      an account allowed to translate
//   phrase <src>\t<dst>           a phrase "recognised" on every picture, with its translation
// A request is a multipart POST with the fields appid, salt, cuid, mac, sign, from, to and the part image.
// The sign must be md5(appid + md5(image) + salt + cuid + mac + secret) of a known account, else the answer
// is error_code 54001 (bad sign) or 52003 (unknown account). On success every phrase comes back as one
// content item, stacked top to bottom over the picture's size, with a PNG patch to paste over it.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class TranslateServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, String> accounts = new HashMap<>();
    private final List<String[]> phrases = new ArrayList<>();

    public TranslateServer(File dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("account ")) {
                String[] parts = line.substring(8).trim().split("\\s+");
                accounts.put(parts[0], parts[1]);
            } else if (line.startsWith("phrase ")) {
                phrases.add(line.substring(7).split("\t", 2));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The URL to put in the app's translateUrl setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/trans/sdk/picture";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> parts = parseMultipart(body, contentType);
            answer = translate(parts);
        } catch (Exception e) {
            answer = "{\"error_code\":\"52000\",\"error_msg\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private String translate(Map<String, byte[]> parts) throws Exception {
        String appid = text(parts, "appid");
        byte[] image = parts.get("image");
        String secret = accounts.get(appid);
        if (secret == null || image == null) {
            return "{\"error_code\":\"52003\",\"error_msg\":\"UNAUTHORIZED USER\"}";
        }
        String expected = md5((appid + md5(image) + text(parts, "salt") + text(parts, "cuid") + text(parts, "mac") + secret)
                .getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(text(parts, "sign"))) {
            return "{\"error_code\":\"54001\",\"error_msg\":\"INVALID SIGN\"}";
        }
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(image));
        int width = picture == null ? 0 : picture.getWidth();
        int height = picture == null ? 0 : picture.getHeight();
        StringBuilder content = new StringBuilder();
        int rows = Math.max(1, phrases.size());
        for (int i = 0; i < phrases.size(); i++) {
            int top = height * i / rows;
            int rowHeight = Math.max(1, height / rows);
            if (content.length() > 0) content.append(',');
            content.append("{\"src\":\"").append(escape(phrases.get(i)[0]))
                    .append("\",\"dst\":\"").append(escape(phrases.get(i)[1]))
                    .append("\",\"rect\":\"0 ").append(top).append(' ').append(Math.max(1, width)).append(' ').append(rowHeight)
                    .append("\",\"pasteImg\":\"").append(patch(Math.max(1, width), rowHeight)).append("\"}");
        }
        return "{\"error_code\":\"0\",\"error_msg\":\"success\",\"data\":{\"from\":\"" + escape(text(parts, "from"))
                + "\",\"to\":\"" + escape(text(parts, "to")) + "\",\"content\":[" + content + "]}}";
    }

    private static String patch(int width, int height) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                img.setRGB(x, y, Color.WHITE.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Splits a multipart/form-data body into its named parts. */
    private static Map<String, byte[]> parseMultipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] marker = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, marker, 0);
        while (pos >= 0) {
            int start = pos + marker.length + 2;
            int next = indexOf(body, marker, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"") + 6;
            String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
            byte[] value = new byte[next - 2 - (headerEnd + 4)];
            System.arraycopy(body, headerEnd + 4, value, 0, value.length);
            parts.put(name, value);
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
