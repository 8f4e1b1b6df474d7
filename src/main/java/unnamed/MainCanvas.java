package unnamed;

import com.fenvinix.title.GameMidlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * The game's one screen. It keeps the key last pressed for the scenes and runs them on a
 * SceneThread that draws into this canvas's off-screen graphics.
 */
public final class MainCanvas extends GameCanvas {
	/**
	 * The scene that follows the help and shop scenes; 3 is the main screen.
	 */
	public static int nextSceneId = 3;
	private static int volume;
	/**
	 * Sound is on: the volume is above 0.
	 */
	public static boolean soundEnabled;
	/**
	 * Set by the JAD attribute Start-In-Shop: true, so that the game opens on the shop.
	 */
	public boolean startInShop;
	/**
	 * The About screen prints infoLines around the version line, then creditLines.
	 */
	public String[] infoLines = { "Cafe", "Fenvinix", "Serve drinks and cakes", "for 30 days a level" };
	public String[] creditLines = { "Credits", "Design: Fenvinix", "Program: Fenvinix", "Art: Fenvinix",
			"Music: Fenvinix", "Thank you for playing" };
	private int lastKey;

	public MainCanvas(Display display) {
		super(false);
		startInShop = "true".equals(GameMidlet.instance.getAppProperty("Start-In-Shop"));
		setFullScreenMode(true);
		display.setCurrent(this);
		new SceneThread(this, getGraphics()).start();
	}

	protected final void keyPressed(int keyCode) {
		lastKey = keyCode;
	}

	/**
	 * The code of the key last pressed, once; 0 until another key is pressed.
	 */
	public final int getKeyStates() {
		int key = lastKey;
		lastKey = 0;
		return key;
	}

	/**
	 * 0 to 100.
	 */
	public static void setVolume(int level) {
		volume = level;
		soundEnabled = level > 0;
	}

	public static int getVolume() {
		return volume;
	}

	/**
	 * The record store "RMS", where the best scores are kept, exists.
	 */
	public static boolean hasRecordStore() {
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			if ("RMS".equals(names[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The device keeps record stores: one can be created, and the probe is removed again.
	 */
	public static boolean isRmsEnabled() {
		if (hasRecordStore()) {
			return true;
		}
		try {
			RecordStore.openRecordStore("RMS", true).closeRecordStore();
			RecordStore.deleteRecordStore("RMS");
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
