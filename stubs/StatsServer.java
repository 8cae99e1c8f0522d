// Stand-in for the stats server that CheckVersion asks (its srvURL, set by the avol.srvURL
// system property). It publishes one version and hands out machine ids.
// Start: java stubs/StatsServer.java PORT CODE NAME
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public class StatsServer {

	/**
	 * Answers every GET with "code=CODE|version=NAME|mid=MID", where MID is the caller's own mid,
	 * or the next new one when the request's mid is 0 or absent. Port 0 takes a free port.
	 */
	public static HttpServer start(int port, int code, String name) throws Exception {
		AtomicInteger lastMid = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			int mid = 0;
			String query = exchange.getRequestURI().getQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				if (pair.startsWith("mid=")) {
					try { mid = Integer.parseInt(pair.substring(4)); } catch (NumberFormatException e) {}
				}
			}
			if (mid == 0) mid = lastMid.incrementAndGet();
			byte[] reply = ("code=" + code + "|version=" + name + "|mid=" + mid).getBytes("windows-1251");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(reply);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2]);
		System.out.println("StatsServer on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}
}
