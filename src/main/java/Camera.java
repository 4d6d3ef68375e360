/**
 * The world view (x, y) and the UI grid: the screen is cut into cells of CELL_WIDTH by
 * CELL_HEIGHT, drawn shifted by offsetX, offsetY.
 */
public final class Camera {
	public static final short CELL_WIDTH = 60;

	public static final short CELL_HEIGHT = 20;

	public static int x;

	public static int y;

	public static int offsetX;

	public static int offsetY;

	/** x, y, width and height of a UI cell. */
	public static final short[] cellRect(int cellX, int cellY) {
		// Cell (2, 3) gives {120, 60, 60, 20}.
		return new short[] { (short) (cellX * CELL_WIDTH), (short) (cellY * CELL_HEIGHT), CELL_WIDTH, CELL_HEIGHT };
	}
}
