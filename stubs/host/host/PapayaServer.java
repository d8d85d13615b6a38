// Stand-in for the Papaya server (not to be had here). One small HTTP server on loopback:
//   POST /login            answers the session login with the data folder's login.json (read anew each time)
//   POST /gcm/register     records a GCM registration (regId, api_key, uid)
//   POST /gcm/unregister   removes it
//   POST /amazon/pay       the Amazon pay endpoint, a billing stand-in: every payment is unpaid
//   GET  anything else     the file of that path under the data folder's www/ (path.html for a page)
// Run it alone: java stubs/host/host/PapayaServer.java PORT DATA_FOLDER
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PapayaServer {

	private final HttpServer http;
	private final Path data;
	/** regId to "uid api_key". */
	private final Map<String, String> registrations = new ConcurrentHashMap<>();

	private PapayaServer(int port, Path data) throws IOException {
		this.data = data;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Port 0 takes a free one. */
	public static PapayaServer start(int port, Path data) throws IOException {
		return new PapayaServer(port, data);
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public Map<String, String> registrations() {
		return registrations;
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		switch (path) {
		case "/login":
			reply(exchange, 200, Files.readAllBytes(data.resolve("login.json")));
			break;
		case "/gcm/register":
			registrations.put(form.get("regId"), form.get("uid") + " " + form.get("api_key"));
			System.out.println("papaya server: registered " + form.get("regId") + " for uid " + form.get("uid"));
			reply(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
			break;
		case "/gcm/unregister":
			registrations.remove(form.get("regId"));
			reply(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
			break;
		case "/amazon/pay":
			reply(exchange, 200, ("<PayResponse><PayResult><TransactionId>" + form.get("CallerReference")
					+ "</TransactionId><TransactionStatus>Unpaid</TransactionStatus></PayResult></PayResponse>")
					.getBytes(StandardCharsets.UTF_8));
			break;
		default:
			Path www = data.resolve("www").normalize();
			Path file = www.resolve(path.substring(1)).normalize();
			if (!Files.isRegularFile(file))
				file = Paths.get(file + ".html");
			if (file.startsWith(www) && Files.isRegularFile(file))
				reply(exchange, 200, Files.readAllBytes(file));
			else
				reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		PapayaServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("papaya server stand-in at " + server.url());
	}
}
