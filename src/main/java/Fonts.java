import javax.microedition.lcdui.Font;

public final class Fonts
{

    public Fonts()
    {
    }

    public static final Font smallFont;
    public static final Font tinyFont;
    public static final Font largeFont;
    private static final int baseline;

    static 
    {
        // Small, tiny and large fonts share style 1; the extra call to getFont keeps only its side
        // effect, if any.
        smallFont = Font.getFont(0, 1, 8);
        Font.getFont(0, 0, 8);
        tinyFont = Font.getFont(0, 1, 0);
        largeFont = Font.getFont(64, 1, 16);
        // Baseline of the small font, computed once.
        baseline = smallFont.getBaselinePosition();
    }

}
