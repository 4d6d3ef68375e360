import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet: sets up the canvas and what a frame needs, then runs the frame thread. Its
 * soft keys are MicroEmulator's, -6 and -7, compared by Math.abs.
 */
public final class Game extends MIDlet implements SoftKeys {
	public static Game instance;

	public static GameCanvas canvas;

	/** Hint texts and key strings, resource /texts.txt, one a line. */
	public static String[] texts;

	/** The animation that SequenceScreen's sprites play. */
	public static short spriteSet;

	/** 17 puts the hint bar at the top. */
	public static int screenMode;

	protected final void startApp() {
		// startApp runs again after every pauseApp, so setup happens only the first time.
		if (canvas == null) {
			instance = this;
			texts = ImageLoader.readLines("/texts.txt");
			GameState.animations = new Animation[] { new Animation("/anim0.txt") };
			GameState.digitFont = ImageLoader.load("digits", false);
			GameState.player = new Player();
			canvas = new GameCanvas();
			canvas.setFullScreenMode(true);
			GameCanvas.softKeys = this;
			GameCanvas.screenWidth = (short) canvas.getWidth();
			GameCanvas.screenHeight = (short) canvas.getHeight();
			// One wide CJK character is taken as the width of any character.
			GameCanvas.charWidth = Fonts.smallFont.charWidth('宽');
			GameCanvas.lineHeight = Fonts.smallFont.getHeight();
			// The map sets the player's start position, so the player must exist first.
			MapData.load();
			SaveManager.refreshLabels();
		}
		// The play clock starts afresh with the frames, so a pause is not counted.
		canvas.lastFrame = 0L;
		Display.getDisplay(this).setCurrent(canvas);
		GameCanvas.running = true;
		new Thread(canvas).start();
	}

	protected final void pauseApp() {
		GameCanvas.running = false;
	}

	protected final void destroyApp(boolean unconditional) {
		GameCanvas.running = false;
	}

	/**
	 * Positive, because key codes are compared by Math.abs.
	 */
	public final int leftSoftKey() {
		return 6;
	}

	public final int rightSoftKey() {
		return 7;
	}
}
