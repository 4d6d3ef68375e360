/**
 * width and height, not right and bottom edges.
 */
public final class Rect {
	public int x;

	public int y;

	public int width;

	public int height;
}
