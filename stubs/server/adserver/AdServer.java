/*
 * Stand-in for the ad server: serves the files under its folders over HTTP on loopback (the first
 * folder that holds a path answers it) and points the library at itself through the system
 * property alvelin.server. The example and the tests start it; stubs/data holds its files.
 */
package adserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdServer {
	public static HttpServer start(File... roots) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = null;
			for (File root : roots) {
				File file = new File(root, exchange.getRequestURI().getPath());
				if (file.isFile()) {
					body = Files.readAllBytes(file.toPath());
					break;
				}
			}
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		System.setProperty("alvelin.server", "http://" + server.getAddress().getHostString() + ":"
				+ server.getAddress().getPort() + "/");
		return server;
	}
}
