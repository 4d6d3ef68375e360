/*
 * Animates ten fireflies that drift up and to the left, each starting on the bottom or right edge
 * of a 240 by 320 area. All state lives in static arrays; render calls reset on its first use,
 * then on every call draws, moves and respawns each firefly and steps the two-frame animation.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Fireflies
{

    public Fireflies()
    {
    }

    // Positions and velocities are fixed point with 8 fractional bits.
    public static final void respawn(int i)
    {
        if(ImageLoader.randomRange(1, 2) % 2 == 0)
        {
            positions[i][0] = ImageLoader.randomRange(0, 240) << 8;
            // 0x14000 is 320 pixels, the bottom edge; speeds of 512 to 2048 are 2 to 8 pixels a
            // frame, negated so motion runs up and left.
            positions[i][1] = 0x14000;
            velocities[i][0] = -ImageLoader.randomRange(512, 2048);
            velocities[i][1] = -ImageLoader.randomRange(512, 2048);
        } else
        {
            // 0xf000 is 240 pixels, the right edge, at a random y.
            positions[i][0] = 0xf000;
            positions[i][1] = ImageLoader.randomRange(0, 320) << 8;
            velocities[i][0] = -ImageLoader.randomRange(512, 2048);
            velocities[i][1] = -ImageLoader.randomRange(512, 2048);
        }
    }

    public static final void reset()
    {
        if(img == null)
            img = ImageLoader.load("firefly", false);
        for(int i = 0; i < 10; i++)
        {
            positions[i][1] = positions[i][0] = 0;
            velocities[i][1] = velocities[i][0] = 0;
            offsets[i][1] = offsets[i][0] = 0;
        }

        for(int j = 0; j < 10; j++)
            respawn(j);

    }

    public static final void render(Graphics graphics)
    {
        if(!initialized)
        {
            initialized = true;
            reset();
        }
        for(int i = 0; i < 10; i++)
        {
            // Source x alternates 0 and 12, picking one of two 12 by 13 cells. Drawing before
            // moving shows each spawn point once.
            graphics.drawRegion(img, frameIndex % 2 * 12, 0, 12, 13, 0, positions[i][0] >> 8, positions[i][1] >> 8, 0);
            positions[i][0] += velocities[i][0];
            positions[i][1] += velocities[i][1];
            if(positions[i][0] < 0 || positions[i][1] < 0)
                respawn(i);
        }

        frameIndex++;
    }

    public static Image img = null;
    public static int frameIndex = 0;
    public static int positions[][] = new int[10][2];
    public static int velocities[][] = new int[10][2];
    public static int offsets[][] = new int[10][2];
    public static boolean initialized = false;

}
