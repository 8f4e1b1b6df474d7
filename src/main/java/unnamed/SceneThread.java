package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Thread class that runs the selected scene
 */
public final class SceneThread implements Runnable {

	/**
	 * Scene Id
	 */
	public static int sceneId;

	/**
	 * Frame rate of scene
	 */
	public static int frameRate;

	/**
	 * Long value that defines the delay
	 */
	private long delay;

	/**
	 * Wait flag
	 */
	private boolean stopped;

	public MainCanvas canvas;
	public Graphics graphics;

	/**
	 * Construct SceneThread class
	 */
	public SceneThread(MainCanvas canvas, Graphics graphics) {
		this.canvas = canvas;
		this.graphics = graphics;

		// Starting in the shop runs scene 2 first and then goes to scene 3, the main screen.
		if (this.canvas.startInShop) {
			sceneId = 2;
			MainCanvas.nextSceneId = 3;
		}
	}

	/**
	 * Start Scene Thread
	 */
	public final void start() {
		stopped = false;
		new Thread(this).start();
	}

	@Override
	public final void run() {
		while (!stopped) {
			// Each runLoop blocks until its scene ends. sceneId is read again on every pass, so
			// its value at that point picks the next scene, and an unknown id runs nothing.
			this.runScene();

			try {
				Thread.sleep(this.delay);
			} catch (InterruptedException ignored) {
			}
		}
	}

	/**
	 * Run the scene based on the current scene id
	 */
	private void runScene() {
		switch (sceneId) {
			case 0: // option screen
				OptionsScreen options = new OptionsScreen(this.canvas, this.graphics);
				options.runLoop();
				break;
			case 1: // help screen
				HelpScene help = new HelpScene(this.canvas, this.graphics);
				help.runLoop();
				break;
			case 2: // shop screen
				ShopScene shop = new ShopScene(this.canvas, this.graphics);
				shop.runLoop();
				break;
			case 3: // mainscreen
				MainScreen mainScene = new MainScreen(this.canvas, this.graphics);
				mainScene.runLoop();
				break;
			case 4: // load the gameplay screen
				GamePlay gamePlay = new GamePlay(this.canvas, this.graphics, MainScreen.currentStage);
				gamePlay.run();
				break;
		}
		// A new scene object is built on every pass, so the old one is collected here.
		System.gc();
	}
}
