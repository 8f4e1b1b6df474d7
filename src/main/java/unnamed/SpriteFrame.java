/*
 * Describes one drawable piece of a Sprite2: an image bank, a frame rectangle in it and a
 * transform. draw resolves these through the sprite's imageContents and places the piece at the
 * scene origin plus its offset. It mirrors the position when renderMode is 2, skips pieces that
 * fail the clip test and draws the rest with Graphics.drawRegion.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class SpriteFrame
{
    public SpriteFrame(DataInputStream is)
    {
        load(is);
    }

    private void load(DataInputStream dis)
    {
        try
        {
            bankIndex = dis.readByte();
            frameIndex = dis.readShort();
            flip = dis.readByte();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void draw(
            Graphics g, Sprite2 sprite,
            int dx,
            int dy,
            int offsetX,    // x自 SceneData.triples
            int offsetY,    // y自 SceneData.triples
            int renderMode)
    {
        ImageContent content = sprite.imageContents[bankIndex];
        Bounds frame = content.frames[frameIndex];

        // 變換 4-7 會旋轉 90 度, 寬高互換
        int xFlip = (sprite.width - offsetX
                        - (flip != 4 && flip != 7 && flip != 6 && flip != 5 ? frame.width : frame.height)),
                hotspotX = renderMode == 2 ? xFlip : offsetX,
                drawMode = renderMode == 0 ?
                        flip : flip != 4 && flip != 7 && flip != 6 && flip != 5 ?
                        renderMode ^ 2 ^ flip ^ 2 : flip ^ 2 ^ renderMode;
        {
            // For renderMode 2, x is mirrored within sprite.width: width 40, offsetX 5 and a
            // 10-wide frame give 25. drawMode stays flip for mode 0. For mode 2 a flip of 0
            // becomes 2 and a flip of 5 stays 5.
            hotspotX += dx;
            dy += offsetY;
            // Transforms 4 to 7 swap width and height on screen, and so does the test.
            boolean turned = flip == 4 || flip == 7 || flip == 6 || flip == 5;
            if (isVisible(g, hotspotX, dy, turned ? frame.height : frame.width, turned ? frame.width : frame.height))
            {
                g.drawRegion(content.getImage(),
                        frame.originX, frame.originY,
                        frame.width, frame.height,
                        drawMode, hotspotX, dy,
                        0);
            }
        }
    }

    private static boolean isVisible(Graphics g, int x, int y, int w, int h)
    {
        // The test passes for x from clipX - w up to the clip's right edge. For example, with a
        // clip from 0 to 239 and w 20, x from -20 to 239 passes.
        return (x >= g.getClipX() - w) && (x < g.getClipX() + g.getClipWidth())
                && (y >= g.getClipY() - h) && (y < g.getClipY() + g.getClipHeight());
    }

    public byte bankIndex;
    public short frameIndex;
    public byte flip;
}
