package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.midlet.MIDlet;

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

	/** Starts GameMidlet with the project's JAD plus the given attribute lines. */
	static void start(String... extraJadLines) throws Exception {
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
	}

	/** The MIDlet is still the current one: it has not ended. */
	static boolean running() {
		return MIDletBridge.getCurrentMIDlet() == midlet;
	}

	/** Presses and releases a key on the canvas, through the emulator's display. */
	static void press(int keyCode) throws Exception {
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keyCode);
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(keyCode);
		Thread.sleep(150);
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
