import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/** Starts the real Game MIDlet headless in the test's JVM, once, and draws frames off-screen. */
public final class Emulator {
	public static void startGame() {
		// Several test classes call this in one JVM; a set canvas means the MIDlet is already
		// running, and it must not start twice.
		if (Game.canvas == null) {
			Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320", "Game" });
		}
	}

	/** Stops the frame thread, so that a test draws each frame itself. */
	public static void stopFrames() throws InterruptedException {
		GameCanvas.running = false;
		// The pause gives the frame thread time to see the cleared flag before a test starts
		// drawing frames itself.
		Thread.sleep(120);
	}

	public static Image frame() {
		Image image = Image.createImage(240, 320);
		Game.canvas.paint(image.getGraphics());
		return image;
	}
}
