/*
 * Parses one scene record from a stream and draws it as a list of placed sprite blocks. The
 * constructor reads the record. draw then looks up each placement's block in the given Sprite2 and
 * hands it the scene origin, the placement offset and the render mode.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class SceneData
{
    public SceneData(DataInputStream ds)
    {
        load(ds);
    }

    private void load(DataInputStream ds)
    {
        try
        {
            // Values that are skipped (a short, an int and two bytes) still have to be read so
            // that the later reads stay aligned.
            ds.readShort();// id
            enabled = ds.readBoolean();
            ds.readInt();
            ds.readByte();
            ds.readByte();
            short count = ds.readShort();

            // Blocks information
            this.quads = new short[count][4];
            for (short i = 0; i < this.quads.length; ++i)
            {
                this.quads[i][0] = ds.readShort();
                this.quads[i][1] = ds.readShort();
                this.quads[i][2] = ds.readShort();
                this.quads[i][3] = ds.readShort();
            }

            // Sprites information
            this.triples = new short[ds.readShort()][3];
            for (short i = 0; i < this.triples.length; ++i)
            {
                this.triples[i][0] = ds.readShort();// 索引
                this.triples[i][1] = ds.readShort();// x
                this.triples[i][2] = ds.readShort();// y
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public final void draw(
            Graphics g,
            Sprite2 sprite,
            int sceneOriginX,
            int sceneOriginY,
            int renderMode)
    {
        // Walking backwards paints the first placement last, so it ends up on top.
        for (int i = triples.length - 1; i >= 0; --i)
        {
            SpriteFrame frame = sprite.blocks[triples[i][0]];
            frame.draw(g, sprite, sceneOriginX, sceneOriginY,
                    triples[i][1],
                    triples[i][2],
                    renderMode);
        }
    }

    public boolean enabled;
    public short[][] quads;
    public short[][] triples;
}
