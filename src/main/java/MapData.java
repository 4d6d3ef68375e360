/**
 * The current map's objects. Resource /map<n>.txt: the first line is the player's start x y;
 * each other line is an object: its class, its flags, the state it enters (-1 for none), then
 * its props.
 */
public final class MapData {
	public static int currentMap = 1;

	public static Scene[] objects = new Scene[0];

	public static final void load() {
		String[] lines = ImageLoader.readLines("/map" + currentMap + ".txt");
		short[] start = ImageLoader.parseShorts(lines[0]);
		GameState.player.props[8] = start[0];
		GameState.player.props[9] = start[1];
		// One object for each line after the first.
		objects = new Scene[lines.length - 1];
		for (int i = 0; i < objects.length; i++) {
			String line = lines[i + 1];
			int space = line.indexOf(' ');
			// values[0] is the flags, values[1] the state, the rest props. "X 16 -1 5 6" gives
			// flags 16, no state, props {5, 6}.
			short[] values = ImageLoader.parseShorts(line.substring(space + 1));
			try {
				// The class needs a public no-argument constructor and must be a Scene; any
				// failure is rethrown with the line.
				objects[i] = (Scene) Class.forName(line.substring(0, space)).newInstance();
			} catch (Exception ex) {
				throw new RuntimeException(line);
			}
			objects[i].flags = values[0];
			objects[i].props = new short[values.length - 2];
			System.arraycopy(values, 2, objects[i].props, 0, objects[i].props.length);
			// load runs before setState, so the state hook sees props and flags already set.
			objects[i].load();
			// A state other than -1 needs an Actor class, or the cast throws.
			if (values[1] >= 0) {
				((Actor) objects[i]).setState(values[1]);
			}
		}
		GameState.savedMap = currentMap;
	}
}
