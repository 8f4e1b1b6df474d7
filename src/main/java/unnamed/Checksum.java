package unnamed;

/**
 * The CRC-32 that PNG chunks carry (polynomial 0xEDB88320), computed from a table since CLDC has
 * no java.util.zip.
 */
public final class Checksum {
	private static int[] table;

	public static int compute(byte[] data, int offset, int length) {
		if (table == null) {
			table = new int[256];
			for (int n = 0; n < 256; n++) {
				int c = n;
				for (int k = 0; k < 8; k++) {
					c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
				}
				table[n] = c;
			}
		}
		int crc = 0xFFFFFFFF;
		for (int i = offset; i < offset + length; i++) {
			crc = table[(crc ^ data[i]) & 0xff] ^ (crc >>> 8);
		}
		return crc ^ 0xFFFFFFFF;
	}
}
