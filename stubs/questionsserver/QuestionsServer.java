/*
 * Stand-in for the questions server behind GetDataTask.WS_PATH. It answers
 * POST /ailathanhtroll/getQuestion.php, form field fldId, with a JSON array of the questions in
 * questions.tsv (beside this file) whose fldId is above the posted one, each with the eight
 * fields that GetDataTask reads. It listens on the loopback address only.
 * Start from the project's root: java stubs/questionsserver/QuestionsServer.java [port]
 */
package questionsserver;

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
import java.util.List;

public class QuestionsServer {
	public static final String DATA = "stubs/questionsserver/questions.tsv";

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Questions server on http://127.0.0.1:" + server.getAddress().getPort()
				+ "/ailathanhtroll/");
	}

	/** Starts the server on the loopback address; port 0 takes a free one. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/ailathanhtroll/getQuestion.php", QuestionsServer::answer);
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int after;
		try {
			after = Integer.parseInt(formField(body, "fldId"));
		} catch (NumberFormatException e) {
			send(exchange, 400, "fldId is missing or not a number");
			return;
		}
		List<String> lines = Files.readAllLines(Path.of(DATA), StandardCharsets.UTF_8);
		String[] names = lines.get(0).split("\t", -1);
		StringBuilder json = new StringBuilder("[");
		for (String line : lines.subList(1, lines.size())) {
			String[] fields = line.split("\t", -1);
			if (Integer.parseInt(fields[0]) <= after) {
				continue;
			}
			json.append(json.length() > 1 ? ",{" : "{").append("\"fldId\":").append(fields[0]);
			for (int i = 1; i < names.length; i++) {
				json.append(",\"").append(names[i]).append("\":\"").append(escape(fields[i]))
						.append('"');
			}
			json.append('}');
		}
		send(exchange, 200, json.append(']').toString());
	}

	private static String formField(String body, String name) {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static String escape(String text) {
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	private static void send(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
