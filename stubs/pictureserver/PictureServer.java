package pictureserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the question picture server: serves FOLDER/SIZE/ID.png at /SIZE/ID.png on this
 * machine's loopback, and answers 404 for a picture that the folder lacks.
 * Start: java -cp target/classes pictureserver.PictureServer PORT FOLDER
 */
public class PictureServer {
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            File file = path.length == 3 ? new File(new File(folder, path[1]), path[2]) : null;
            byte[] body = file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream responseBody = exchange.getResponseBody()) {
                if (body != null)
                    responseBody.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + args[1] + " at http://127.0.0.1:" + args[0] + "/");
    }
}
