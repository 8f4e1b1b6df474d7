/*
 * Rebuilds a PNG resource with some of its bytes replaced and turns the result into an Image.
 * patchImage reads the whole file into memory, overwrites data.length bytes from the given
 * position and locates the palette chunk. toImage then rewrites that chunk's checksum and decodes
 * the buffer, so patchImage must run first. toImage also releases the buffer.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class PngPatcher
{
    static
    {
        byte iend[] =
                {
                        0, 0, 0, 0,
                        73, 69, 78, 68,
                        (byte) 0xae, 0x42, 0x60, (byte) 0x82
                };
    }

    private void setData(byte[] data)
    {
        this.data = data;
        findPixelChunk();
    }

    public final void patchImage(String path, int position, byte[] data)
    {
        InputStream is = null;
        ByteArrayOutputStream os = null;
        try
        {
            // 從文件中讀取圖像字節
            is = path.getClass().getResourceAsStream(path);
            if (is == null)
                System.out.println(path + "no find");
            os = new ByteArrayOutputStream();
            int data2;
            while ((data2 = is.read()) != -1)
                os.write(data2);

            // position + data.length must stay within the file's length.
            byte[] data1 = os.toByteArray();

            // 修補圖像:修改字節
            for (int i = 0; i < data.length; ++i)
                data1[position + i] = data[i];

            // 把圖像放回
            this.setData(data1);  // 轉移字節 [] 所有權

            // 清理
            os.close();
            os = null;
            is.close();
            is = null;
        }
        catch (IOException e)
        {
            // 文件無法讀取
            e.printStackTrace();
        }
    }

    public final Image toImage()
    {
        writeChecksum();
        Image img = Image.createImage(data, 0, data.length);
        data = null;
        return img;
    }

    private void findPixelChunk()
    {
        // 首先繞過 png 頭
        int pos = 8;

        int currentIeChunkLength = 0;
        for (;;)
        {
            if (data[pos + 4] == 80
                    && data[pos + 5] == 76
                    && data[pos + 6] == 84
                    && data[pos + 7] == 69)
            {
                currentIeChunkLength = readBigEndianInt(pos);
                break;
            }

            // 下一個塊=長度+頭+crc
            pos += readBigEndianInt(pos) + 8 + 4;
        }
        // 調色板條目數
        pixelCount = currentIeChunkLength / 3;
        // PLTE 資料起點與其後 CRC 的位置
        pixelStart = pos + 8;
        // For example, a 48-byte palette chunk at pos 33 gives 16 entries, pixelStart 41 and
        // pixelEnd 89.
        pixelEnd = pos + 8 + currentIeChunkLength;
    }

    private int readBigEndianInt(int index)
    {
        // Masking each byte with 0xff stops sign extension, so a byte of -1 adds 255 instead of
        // setting all the higher bits.
        return ((data[index] & 0xff) << 24)
                | ((data[index + 1] & 0xff) << 16)
                | ((data[index + 2] & 0xff) << 8)
                | (data[index + 3] & 0xff);
    }

    /**
     * The checksum covers the four type bytes just before pixelStart plus pixelCount * 3 palette
     * bytes. It is stored big-endian at pixelEnd, the first byte after the chunk data.
     */
    private void writeChecksum()
    {
        // 計算新校驗和
        // -pLTE 標頭和調色板
        int sum = Checksum.compute(data, pixelStart - 4, 4 + pixelCount * 3);
        // 把它放回去
        data[pixelEnd] = (byte) ((sum >> 24) & 0xff);
        data[pixelEnd + 1] = (byte) ((sum >> 16) & 0xff);
        data[pixelEnd + 2] = (byte) ((sum >> 8) & 0xff);
        data[pixelEnd + 3] = (byte) (sum & 0xff);
    }

    private byte[] data;
    private int pixelStart, pixelEnd, pixelCount;
}
