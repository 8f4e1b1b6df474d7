package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Scene 1: the help pages, then the scene that MainCanvas names next.
 */
public final class HelpScene {
	public MainCanvas canvas;
	public Graphics graphics;

	public HelpScene(MainCanvas canvas, Graphics graphics) {
		this.canvas = canvas;
		this.graphics = graphics;
	}

	public final void runLoop() {
		new TitleScreen(canvas, graphics).run();
		SceneThread.sceneId = MainCanvas.nextSceneId;
	}
}
