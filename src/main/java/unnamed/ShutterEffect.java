/*
 * Draws horizontal black stripes as a shutter transition. resetProgress sets the direction:
 * stepOut narrows the stripes one pixel per call until they vanish, and stepIn widens them two
 * pixels per call until they fill the gaps.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ShutterEffect {
	private int height;
	private int progress;
	private int bars;
	private int width;

	public final void resetProgress(boolean forOut) {
		// Example: a height of 320 with 8 bars gives 40, so stepOut draws 42 times before it
		// returns true.
		this.progress = (forOut ? (this.height / this.bars) : -5);
	}

	public ShutterEffect(int width, int height, int bars) {
		this.width = width;
		this.height = height;
		this.bars = bars;
		resetProgress(true);
	}

	public final boolean stepOut(Graphics g) {
		if (this.progress < -1) {
			return true;
		}
		int w = this.width;
		int spacing = this.height / this.bars;
		g.setColor(0, 0, 0);
		for (int i = 0; i <= this.bars; i++) {
			g.fillRect(0, spacing * i, w, this.progress);
		}
		this.progress -= 1;
		return false;
	}

	public final boolean stepIn(Graphics g) {
		g.setColor(0, 0, 0);
		int w = this.width;
		int spacing = this.height / this.bars;
		for (int i = 0; i <= this.bars; i++) {
			g.fillRect(0, spacing * i, w, this.progress);
		}
		this.progress += 2;
		return this.progress >= spacing+5;
	}
}
