package com.garsario.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

import standin.ChannelServer;

/** The payment flow through SmsPayCanvas, in MicroEmulator, against the channel stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PaymentTest {
	/**
	 * Captures standard output, where the example prints its result.
	 */
	private static final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private static ChannelServer server;
	private static MIDlet midlet;
	private static volatile Boolean paid;

	@BeforeClass
	public static void startExample() throws Exception {
		server = ChannelServer.start(0);
		pointAt(server.port());
		final PrintStream console = System.out;
		// Output goes to the log and still reaches the console.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				log.write(b);
				console.write(b);
			}
		}, true));
		// Methods run by name, a to e: the first relies on the example's own payment at start, and
		// later ones on the channel that b caches.
		Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", PaymentExample.class.getName()});
		waitUntil("the example MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof PaymentExample);
		midlet = MIDletBridge.getCurrentMIDlet();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@After
	public void endPayment() {
		// A failed test may leave its payment open.
		LTSMS.finished = true;
	}

	@Test
	public void aUnpaidAnswerEndsWithoutPayment() throws Exception {
		// The example's own payment at start: the stand-in answers that nothing can be bought.
		final SmsPayCanvas canvas = canvas();
		waitUntil("the unpaid message", () -> canvas.state == 1);
		// Status "0" marks the unpaid answer; a failed fetch leaves null instead.
		assertEquals("0", SmsPayCanvas.app.status);
		press(canvas, -7);
		waitUntil("the example's result", () -> log.toString().contains("payment not made"));
		assertFalse(LTSMS.success);
	}

	@Test
	public void bOfferedChannelIsPaidWithTwoMessages() throws Exception {
		server.offer("1066123", "PAY", 2, "\u6BCF\u6761\u77ED\u4FE12\u5143");
		final Thread payment = pay();
		final SmsPayCanvas canvas = canvas();
		waitUntil("the channel", () -> canvas.state == 2);
		assertEquals(2, SmsPayCanvas.totalCount);
		press(canvas, -6);
		waitUntil("the first send", () -> canvas.state == 4);
		// Each sent message adds 2 to both fields.
		assertEquals("2|2", stored());
		press(canvas, -6);
		waitUntil("the second message", () -> canvas.state == 2);
		press(canvas, -6);
		waitUntil("the second send", () -> canvas.state == 4);
		assertEquals("4|4", stored());
		press(canvas, -6);
		payment.join(5000);
		assertEquals(Boolean.TRUE, paid);
		// Once paid, the count is reset and the fee kept.
		assertEquals("0|4", stored());
	}

	@Test
	public void cChannelIsCachedForOneDay() throws Exception {
		final int requests = server.requests();
		open(2);
		// Served from the stored channel: no new request.
		assertEquals(requests, server.requests());
		// orderId holds the fetch time; moving it a day and a second back makes the channel stale.
		RmsStorage.channel.orderId = System.currentTimeMillis() - 86400000L - 1000L;
		RmsStorage.save("RMS_LT_CHANNEL", 1);
		open(2);
		assertEquals(requests + 1, server.requests());
		RmsStorage.load("RMS_LT_CHANNEL", 1);
		// The new fetch stores a fresh time.
		assertTrue(System.currentTimeMillis() - RmsStorage.channel.orderId < 60000L);
	}

	@Test
	public void dFailedFetchShowsRetryAndKeyRetries() throws Exception {
		RmsStorage.channel = null;
		RecordStore.deleteRecordStore("RMS_LT_CHANNEL");
		// Opening and closing a socket gives a port with nothing listening.
		final ServerSocket socket = new ServerSocket(0);
		final int closedPort = socket.getLocalPort();
		socket.close();
		pointAt(closedPort);
		final int requests = server.requests();
		final Thread payment = pay();
		final SmsPayCanvas canvas = canvas();
		waitUntil("the retry message", () -> canvas.state == 1);
		assertNull(SmsPayCanvas.app.status);
		pointAt(server.port());
		// State 0 checks again only 10 s after the last request: take that time as passed.
		ChannelInfo.lastRequestTime = System.currentTimeMillis() - 10001L;
		press(canvas, -6);
		waitUntil("the channel after the retry", () -> canvas.state == 2);
		assertEquals(requests + 1, server.requests());
		press(canvas, -7);
		payment.join(5000);
		assertEquals(Boolean.FALSE, paid);
	}

	@Test
	public void eWmlAnswerIsAskedForAgainWithTheChannelHeaders() throws Exception {
		RmsStorage.channel = null;
		RecordStore.deleteRecordStore("RMS_LT_CHANNEL");
		// A gateway that answers the first request with a WML page and the next with a channel.
		final HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		final String[] asked = new String[2];
		gateway.createContext("/", exchange -> {
			// The first request is recorded at index 0, every later one at index 1.
			final int n = asked[0] == null ? 0 : 1;
			asked[n] = exchange.getRequestHeaders().getFirst("gameid") + "|" + exchange.getRequestHeaders().getFirst("channelid")
					+ "|" + exchange.getRequestHeaders().getFirst("supcpid");
			final byte[] body = (n == 0 ? "<wml/>" : "0||||0|wap").getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", n == 0 ? "text/vnd.wap.wml" : "text/plain");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		gateway.start();
		pointAt(gateway.getAddress().getPort());
		try {
			open(1);
		} finally {
			gateway.stop(0);
			pointAt(server.port());
		}
		assertEquals("wap", SmsPayCanvas.app.message);
		// The repeated request carries the same channel headers as the first.
		assertEquals(asked[0], asked[1]);
	}

	/** Runs one payment until it shows state, then leaves it with the right soft key. */
	private static void open(final int state) throws Exception {
		final Thread payment = pay();
		final SmsPayCanvas canvas = canvas();
		waitUntil("state " + state, () -> canvas.state == state);
		press(canvas, -7);
		payment.join(5000);
		assertEquals(Boolean.FALSE, paid);
	}

	private static Thread pay() throws Exception {
		// setCurrent is asynchronous: wait until the last payment has given the screen back.
		waitUntil("the caller's screen", () -> !(Display.getDisplay(midlet).getCurrent() instanceof SmsPayCanvas));
		paid = null;
		// showPayment blocks until the payment ends, so it runs on its own thread.
		final Thread payment = new Thread(() -> paid = Boolean.valueOf(LTSMS.showPayment(midlet, new Form("test"), 0, 4, "test")));
		payment.start();
		return payment;
	}

	private static SmsPayCanvas canvas() throws Exception {
		waitUntil("the payment canvas", () -> Display.getDisplay(midlet).getCurrent() instanceof SmsPayCanvas);
		return (SmsPayCanvas) Display.getDisplay(midlet).getCurrent();
	}

	private static void press(final SmsPayCanvas canvas, final int key) {
		canvas.keyPressed(key);
		// A press and a release, as a real key gives.
		canvas.keyReleased(key);
	}

	/** The record of payment 0 as stored in RMS_LT_SMS. */
	private static Object stored() {
		// Cleared so that only the load can fill it.
		LTSMS.sentRecords = null;
		RmsStorage.load("RMS_LT_SMS", 1);
		return LTSMS.sentRecords.get("0");
	}

	private static void pointAt(final int port) {
		// Both addresses are moved together so that every request goes to the one port.
		System.setProperty("channel.url", "http://127.0.0.1:" + port + "/wlist.php");
		System.setProperty("channel.gateway", "http://127.0.0.1:" + port);
	}

	private static void waitUntil(final String what, final BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms and fails after 5 s.
		final long end = System.currentTimeMillis() + 5000L;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
