// Stand-in for the game server: speaks GameSocket's protocol on 127.0.0.1 for local runs and tests.
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

public final class GameServer implements Runnable {
	private static final int SEND = 0;
	private static final int FETCH = 1;
	private static final int QUERY = 6;

	private final ServerSocket server;
	// What was sent, by user, slot and key: byte arrays.
	private final Hashtable store = new Hashtable();
	// Open connections, so stop() can close them.
	private final Hashtable clients = new Hashtable();

	private GameServer(int port) throws IOException {
		this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.out.println("usage: java standin.GameServer PORT");
			return;
		}
		GameServer s = GameServer.start(Integer.parseInt(args[0]));
		System.out.println("GameServer stand-in listening on 127.0.0.1:" + s.port()
				+ " (run the game with -Dgame.server=socket://127.0.0.1:" + s.port() + ")");
	}

	// Starts listening on the port (0 = any free port) and returns at once.
	public static GameServer start(int port) throws IOException {
		GameServer s = new GameServer(port);
		Thread t = new Thread(s, "GameServer-accept");
		t.start();
		return s;
	}

	public int port() {
		return this.server.getLocalPort();
	}

	public void stop() {
		try {
			this.server.close();
		} catch (IOException e) {
		}
		Enumeration e = this.clients.keys();
		while (e.hasMoreElements()) {
			try {
				((Socket) e.nextElement()).close();
			} catch (IOException ex) {
			}
		}
	}

	public void run() {
		while (!this.server.isClosed()) {
			final Socket client;
			try {
				client = this.server.accept();
			} catch (IOException e) {
				return;
			}
			this.clients.put(client, client);
			Thread t = new Thread("GameServer-" + client.getPort()) {
				public void run() {
					serve(client);
				}
			};
			t.setDaemon(true);
			t.start();
		}
	}

	private void serve(Socket client) {
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			DataOutputStream out = new DataOutputStream(client.getOutputStream());
			while (true) {
				int first = in.read();
				if (first < 0) {
					break; // EOF between requests: the client is done
				}
				if (first != 0) {
					throw new IOException("bad request start " + first);
				}
				int cmd = in.readInt();
				int userId = in.readInt();
				in.readInt(); // sessionId, not checked
				String key = in.readUTF();
				int slot = in.readByte();
				String where = userId + "/" + slot + "/" + key;
				if (cmd == SEND) {
					int len = in.readInt();
					if (len < 0) {
						throw new IOException("bad length " + len);
					}
					byte[] data = new byte[len];
					in.readFully(data);
					this.store.put(where, data);
				} else if (cmd == FETCH) {
					byte[] data = (byte[]) this.store.get(where);
					if (data == null) {
						data = new byte[0];
					}
					out.writeInt(data.length);
					out.write(data);
					out.flush();
				} else if (cmd == QUERY) {
					out.writeBoolean(this.store.containsKey(where));
					out.flush();
				} else {
					throw new IOException("unknown command " + cmd);
				}
			}
		} catch (EOFException e) {
			// the client went away part way through a request
		} catch (IOException e) {
			if (!this.server.isClosed()) {
				System.out.println("GameServer: " + e.getMessage());
			}
		} finally {
			this.clients.remove(client);
			try {
				client.close();
			} catch (IOException e) {
			}
		}
	}
}
