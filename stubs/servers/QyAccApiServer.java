// Replacement for the QY accelerator's API server (the vendor's HTTP API behind QyAccConfig's
// server addresses), listening on 127.0.0.1 on an ephemeral port. It answers the endpoints the
// QyGameAccProcessor strategy calls from a data file (members, games, nodes, split flow): member
// token and login by token, game by package name and game lists, account detail (the member's
// permission for the game, as the data file says; nothing is granted here), node list, split flow
// (kept in plain JSON, served as AES/CBC/NoPadding, zero-padded, Base64, under the settings qy.acc.aes.key and
// qy.acc.aes.iv), member password, login status, ntp time, and accepts reports and log uploads. Nodes whose
// public_ip is 127.0.0.1 get a UDP responder on an ephemeral port that echoes the ping's "data",
// after the node's "delay_ms".
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class QyAccApiServer {

    private final HttpServer server;
    private final JSONObject data;
    private final List<DatagramSocket> nodeSockets = new ArrayList<>();
    /** Every request seen, as "METHOD path". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public QyAccApiServer(File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        startNodeResponders();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address, for the setting qy.acc.server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        for (DatagramSocket socket : nodeSockets) socket.close();
    }

    private void startNodeResponders() throws IOException, JSONException {
        JSONObject nodes = data.optJSONObject("nodes");
        if (nodes == null) return;
        for (String gameId : nodes.keySet()) {
            JSONArray list = nodes.getJSONArray(gameId);
            for (int i = 0; i < list.length(); i++) {
                JSONObject node = list.getJSONObject(i);
                if (!"127.0.0.1".equals(node.optString("public_ip"))) continue;
                DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
                nodeSockets.add(socket);
                node.put("udping_port", socket.getLocalPort());
                long delayMs = node.optLong("delay_ms", 0);
                Thread t = new Thread(() -> answerPings(socket, delayMs), "qy-node-" + socket.getLocalPort());
                t.setDaemon(true);
                t.start();
            }
        }
    }

    private static void answerPings(DatagramSocket socket, long delayMs) {
        byte[] buf = new byte[64 * 1024];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);
                JSONObject ping = new JSONObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                if (delayMs > 0) Thread.sleep(delayMs);
                byte[] reply = new JSONObject().put("data", ping.opt("data")).toString().getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (Exception e) {
                if (socket.isClosed()) return;
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        readAll(exchange.getRequestBody());
        String credential = exchange.getRequestHeaders().getFirst("Login-Credential");
        int status = 200;
        JSONObject reply;
        Matcher m;
        try {
            if (path.endsWith("/external/ntp_time")) {
                reply = new JSONObject().put("timestamp", System.currentTimeMillis() / 1000);
            } else if (path.endsWith("/sdk/member/token")) {
                JSONObject member = find("members", "foreign_id", query.get("foreign_id"));
                reply = member == null ? null : new JSONObject().put("token", member.getString("token"));
            } else if (path.endsWith("/member/action/login_by_token")) {
                JSONObject member = find("members", "token", query.get("token"));
                reply = member == null ? null : memberInfo(member);
            } else if (path.endsWith("/member/login_status")) {
                JSONObject member = find("members", "login_credential", credential);
                reply = member == null ? null : new JSONObject().put("is_long_acct", false).put("expire_at", member.optLong("expire_at", 0));
            } else if (path.endsWith("/game/filter/by_package_name")) {
                JSONObject game = find("games", "package_name", query.get("package_name"));
                reply = game == null ? new JSONObject() : new JSONObject().put("game_info", game);
            } else if (path.endsWith("/game/game_list")) {
                JSONArray list = new JSONArray();
                String names = query.getOrDefault("package_names", "");
                for (String name : names.split(",")) {
                    JSONObject game = find("games", "package_name", name.trim());
                    if (game != null) list.put(game);
                }
                reply = new JSONObject().put("game_list", list);
            } else if ((m = Pattern.compile(".*/game/([^/]+)/acct_detail$").matcher(path)).matches()) {
                JSONObject member = find("members", "login_credential", credential);
                reply = member == null ? null : acctDetail(member, m.group(1));
            } else if ((m = Pattern.compile(".*/acct/([^/]+)/acct_node/list$").matcher(path)).matches()) {
                reply = find("members", "login_credential", credential) == null ? null
                        : new JSONObject().put("node_list", data.optJSONObject("nodes").optJSONArray(m.group(1)));
            } else if ((m = Pattern.compile(".*/acct/([^/]+)/split_flow$").matcher(path)).matches()) {
                reply = find("members", "login_credential", credential) == null ? null
                        : new JSONObject().put("split_flow", encryptSplitFlow(data.optJSONObject("split_flow").optJSONObject(m.group(1))));
            } else if ((m = Pattern.compile(".*/members/([^/]+)/pwd$").matcher(path)).matches()) {
                JSONObject member = find("members", "login_credential", credential);
                reply = member == null || !m.group(1).equals(member.optString("uid")) ? null
                        : new JSONObject().put("crypto_pwd", member.optString("crypto_pwd")).put("member_name", member.optString("member_name"));
            } else if (path.endsWith("/get_game_cn2_node") || path.endsWith("/get_five_tuple_node")) {
                reply = find("members", "login_credential", credential) == null ? null : new JSONObject();
            } else if (path.contains("/data_report/") || path.contains("/all_log/") || path.contains("submit_try_acct")
                    || path.contains("acct_quality")) {
                reply = new JSONObject().put("code", 0);
            } else {
                status = 404;
                reply = message("not found: " + path);
            }
            if (reply == null) {
                status = 401;
                reply = message("login required");
            }
        } catch (Exception e) {
            status = 500;
            reply = message(String.valueOf(e.getMessage()));
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject memberInfo(JSONObject member) throws JSONException {
        JSONObject info = new JSONObject();
        for (String key : new String[] {"uid", "login_credential", "member_name", "member_id", "user_type"}) {
            if (member.has(key)) info.put(key, member.get(key));
        }
        return info;
    }

    /** The member's permission for the game comes from the data file; a game not listed is "0". */
    private static JSONObject acctDetail(JSONObject member, String gameId) throws JSONException {
        JSONObject permissions = member.optJSONObject("game_acct_permission");
        String permission = permissions == null ? "0" : permissions.optString(gameId, "0");
        return new JSONObject()
                .put("acct_detail", new JSONObject().put("game_acct_permission", permission).put("split_flow_flag", "default"))
                .put("client_config", new JSONArray());
    }

    /** A game's split flow as the client decrypts it; "" when the data has none. */
    private static String encryptSplitFlow(JSONObject splitFlow) throws Exception {
        if (splitFlow == null) return "";
        byte[] plain = splitFlow.toString().getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(System.getProperty("qy.acc.aes.key").getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(System.getProperty("qy.acc.aes.iv").getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(Arrays.copyOf(plain, (plain.length + 15) / 16 * 16)));
    }

    private JSONObject find(String table, String key, String value) throws JSONException {
        JSONArray rows = data.optJSONArray(table);
        if (rows == null || value == null) return null;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (value.equals(row.optString(key, null))) return row;
        }
        return null;
    }

    private static JSONObject message(String msg) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("msg", msg);
        } catch (JSONException ignored) {
            // a String value is always accepted
        }
        return reply;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) return map;
        for (String pair : rawQuery.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
