// Small working replacement of the download server that VUiKit downloads APKs from (the real one can't be
// reached here). It serves the files of one directory over HTTP on 127.0.0.1, on an ephemeral port:
// GET /<file name> answers the file with its Content-Length, anything else 404. The app reaches it through
// the download URL the Dart side hands to VUiKit.
package servers;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class DownloadServer implements AutoCloseable {
    private final HttpServer server;

    public DownloadServer(File root) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            File file = new File(root, name);
            boolean servable = "GET".equals(exchange.getRequestMethod()) && !name.isEmpty()
                    && !name.contains("/") && !name.contains("..") && file.isFile();
            if (!servable) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        });
        server.start();
    }

    /** The base URL, e.g. http://127.0.0.1:40123/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
