/*
 * Runs a pickup actor that gives its item, attributes[14], to the player on contact, with its
 * state in props[3]. In state 1, updateState picks a random upward speed and sideways step, and
 * update moves it along a gravity arc until it comes back to its starting y and returns to state
 * 0. After 400 ticks it enters state 2 and blinks, and once its animation ends it clears flags 16
 * and 8 and sets 8192; state 3, set on pickup, draws nothing.
 */
import javax.microedition.lcdui.Graphics;

public final class Jumper extends Actor
{

    public Jumper()
    {
        velocity = 0;
        gravity = 0;
        landingY = 0;
        hitDir = 2;
    }

    public final void load()
    {
        attributes = new short[15];
        attributes[14] = props[15];
        setAction((short)0);
        props[3] = 0;
    }

    public final void updateState()
    {
        if(props[3] == 1)
        {
            lifeTicks = 0;
            int roll = ImageLoader.randomInt(9);
            // For a roll of 3, velocity starts at -15 and, gaining 2 per tick, turns positive
            // after 8 ticks.
            velocity = roll - 18;
            gravity = 2;
            int step = ImageLoader.randomInt(5);
            // The sideways step is 0 to 4, with its sign set by whether the random roll is at most 4.
            hitDir = roll <= 4 ? -step : step;
            if(velocity != 0)
                landingY = props[9];
        }
        if(3 != props[3])
            animate((short)0);
    }

    public final void onCollide(Player player)
    {
        player.addItem(attributes[14]);
        GameState.actionTimer = 0;
        clearFlag(16);
        setState((short)3);
    }

    public final void render(Graphics graphics, int x, int y)
    {
        switch(props[3])
        {
        case 0:
            super.render(graphics, x, y);
            break;

        case 1:
            super.render(graphics, x, y);
            break;

        case 2:
            // Blink while fading out.
            if(tickCounter % 3 == 0)
                super.render(graphics, x, y);
            break;

        case 3:
            break;
        }
    }

    public final boolean update()
    {
        if(lifeTicks >= 400 && props[3] != 2)
            setState((short)2);
        lifeTicks++;
        switch(props[3])
        {
        case 1:
            // Motion holds at the top edge, where y plus velocity would go below 0, while gravity
            // turns the velocity round.
            if(props[9] + velocity >= 0)
            {
                props[8] -= hitDir;
                props[9] += velocity;
            }
            velocity += gravity;
            if(props[9] >= landingY)
            {
                props[9] = (short)landingY;
                setState((short)0);
            }
            break;

        case 2:
            if(tickCounter++ > 10 && isAnimationDone())
            {
                clearFlag(16);
                clearFlag(8);
                setFlag(8192);
            }
            break;
        }
        return false;
    }

    public int velocity;
    public int gravity;
    public int landingY;
    public int hitDir;
}
