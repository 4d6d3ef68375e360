import javax.microedition.lcdui.Font;

public final class Fonts
{

    public Fonts()
    {
    }

    public static final Font smallFont;
    public static final Font mediumFont;
    public static final Font largeFont;
    private static final int baseline;

    static 
    {
        // Small, medium and large fonts are all bold; the extra call to getFont keeps only its side
        // effect, if any.
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        // Baseline of the small font, computed once.
        baseline = smallFont.getBaselinePosition();
    }

}
