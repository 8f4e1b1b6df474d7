package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A bounding box read from a data stream
 */
public final class Bounds {
	/**
	 * The x value of where the bounds originate
	 */
	public short originX;
	/**
	 * The y value of where the bounds originate
	 */
	public short originY;
	/**
	 * The width of the bounding box
	 */
	public short width;
	/**
	 * The height of the bounding box
	 */
	public short height;

	/**
	 * Construct Bounds Class
	 * @param in input stream
	 */
	public Bounds(DataInputStream in) {
		this.readFields(in);
	}

	/**
	 * Read the fields from data input stream
	 * @param in input stream
	 */
	private void readFields(DataInputStream in) {
		// This reads four shorts, 8 bytes in total, in this order. On IOException the fields not
		// yet read stay 0 and the stream is left partly consumed.
		try {
			this.originX = in.readShort();
			this.originY = in.readShort();
			this.width = in.readShort();
			this.height = in.readShort();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
