import java.util.Hashtable;

/** Tables shared by all save slots. */
public final class Registry {
	/**
	 * Static, so these stay when GameState.player is replaced.
	 */
	public static Hashtable sharedEntries = new Hashtable();

	public static Hashtable sharedPairs = new Hashtable();
}
