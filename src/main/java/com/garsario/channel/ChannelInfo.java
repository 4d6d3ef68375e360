package com.garsario.channel;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ChannelInfo {
	public static long lastRequestTime;
	public String gameId;
	public String channelId;
	public String supCpId;
	public String sendNumber;
	public String prefix;
	public String message;

	// dataformat: status|sendnumber|prefix|free|price|message
	public String status;
	public int price;
	/** 是否免费信道 */
	public boolean free;
	public long orderId;
	public long phoneId;

	public ChannelInfo() {
		orderId = 0;
	}

	public ChannelInfo(final String channelId, final String supCpId, final String gameId) {
		this.channelId = channelId;
		this.supCpId = supCpId;
		this.gameId = gameId;
		retries = 0;
		orderId = 0;
		lastRequestTime = 0;
	}

	/**
	 * 取得信道信息，一天内的缓存优先，否则从服务器取得
	 */
	public final boolean fetch(boolean forceWap) {
		RmsStorage.load("RMS_LT_CHANNEL", 1);

		ChannelInfo t = RmsStorage.channel;
		if (t != null && System.currentTimeMillis() > t.orderId
				&& System.currentTimeMillis() - t.orderId <= 86400000L) {
			sendNumber = t.sendNumber;
			prefix = t.prefix;
			message = t.message;
			status = t.status;
			price = t.price;
			free = t.free;
			orderId = t.orderId;
			phoneId = t.phoneId;
			return true;
		}

		retries = 0;
		while (retries < 3) {
			if (requestInfo(forceWap)) {
				return true;
			}
			retries++;
		}
		return false;
	}

	private int retries;

	private boolean requestInfo(boolean forceWap) {
		try {
			HttpConnection connection = openConnection(System.getProperty("channel.url"), forceWap);
			setChannelHeaders(connection);
			final byte[] body = readBody(connection);
			if (body == null || body.length == 0) {
				return false;
			}
			final String content = new String(body, "UTF-8");
			System.out.println("data:" + content);

			int start = 0;
			int end = 0;

			end = content.indexOf("|", start);
			status = content.substring(start, end);

			start = end + 1;
			end = content.indexOf("|", start);
			sendNumber = content.substring(start, end);

			start = end + 1;
			end = content.indexOf("|", start);
			prefix = content.substring(start, end);

			start = end + 1;
			end = content.indexOf("|", start);
			free = "0".equals(content.substring(start, end));

			start = end + 1;
			end = content.indexOf("|", start);
			price = Integer.parseInt(content.substring(start, end));

			start = end + 1;
			end = content.length();
			message = content.substring(start, end);
			orderId = lastRequestTime;
		} catch (final Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	private static final HttpConnection openConnection(final String addressUrl, final boolean forceWap) {
		if (!forceWap) {
			try {
				HttpConnection connection = (HttpConnection)Connector.open(addressUrl);
				lastRequestTime = System.currentTimeMillis();
				Thread.yield();
				connection.setRequestMethod(HttpConnection.GET);
				setHeaders(connection);
				return connection;
			} catch (final IOException ex) {
				ex.printStackTrace();
			}
			return null;
		} else {
			final StringBuffer buff = new StringBuffer();
			buff.append(System.getProperty("channel.gateway"));

			String path = addressUrl.substring(7);
			final String host = path.indexOf('/') < 0 ? path : path.substring(0, path.indexOf('/'));
			if (path.indexOf('/') >= 0) {
				path = path.substring(path.indexOf('/'));
			}

			buff.append(path);

			try {
				HttpConnection connection = (HttpConnection) Connector.open(buff.toString());
				lastRequestTime = System.currentTimeMillis();
				connection.setRequestMethod(HttpConnection.GET);
				setHeaders(connection);
				connection.setRequestProperty("X-Online-Host", host);
				return connection;
			} catch (final IOException ex) {
				ex.printStackTrace();
			}
			return null;
		}
	}

	private final byte[] readBody(HttpConnection connection) {
		InputStream stream = null;
		try {
			final int responseCode = connection.getResponseCode();
			System.out.println("response code = " + responseCode);
						
			final String contentType = connection.getHeaderField("Content-Type");
			if (contentType.indexOf("text/vnd.wap.wml") != -1) {				
				final String addressUrl = connection.getURL();
				connection.close();
				
				connection = openConnection(addressUrl, true);
				setChannelHeaders(connection);
				final int responseCode2 = connection.getResponseCode();
				System.out.println("response code = " + responseCode2);
			}
			
			stream = connection.openInputStream();
			final int available = stream.available();
			if (available <= 0) {
				final ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int c;
				while ((c = stream.read()) != -1) {
					bos.write(c);
				}
				return bos.toByteArray();
			}
			final byte[] content = new byte[available];
			new DataInputStream(stream).readFully(content);
			return content;
		} catch (final IOException ex) {
			ex.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (final IOException ex) {
					ex.printStackTrace();
				}
			}
			// Closes the connection read from, the one reopened after a WML answer included, so the
			// caller has none left to close.
			try {
				connection.close();
			} catch (final IOException ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}

	/** The headers that name this game, channel, order and phone, on each request for the channel. */
	private final void setChannelHeaders(final HttpConnection connection) throws IOException {
		connection.setRequestProperty("supcpid", String.valueOf(supCpId));
		connection.setRequestProperty("gameid", String.valueOf(gameId));
		connection.setRequestProperty("channelid", String.valueOf(channelId));
		connection.setRequestProperty("oid", String.valueOf(orderId));
		connection.setRequestProperty("phoneid", String.valueOf(phoneId));
	}

	private static final void setHeaders(final HttpConnection connection) throws IOException {
		connection.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		connection.setRequestProperty("User-Agent", "LT_MINI_BROWSER");
		connection.setRequestProperty("Content-Language",
				"en-US");
		connection.setRequestProperty("Accept",
				"application/octet-stream");
		connection.setRequestProperty("Connection",
				"close");
	}
}
