package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one sound resource through MIDP's media API. A device without sound only prints the
 * failure, so the game goes on silently.
 */
public final class MidiPlayer {
	/**
	 * Set before play to repeat the sound until stop or close.
	 */
	public boolean looping;
	private Player player;

	/**
	 * MIME types are matched in lower case, as the media API lists them.
	 */
	public MidiPlayer(String resource, String mimeType) {
		try {
			InputStream is = getClass().getResourceAsStream(resource);
			player = Manager.createPlayer(is, mimeType.toLowerCase());
			player.realize();
		} catch (Exception e) {
			System.err.println("Failed loading sound " + resource + ": " + e);
			player = null;
		}
	}

	/**
	 * 0 to 100, as MainCanvas keeps it.
	 */
	public final void setVolume(int level) {
		if (player != null) {
			VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
			if (control != null) {
				control.setLevel(level);
			}
		}
	}

	/**
	 * Plays the sound count times, or without end when looping is set.
	 */
	public final void play(int count) {
		if (player == null) {
			return;
		}
		try {
			player.setLoopCount(looping ? -1 : count);
			player.start();
		} catch (Exception e) {
			System.err.println("Failed playing sound: " + e);
		}
	}

	public final void stop() {
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
				System.err.println("Failed stopping sound: " + e);
			}
		}
	}

	public final void close() {
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
