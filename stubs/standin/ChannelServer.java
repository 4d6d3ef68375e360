// Stand-in for the SMS channel server (a billing service): it answers unpaid unless a test calls offer.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** Answers every GET on 127.0.0.1 with one channel line: status|sendnumber|prefix|free|price|message. */
public final class ChannelServer implements HttpHandler {
	/** Status 0, nothing to buy: "您好！您所在的地区暂不提供此项服务。" */
	private static final String UNPAID = "0||||0|\u60a8\u597d\uff01\u60a8\u6240\u5728\u7684\u5730\u533a\u6682\u4e0d\u63d0\u4f9b\u6b64\u9879\u670d\u52a1\u3002";

	private final HttpServer server;
	private String line = UNPAID;
	private int requests;

	private ChannelServer(final HttpServer server) {
		this.server = server;
	}

	/** Starts the stand-in on 127.0.0.1; port 0 takes any free port. */
	public static final ChannelServer start(final int port) throws IOException {
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		final ChannelServer channel = new ChannelServer(server);
		server.createContext("/", channel);
		server.start();
		return channel;
	}

	public final int port() {
		return server.getAddress().getPort();
	}

	public final void stop() {
		server.stop(0);
	}

	/** Opens a channel that can be bought (status 1, not free) from now on. */
	public final synchronized void offer(final String sendNumber, final String prefix, final int price, final String message) {
		line = "1|" + sendNumber + "|" + prefix + "|1|" + price + "|" + message;
	}

	/** Number of requests answered so far. */
	public final synchronized int requests() {
		return requests;
	}

	public final void handle(final HttpExchange exchange) throws IOException {
		final byte[] body;
		synchronized (this) {
			requests++;
			body = line.getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		final OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static final void main(final String[] args) throws IOException {
		final ChannelServer channel = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("channel stand-in listening on http://127.0.0.1:" + channel.port() + "/");
	}
}
