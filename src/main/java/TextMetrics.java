public final class TextMetrics {
	/**
	 * Same font as TextRenderer, so widths match what it draws.
	 */
	public static final int stringWidth(String s) {
		return Fonts.smallFont.stringWidth(s);
	}
}
