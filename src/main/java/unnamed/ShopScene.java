/*
 * Shows a white screen with two centred lines and waits for a key. Each pass of runLoop reads and
 * clears the canvas's last key, draws one frame, then sleeps. A key ends the loop and hands
 * SceneThread the scene that MainCanvas names next, after one last frame.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Scene 2: a plain shop screen with nothing for sale; any key leaves it for the scene that
 * MainCanvas names next.
 */
public final class ShopScene {
	private long frameDelay;
	private boolean finished;
	public MainCanvas canvas;
	public Graphics graphics;

	public ShopScene(MainCanvas canvas, Graphics graphics) {
		this.canvas = canvas;
		this.graphics = graphics;
		canvas.setFullScreenMode(true);
		// About 30 frames a second, plus the time a frame takes to draw.
		this.frameDelay = 33L;
	}

	public final void runLoop() {
		while (!finished) {
			// getKeyStates hands back any key not yet read, so a key pressed before the loop
			// starts also ends it on its first pass.
			if (canvas.getKeyStates() != 0) {
				finished = true;
				SceneThread.sceneId = MainCanvas.nextSceneId;
			}
			render(graphics);
			try { Thread.sleep(frameDelay); } catch (InterruptedException ignored) {}
		}
	}

	private void render(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		g.setColor(0, 0, 0);
		int lineHeight = Font.getDefaultFont().getHeight();
		// The first line sits one font height above the centre and the second at the centre.
		g.drawString("Shop", canvas.getWidth() / 2, canvas.getHeight() / 2 - lineHeight,
				Graphics.TOP | Graphics.HCENTER);
		g.drawString("Nothing for sale", canvas.getWidth() / 2, canvas.getHeight() / 2,
				Graphics.TOP | Graphics.HCENTER);
		canvas.flushGraphics();
	}
}
