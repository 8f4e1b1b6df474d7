/*
 * Holds one image bank read from a packed resource: a PNG file name, the frame rectangles cut from
 * it and an optional byte patch for that PNG. loadImage opens the resource and parses it through
 * the private constructor. getImage builds the image on first use and caches it in the image
 * field, either loading the PNG as it is or having PngPatcher overwrite bytes in it first.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageContent
{
    public Image image;

    public String name;
    public Bounds[] frames;
    public int dataOffset;
    public byte[] imageData;

    private ImageContent(DataInputStream is)
    {
        readContent(is);
    }

    private void readContent(DataInputStream is)
    {
        try
        {
            // 幀描述
            name = is.readUTF();
            // The stream layout is a UTF name, a short frame count and that many Bounds records,
            // then a boolean. When the boolean is true, an int offset, an int length and that many
            // patch bytes follow.
            int frameCount = is.readShort();
            frames = new Bounds[frameCount];
            for (int i = 0; i < frameCount; ++i)
            {
                frames[i] = new Bounds(is);
            }

            // 圖像
            boolean hasData = is.readBoolean();
            if (hasData)
            {
                dataOffset = is.readInt();
                int dataLength = is.readInt();
                imageData = new byte[dataLength];
                for (int i = 0; i < imageData.length; ++i)
                {
                    imageData[i] = is.readByte();
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public final Image getImage()
    {
        // load png
        try
        {
            // The image is built only once. If loading throws IOException, image stays null, null
            // is returned and the next call tries again.
            if (image == null)
            {
                PngPatcher png;
                if (imageData == null)
                {
                    image = Image.createImage("/images/man/" + name);
                }
                else
                {
                    // The patch goes in at dataOffset, and afterwards only the palette chunk's
                    // checksum is rewritten.
                    png = new PngPatcher();
                    png.patchImage("/images/man/" + name,
                            dataOffset, imageData);
                    image = png.toImage();
                }
            }
        }
        catch (IOException e)
        {
            System.out.println(name + " 圖片找不到");
        }

        return image;
    }

    public static ImageContent loadImage(int id, String packName)
    {
        ImageContent content;

        // The resource name is packName followed by the decimal id, e.g. "pack" and 3 give "pack3".
        InputStream is = ImageContent.class.getResourceAsStream(packName + id);
        if (is != null)
        {
            DataInputStream dis = new DataInputStream(is);
            content = new ImageContent(dis);
            try
            {
                dis.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return content;
        }

        System.out.println("imagecontent error " + id);
        return null;
    }
}
