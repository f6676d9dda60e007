// Stand-in for the app's feed server, which cannot be reached from here. It holds no data of its
// own: it serves the feeds and files of one folder, on this machine's loopback address only.
//   java stubs/feedserver/FeedServer.java <folder> [port]      (port 8765 by default)
// GET /default/data2?name=N and /default/data?name=N answer <folder>/N.json;
// GET /default/download/F answers <folder>/F; anything else is a 404.
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;

public class FeedServer {

	private final File folder;
	private final HttpServer server;

	public FeedServer(File folder, int port) throws IOException {
		this.folder = folder.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		File file = fileFor(exchange.getRequestURI());
		boolean found = "GET".equals(exchange.getRequestMethod()) && file != null && file.isFile();
		byte[] body = found ? Files.readAllBytes(file.toPath()) : "Not found\n".getBytes("UTF-8");
		if (found) {
			String type = URLConnection.guessContentTypeFromName(file.getName());
			exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".json")
					? "application/json; charset=utf-8" : type != null ? type : "application/octet-stream");
		}
		exchange.sendResponseHeaders(found ? 200 : 404, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/* The file that a request names, or null; only files directly in the folder are served. */
	private File fileFor(URI uri) throws IOException {
		String path = uri.getPath();
		String name = null;
		if (path.equals("/default/data2") || path.equals("/default/data")) {
			for (String pair : uri.getQuery() == null ? new String[0] : uri.getQuery().split("&"))
				if (pair.startsWith("name="))
					name = pair.substring(5) + ".json";
		} else if (path.startsWith("/default/download/")) {
			name = path.substring("/default/download/".length());
		}
		if (name == null)
			return null;
		File file = new File(folder, name).getCanonicalFile();
		return folder.equals(file.getParentFile()) ? file : null;
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: java stubs/feedserver/FeedServer.java <folder> [port]");
			System.exit(2);
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
		new FeedServer(new File(args[0]), port).start();
		System.out.println("Serving " + new File(args[0]).getAbsolutePath() + " on http://localhost:" + port);
	}
}
