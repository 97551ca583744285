/*
 * Stand-in for the app's servers (internet probe, time, ads content, error reports, data sync,
 * free-SMS gateway, Facebook share check and update, Facebook's own servers): one small HTTP server
 * on this machine. The JVM's proxy settings (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<stub.port>,
 * and the https ones) send every HTTP and HTTPS call of the app here; the request's host picks the
 * handler. Each answer is computed from the request and the server's own state.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {

	/** One server function: the reply body for a request, or null for 404. */
	public interface Handler {
		byte[] answer(String path, Map<String, String> params) throws IOException;
	}

	/** An answer other than 200: a status with a body, or a redirect to a location. */
	static final class Answer extends RuntimeException {
		final int status;
		final byte[] body;
		final String location;

		private Answer(int status, byte[] body, String location) {
			super(null, null, false, false);
			this.status = status;
			this.body = body;
			this.location = location;
		}
	}

	/** The server's state, shared by its handlers. */
	/** Each device's params as the data sync received them, by _DEVICE_ID. */
	public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
	/** Each device's confirmed recharges at its last recorded Facebook share, by DEVICE_ID. */
	public final Map<String, Integer> shares = new ConcurrentHashMap<>();
	/** The Facebook account that signs in at Facebook's login dialog: id, name, link, gender. */
	public final Map<String, String> facebookAccount = new ConcurrentHashMap<>();
	/** Error reports received, in order. */
	public final List<Map<String, String>> errorReports = Collections.synchronizedList(new ArrayList<>());
	/** Every request received: host + path. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

	private final Map<String, Handler> handlers = new LinkedHashMap<>();
	private final HttpServer http;
	private final ProxyFront front;

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.start();
		front = new ProxyFront(port, http.getAddress().getPort());
	}

	/** Starts the server on the port of -Dstub.port (18080 by default). */
	public static StubServer start() {
		try {
			StubServer server = new StubServer(Integer.getInteger("stub.port", 18080));
			Handlers.register(server);
			return server;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		front.stop();
		http.stop(0);
	}

	public void register(String host, Handler handler) {
		handlers.put(host, handler);
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").split(":")[0];
			requests.add(host + uri.getPath());
			Map<String, String> params = new HashMap<>();
			decode(uri.getRawQuery(), params);
			decode(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
			Handler handler = handlers.get(host);
			byte[] body;
			int status;
			try {
				body = handler == null ? null : handler.answer(uri.getPath(), params);
				status = body == null ? 404 : 200;
			} catch (Answer answer) {
				body = answer.body;
				status = answer.status;
				if (answer.location != null)
					exchange.getResponseHeaders().set("Location", answer.location);
			}
			exchange.getResponseHeaders().set("Content-Type", uri.getPath().endsWith(".png") ? "image/png" : "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
			if (body != null) {
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		} catch (RuntimeException | IOException e) {
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	private static void decode(String form, Map<String, String> into) {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	static Answer redirect(String location) {
		return new Answer(302, null, location);
	}

	static Answer failure(int status, String body) {
		return new Answer(status, text(body), null);
	}

	static byte[] text(String s) {
		return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
	}

	public Set<String> hosts() {
		return handlers.keySet();
	}

}
