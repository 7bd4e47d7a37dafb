/*
 * Stand-in for the news server, which is not ours and can't be had: it serves the addresses of
 * init.properties on this machine from the files of a folder (stubs/news): a path is a file's
 * path below the folder, and a missing file answers 404.
 *   java -cp target/classes newsserver.NewsServer [folder]
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ResourceBundle;

public class NewsServer {

	private static HttpServer server;

	/** Serves root on the port of the addresses in init.properties, in place of any folder served before. */
	public static synchronized void start(final File root) throws IOException {
		stop();
		int port = new URL(ResourceBundle.getBundle("init").getString("topic_news_url")).getPort();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(root, exchange.getRequestURI().getPath());
				if (!file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				String type = URLConnection.guessContentTypeFromName(file.getName());
				if (file.getName().endsWith(".json"))
					type = "application/json; charset=utf-8";
				else if (type == null)
					type = "text/html; charset=utf-8";
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.getResponseHeaders().set("Content-Type", type);
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	public static void main(String[] args) throws IOException {
		File root = new File(args.length > 0 ? args[0] : "stubs/news");
		start(root);
		System.out.println("News server stand-in: serving " + root + " on " + server.getAddress());
	}
}
