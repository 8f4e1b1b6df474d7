/*
 * Runs a fixed pool of short one-shot animations that all use one seven-frame strip. A caller asks
 * findFreeEffect for the first idle slot and passes that index with a position to start. Each draw
 * call then paints every active slot at its current frame and steps it on, so an effect started
 * once lasts seven draw calls and then frees its slot.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class EffectPool
{
    public EffectPool(int startX, int startY, int size)
    {
        effects = new EffectSlot[size];

        // instantiate effect slots
        for (int i = 0; i < effects.length; ++i)
            effects[i] = new EffectSlot();

        loadSprite();
    }

    private void loadSprite()
    {
        try
        {
            Image img = Image.createImage("/images/effect_2plus.png");
            // The strip is cut into seven frames of equal width, one per animation step.
            sprite = new Sprite(img, img.getWidth() / 7, img.getHeight());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final int findFreeEffect()
    {
        for (int i = 0; i < effects.length; ++i)
        {
            if (!effects[i].active)
                return i;
        }
        // -1 means every slot is busy, and start must not be called with it.
        return -1;
    }

    public final void start(int index, int x, int y)
    {
        effects[index].start(x, y);
    }

    public final void draw(Graphics g)
    {
        for (int i = 0; i < effects.length; ++i)
        {
            if (effects[i].active)
            {
                sprite.setPosition(effects[i].posX, effects[i].posY);
                sprite.setFrame(effects[i].currentFrame());
                sprite.paint(g);
                // Stepping after painting means frame 0 is shown first. On the seventh draw frame
                // 6 is shown, frameStep reaches 7, is clamped back to 6, and the slot goes idle.
                effects[i].advance();
            }
        }
    }

    public EffectSlot effects[];
    private Sprite sprite;

    static final class EffectSlot
    {
        private byte defaultFrames[] = {0, 1, 2, 3, 4, 5, 6};
        private byte frames[] = defaultFrames;

        public short posX = 0;
        public short posY = 0;

        private byte frameStep = 0;

        public boolean active = false;

        public final void start(int x, int y)
        {
            posX = (short) x;
            posY = (short) y;
            frameStep = 0;
            active = true;
        }

        public final void advance()
        {
            if (++frameStep > frames.length - 1)
            {
                frameStep = (byte) (frames.length - 1);
                active = false;
            }
        }

        public final int currentFrame()
        {
            return frames[frameStep];
        }
    }
}
