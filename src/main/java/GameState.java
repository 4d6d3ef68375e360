import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class GameState {
	/** The live player. */
	public static Player player;

	public static byte storyStage;

	/** The map that is saved; loading a map sets it. */
	public static int savedMap;

	/**
	 * Fixed at 100 flags.
	 */
	public static short[] eventFlags = new short[100];

	public static int screenState;

	public static int screenTarget;

	public static boolean soundEnabled = true;

	public static int actionTimer;

	public static Animation[] animations;

	public static int hudAnimId;

	/** Digits 0 to 9, 7 px wide each, then a '/' 5 px wide at x 70. */
	public static Image digitFont;

	/** A short feedback of ms milliseconds: the phone vibrates while sound is on. */
	public static final void playFeedback(int type, int ms) {
		if (soundEnabled) {
			Display.getDisplay(Game.instance).vibrate(ms);
		}
	}
}
