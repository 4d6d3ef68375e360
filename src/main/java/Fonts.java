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
        // Lookup tables built here but never used.
        int dialogBoxSize[] = {
            20, 33, 17
        };
        // Plain RGB colours, built but not stored.
        int dialogBoxColor[] = {
            65535, 0, 255, 0xff00ff, 0x808080, 32768, 65280, 0x800000, 128, 0x808000, 0x800080, 0xff0000, 0xc0c0c0, 32896, 
            0xffffff, 0xffff00
        };
    }

}
