/*
 * Talks to a game server over one shared socket, opened on first use from the game.server system
 * property. Each request writes the same header: a zero byte, an int request code, userId,
 * sessionId, a UTF command and a slot byte. sendPayload (code 0) then sends a length-prefixed
 * body, fetchData (code 1) reads back a length-prefixed byte array, and queryFlag (code 6) reads
 * one boolean. Any IOException closes everything and sets socket to null, so the next request
 * reconnects.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class GameSocket {
	/**
	 * Both values are written into the header of every request.
	 */
	private static int userId;
	private static int sessionId;

	private static String host = System.getProperty("game.server");
	private static SocketConnection socket;
	private static DataInputStream input;
	private static DataOutputStream output;

	public final static void connect() throws IOException {
		// The socket is kept only once both streams are open, so a failed connect is tried again.
		SocketConnection opened = (SocketConnection) Connector.open(GameSocket.host);
		// A linger of 5 lets close wait briefly for unsent data.
		opened.setSocketOption(SocketConnection.LINGER, 5);
		InputStream inStream = opened.openInputStream();
		OutputStream outStream = opened.openOutputStream();
		GameSocket.input = new DataInputStream(inStream);
		GameSocket.output = new DataOutputStream(outStream);
		socket = opened;
	}

	public final static void disconnect() {
		try {
			if (GameSocket.socket != null) {
				GameSocket.input.close();
				GameSocket.output.close();
				GameSocket.socket.close();
			}
		} catch (IOException e) {
			System.out.println("close socket error.");
		}
		// The next request connects afresh.
		GameSocket.socket = null;
	}

	public final static boolean sendPayload(String _cmd, int _slot, byte[] _data) {
		try {
			if (GameSocket.socket == null) {
				GameSocket.connect();
			}
			GameSocket.output.write(0);
			GameSocket.output.writeInt(0);
			GameSocket.output.writeInt(GameSocket.userId);
			GameSocket.output.writeInt(GameSocket.sessionId);
			GameSocket.output.writeUTF(_cmd);
			GameSocket.output.writeByte(_slot);
			GameSocket.output.writeInt(_data.length);
			GameSocket.output.write(_data);
			GameSocket.output.flush();
			return true;
		} catch (IOException ex) {
			ex.printStackTrace();
			// The caller just gets false. Nothing is retried here.
			GameSocket.disconnect();
			return false;
		}
	}

	public final static byte[] fetchData(String _cmd, int _slot) {
		byte[] _data = null;
		try {
			if (GameSocket.socket == null) {
				GameSocket.connect();
			}
			GameSocket.output.write(0);
			GameSocket.output.writeInt(1);
			GameSocket.output.writeInt(GameSocket.userId);
			GameSocket.output.writeInt(GameSocket.sessionId);
			GameSocket.output.writeUTF(_cmd);
			GameSocket.output.writeByte(_slot);
			GameSocket.output.flush();
			int len = GameSocket.input.readInt();
			// A negative length is handled like any other failure: the catch disconnects and null
			// is returned.
			if (len < 0) {
				throw new IOException("invalid length");
			}
			_data = readBytes(len);
			return _data;
		} catch (IOException ex) {
			ex.printStackTrace();
			GameSocket.disconnect();
			// Still null here, because _data is only set after a full read.
			return _data;
		}
	}

	private static byte[] readBytes(int len) throws IOException {
		// Reads exactly len bytes in chunks of at most 4096, because one read may return fewer
		// bytes than asked. A len of 10000 needs at least three reads. A len of 0 gives an empty
		// array.
		byte[] buf = new byte[Math.min(len, 4096)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
		int remaining = len;
		while (remaining > 0) {
			int n = GameSocket.input.read(buf, 0, Math.min(remaining, buf.length));
			if (n < 0) {
				// An early end of stream ends in the caller's catch, which disconnects.
				throw new EOFException();
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	public final static boolean queryFlag(String _cmd, int _slot) {
		boolean flag = false;
		try {
			if (GameSocket.socket == null) {
				GameSocket.connect();
			}
			GameSocket.output.write(0);
			GameSocket.output.writeInt(6);
			GameSocket.output.writeInt(GameSocket.userId);
			GameSocket.output.writeInt(GameSocket.sessionId);
			GameSocket.output.writeUTF(_cmd);
			GameSocket.output.writeByte(_slot);
			GameSocket.output.flush();
			flag = GameSocket.input.readBoolean();
		} catch (IOException ex) {
			ex.printStackTrace();
			GameSocket.disconnect();
		}
		// False means either that the server answered false or that the request failed.
		return flag;
	}
}
