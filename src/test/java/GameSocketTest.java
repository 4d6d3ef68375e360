import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.Timeout;

import standin.GameServer;

// GameSocket reads its host once, so the test points it at a front server of its own: that
// answers the first request (a fetch) with length -1 and closes that connection, then relays each
// later connection to the stand-in. Connector.open works here without the emulator.
public class GameSocketTest {
	@ClassRule
	public static Timeout timeout = Timeout.seconds(30);

	private static GameServer server;
	private static ServerSocket front;
	private static volatile int firstCmd = -1;
	private static volatile String firstKey;
	private static byte[] negative = new byte[1];
	private static Throwable negativeError;

	@BeforeClass
	public static void connect() throws Exception {
		server = GameServer.start(0);
		front = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			try {
				// The first connection is answered here; every later one goes to the relay loop
				// below.
				Socket c = front.accept();
				DataInputStream in = new DataInputStream(c.getInputStream());
				DataOutputStream out = new DataOutputStream(c.getOutputStream());
				// The fields are read in the order GameSocket writes them, so the command and key
				// can be checked.
				in.readByte();
				firstCmd = in.readInt();
				in.readInt();
				in.readInt();
				firstKey = in.readUTF();
				in.readByte();
				// A length of -1 is the answer that fetchData must turn into null.
				out.writeInt(-1);
				out.flush();
				c.close();
				for (;;) {
					c = front.accept();
					Socket s = new Socket("127.0.0.1", server.port());
					// One thread per direction, so neither side blocks the other.
					pump(c.getInputStream(), s.getOutputStream());
					pump(s.getInputStream(), c.getOutputStream());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		t.setDaemon(true);
		t.start();
		// GameSocket reads the host only once, so it must be set before the first request.
		System.setProperty("game.server", "socket://127.0.0.1:" + front.getLocalPort());
		try {
			// Made here so that it is the first request, the one the front answers with -1.
			negative = GameSocket.fetchData("negative", 1);
		} catch (RuntimeException e) {
			negativeError = e;
		}
	}

	private static void pump(InputStream in, OutputStream out) {
		Thread t = new Thread(() -> {
			byte[] b = new byte[8192];
			try {
				// A read of -1 at end of stream, or an error from a closed socket, quietly ends
				// the relay.
				for (int n; (n = in.read(b)) > 0;) {
					out.write(b, 0, n);
					out.flush();
				}
			} catch (Exception e) {
			}
		});
		t.setDaemon(true);
		t.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		GameSocket.disconnect();
		front.close();
		server.stop();
	}

	@Test
	public void negativeLengthGivesNull() {
		assertEquals("fetch is command 1", 1, firstCmd);
		assertEquals("negative", firstKey);
		assertNull("fetch threw " + negativeError, negativeError);
		assertNull(negative);
	}

	@Test
	public void sendThenFetchGivesSameBytes() {
		byte[] data = "level 3, 1200 points".getBytes();
		GameSocket.sendPayload("save", 0, data);
		assertArrayEquals(data, GameSocket.fetchData("save", 0));
		// Another slot under the same key comes back as an empty array, not as null.
		assertArrayEquals(new byte[0], GameSocket.fetchData("save", 1));
	}

	@Test
	public void requestsAfterDisconnectConnectAgain() {
		// After disconnect the next request must open a new connection, which goes through the
		// relay.
		GameSocket.disconnect();
		byte[] data = { 1, 2, 3 };
		GameSocket.sendPayload("again", 0, data);
		assertArrayEquals(data, GameSocket.fetchData("again", 0));
	}

	@Test
	public void queryTellsWhetherKept() {
		GameSocket.sendPayload("flag", 2, new byte[] { 7 });
		assertTrue(GameSocket.queryFlag("flag", 2));
		assertFalse(GameSocket.queryFlag("other", 2));
		assertFalse(GameSocket.queryFlag("flag", 3));
	}

	@Test
	public void largePayloadComesBackWhole() {
		// 10000 bytes exceed the 8192-byte relay buffer, so the payload crosses several reads.
		byte[] data = new byte[10000];
		new Random(7).nextBytes(data);
		GameSocket.sendPayload("big", 0, data);
		assertArrayEquals(data, GameSocket.fetchData("big", 0));
	}
}
