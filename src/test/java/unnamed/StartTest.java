package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void gameStartsOnTheSoundOption() throws Exception {
		Game.start();
		assertTrue(Game.running());
		assertEquals(0, Game.intOf(Game.get("SceneThread", "sceneId")));
		// The option screen reads keys: down moves to "off", fire applies it and hands on.
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		assertTrue(Game.await(3, () -> Game.intOf(Game.get("SceneThread", "sceneId")) == 1));
		assertEquals(0, Game.intOf(Game.get("MainCanvas", "volume")));
	}
}
