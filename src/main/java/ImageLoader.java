import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageLoader {
	public static Random random = new Random();

	/** 0 to n - 1. */
	public static final int randomInt(int n) {
		// n must be positive; Random.nextInt throws otherwise.
		return random.nextInt(n);
	}

	/** a to b, both included. */
	public static final int randomRange(int a, int b) {
		// randomRange(3, 3) is always 3; b below a makes the count non-positive and throws.
		return a + randomInt(b - a + 1);
	}

	/** The image resource /name.png, or null when it cannot be read. */
	public static final Image load(String name, boolean flag) {
		try {
			return Image.createImage(new StringBuffer().append("/").append(name).append(".png").toString());
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/** Writes the count, then the shorts; readShorts reads them back. */
	public static final void writeArray(short[] data, DataOutputStream out) throws IOException {
		// Four bytes of count, then two per short: three shorts take 10 bytes.
		out.writeInt(data.length);
		for (int i = 0; i < data.length; i++) {
			out.writeShort(data[i]);
		}
	}

	public static final short[] readShorts(DataInputStream in) throws IOException {
		// A negative count from corrupt data throws here.
		short[] data = new short[in.readInt()];
		for (int i = 0; i < data.length; i++) {
			data[i] = in.readShort();
		}
		return data;
	}

	/** Unit 2 gives the hours of a duration, 1 its minutes and 0 its seconds. */
	public static final int timeUnit(byte unit, int seconds) {
		switch (unit) {
		case 2:
			// 3725 s gives 1 hour, 2 minutes, 5 seconds; minutes and seconds wrap at 60, hours do
			// not.
			return seconds / 3600;
		case 1:
			return seconds / 60 % 60;
		default:
			return seconds % 60;
		}
	}

	/** Fills the rectangle with the ARGB colour, blended over what is below. */
	public static final void fillAlpha(Graphics g, int x, int y, int w, int h, int argb) {
		// One int per pixel: a 240 by 40 panel builds 9600 ints on every call.
		int[] rgb = new int[w * h];
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = argb;
		}
		// processAlpha is true, so the alpha byte of argb is honoured.
		g.drawImage(Image.createRGBImage(rgb, w, h, true), x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** The lines of a UTF-8 text resource. */
	public static final String[] readLines(String name) {
		try {
			InputStream in = ImageLoader.class.getResourceAsStream(name);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int c;
			while ((c = in.read()) != -1) {
				// Dropping '\r' lets CRLF files split like LF ones.
				if (c != '\r') {
					bytes.write(c);
				}
			}
			in.close();
			// Blank lines are dropped, so indices count only non-empty lines.
			Vector lines = split(new String(bytes.toByteArray(), "UTF-8"), '\n');
			String[] result = new String[lines.size()];
			lines.copyInto(result);
			return result;
		} catch (IOException ex) {
			// A read failure becomes an unchecked exception that names the resource.
			throw new RuntimeException(name);
		}
	}

	/** The numbers of a line, separated by spaces. */
	public static final short[] parseShorts(String line) {
		Vector numbers = split(line, ' ');
		short[] result = new short[numbers.size()];
		for (int i = 0; i < result.length; i++) {
			// NumberFormatException for text that is not a number in short range.
			result[i] = Short.parseShort((String) numbers.elementAt(i));
		}
		return result;
	}

	/** The non-empty parts of text between separators. */
	private static Vector split(String text, char separator) {
		Vector parts = new Vector();
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(separator, start);
			if (end < 0) {
				end = text.length();
			}
			// Repeated separators give empty parts, which are skipped: "a  b" gives a and b.
			if (end > start) {
				parts.addElement(text.substring(start, end));
			}
			start = end + 1;
		}
		return parts;
	}
}
