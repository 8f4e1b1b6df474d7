package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator, as a player would, and reads the game's own state back. The
 * game's classes live in the emulator's MIDlet class loader, so they are reached by reflection.
 */
final class Game {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	static final int STAR = 42, POUND = 35;

	private static MIDlet midlet;

	/**
	 * Starts GameMidlet with the project's JAD plus the given attribute lines, with empty record
	 * stores. A game started before is ended first.
	 */
	static void start(String... extraJadLines) throws Exception {
		if (midlet != null && running()) {
			midlet.notifyDestroyed();
		}
		String jad = new String(Files.readAllBytes(Paths.get("src/main/jad/cafe.jad")), "UTF-8")
				.replace("${project.version}", "1.0.0");
		File file = File.createTempFile("cafe", ".jad");
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		out.write(jad);
		for (String line : extraJadLines) {
			out.write(line + "\n");
		}
		out.close();
		Headless.main(new String[] { "--rms", "memory", "--resizableDevice", "240", "320", "--appclasspath",
				"target/classes", "com.fenvinix.title.GameMidlet", "--propertiesjad", file.getPath() });
		midlet = MIDletBridge.getCurrentMIDlet();
		await(5, () -> MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().getCurrent() instanceof GameCanvas);
	}

	/** The MIDlet is still the current one: it has not ended. */
	static boolean running() {
		return MIDletBridge.getCurrentMIDlet() == midlet;
	}

	/**
	 * Starts the game with the given best scores saved (none: no record store), turns the sound
	 * on and leaves the help pages for the main screen.
	 */
	static void toMainScreen(int... scores) throws Exception {
		start();
		if (scores.length > 0) {
			RecordStore store = RecordStore.openRecordStore("RMS", true);
			for (int i = 0; i < 12; i++) {
				byte[] bytes = Integer.toString(i < scores.length ? scores[i] : 0).getBytes();
				store.addRecord(bytes, 0, bytes.length);
			}
			store.closeRecordStore();
		}
		press(FIRE);
		await(3, () -> intOf(get("SceneThread", "sceneId")) == 1);
		press(RIGHT_SOFT);
		await(3, () -> intOf(get("SceneThread", "sceneId")) == 3);
	}

	/** Opens the menu strip from the title. */
	static void toMenu(int... scores) throws Exception {
		toMainScreen(scores);
		press(FIRE);
		await(3, () -> pixel(145, 255) == MENU);
		Thread.sleep(300);
	}

	/** Opens level index stage (0 to 11) from stage select, with the given scores saved. */
	static void toLevel(int stage, int... scores) throws Exception {
		toMenu(scores);
		press(FIRE); // continue
		await(5, () -> pixel(5, 200) == MAP_PAGE[0]);
		for (int i = 0; i < stage; i++) {
			press(RIGHT);
		}
		press(FIRE);
		// The money panel, the level's last part, resets the day counter as it is built.
		await(5, () -> intOf(get("SceneThread", "sceneId")) == 4 && get("MoneyPanel", "slotActive") != null);
		Thread.sleep(1000);
	}

	/** Colours of the placeholders, as the screens draw them. */
	static final int TITLE = 0xc8783c, MENU = 0xfaf0dc, HELP = 0xe6c896, INTRO = 0xf0dcb4, ABOUT = 0xa24710;
	static final int FLOOR = 0xdcc8aa, STATION = 0xaa6e3c, FAIL = 0xc83c3c, COMPLETE = 0x50c850, DIGIT = 0x282828,
			UPGRADE = 0xffffa0;
	static final int[] MAP_PAGE = { 0xb48c64, 0x968c82, 0x788ca0, 0x5a8cbe };

	/**
	 * The colour at x, y of what the game last drew, as 0xRRGGBB, once two readings a frame apart
	 * agree: each frame starts black, so a reading taken while the game draws may find it half drawn.
	 */
	static int pixel(int x, int y) throws Exception {
		int colour = -1, reading = reading(x, y);
		while (reading != colour) {
			colour = reading;
			Thread.sleep(40);
			reading = reading(x, y);
		}
		return colour;
	}

	private static int reading(int x, int y) throws Exception {
		Object canvas = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().getCurrent();
		Field buffer = GameCanvas.class.getDeclaredField("offscreenBuffer");
		buffer.setAccessible(true);
		int[] rgb = new int[1];
		((Image) buffer.get(canvas)).getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	/**
	 * Presses a key on the canvas, as the emulator's display hands it on, and waits until the
	 * scene has read it.
	 */
	static void press(int keyCode) throws Exception {
		Object canvas = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().getCurrent();
		Method keyPressed = canvas.getClass().getDeclaredMethod("keyPressed", int.class);
		keyPressed.setAccessible(true);
		keyPressed.invoke(canvas, keyCode);
		await(10, () -> !running() || intOf(get(canvas, "lastKey")) == 0);
		// As a player would, lets the screen answer (the menu strip slides for six frames).
		Thread.sleep(300);
	}

	static void press(int... keyCodes) throws Exception {
		for (int keyCode : keyCodes) {
			press(keyCode);
		}
	}

	static Class<?> type(String name) throws Exception {
		return midlet.getClass().getClassLoader().loadClass("unnamed." + name);
	}

	/** A static field of a game class. */
	static Object get(String className, String field) throws Exception {
		return field(type(className), field).get(null);
	}

	static void set(String className, String field, Object value) throws Exception {
		field(type(className), field).set(null, value);
	}

	/** A field of a game object. */
	static Object get(Object target, String field) throws Exception {
		return field(target.getClass(), field).get(target);
	}

	static int intOf(Object value) {
		return ((Number) value).intValue();
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	/** Waits up to the given seconds for the condition; false when it never held. */
	static boolean await(double seconds, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			if (condition.holds()) {
				return true;
			}
			Thread.sleep(50);
		}
		return condition.holds();
	}
}
