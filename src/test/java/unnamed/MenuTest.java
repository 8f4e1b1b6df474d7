/*
 * Plays the screens before a level through Game, pressing keys as a player would. Each test checks
 * SceneThread.sceneId, the placeholder colours, the volume or the saved best scores. Scene 0 is
 * the sound option, 1 the help pages, 2 the shop, 3 the main screen with title, menu strip and
 * stage select, and 4 a level. Scores given to toMenu are stored in the "RMS" record store before
 * the menu opens, so they decide which stages are open.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The screens before a level: sound option, help, shop, title, menu and stage select. */
public class MenuTest {
	/**
	 * Waits up to three seconds, since the scene thread may change scenes a little after it reads
	 * the key; false when the id never comes.
	 */
	private static boolean scene(int id) throws Exception {
		return Game.await(3, () -> Game.intOf(Game.get("SceneThread", "sceneId")) == id);
	}

	/**
	 * Counted from 0, so the fourth stage on screen is 3.
	 */
	private static int stage() throws Exception {
		return Game.intOf(Game.get("MainScreen", "currentStage"));
	}

	@Test
	public void soundOptionSetsTheVolumeOrEndsTheGame() throws Exception {
		Game.start();
		Game.press(Game.UP, 56, 53); // up wraps to "off", 8 wraps back to "on", 5 applies
		assertTrue(scene(1));
		// Choosing "on" sets the volume to 60.
		assertEquals(60, Game.intOf(Game.get("MainCanvas", "volume")));
		Game.start();
		Game.press(50, Game.FIRE); // 2 moves to "off"
		assertTrue(scene(1));
		assertEquals(0, Game.intOf(Game.get("MainCanvas", "volume")));
		Game.start();
		// The right soft key on the sound option ends the MIDlet.
		Game.press(Game.RIGHT_SOFT);
		assertTrue(Game.await(3, () -> !Game.running()));
	}

	@Test
	public void helpSceneStepsThroughPagesThenHandsOnToTheMainScreen() throws Exception {
		Game.start();
		Game.press(Game.FIRE);
		assertTrue(scene(1));
		// None of these keys leave the help pages: the scene stays 1 and the help colour stays.
		Game.press(Game.FIRE, Game.RIGHT, 53, Game.DOWN, Game.STAR, Game.POUND, 49);
		assertEquals(1, Game.intOf(Game.get("SceneThread", "sceneId")));
		assertEquals(Game.HELP, Game.pixel(100, 100));
		Game.press(Game.RIGHT_SOFT);
		assertTrue(scene(3));
	}

	@Test
	public void shopOpensFirstOnlyWhenTheJadAsks() throws Exception {
		// MainCanvas reads this attribute as it is built, so scene 2 is current at once, before
		// any key.
		Game.start("Start-In-Shop: true");
		assertEquals(2, Game.intOf(Game.get("SceneThread", "sceneId")));
		// Any key leaves the shop for the next scene, 3 by default.
		Game.press(Game.FIRE);
		assertTrue(scene(3));
		// With any value but "true", the game starts on the sound option.
		Game.start("Start-In-Shop: false");
		assertEquals(0, Game.intOf(Game.get("SceneThread", "sceneId")));
	}

	@Test
	public void titleOpensTheMenuOrEndsTheGame() throws Exception {
		Game.toMainScreen();
		assertTrue(Game.await(3, () -> Game.pixel(100, 50) == Game.TITLE));
		Game.press(Game.RIGHT_SOFT);
		assertTrue(Game.await(3, () -> !Game.running()));
		Game.toMenu();
		assertEquals(Game.MENU, Game.pixel(145, 255));
	}

	@Test
	public void menuStripStartsOnNewGameOrContinueAndWraps() throws Exception {
		// With no scores saved, the strip starts on new game, so fire opens the intro.
		Game.toMenu();
		Game.press(Game.FIRE);
		assertTrue(Game.await(3, () -> Game.pixel(120, 160) == Game.INTRO));
		// With one score saved, the strip starts on continue, which opens the first map page.
		Game.toMenu(800);
		Game.press(Game.FIRE); // continue
		assertTrue(Game.await(5, () -> Game.pixel(5, 200) == Game.MAP_PAGE[0]));
		Game.toMenu();
		// Key 6 steps right as RIGHT does, so the strip holds five entries.
		Game.press(Game.RIGHT, 54, Game.RIGHT, Game.RIGHT, Game.RIGHT, Game.FIRE); // five steps wrap
		assertTrue(Game.await(3, () -> Game.pixel(120, 160) == Game.INTRO));
		Game.toMenu();
		Game.press(52, Game.LEFT, Game.FIRE); // back two: about
		assertTrue(Game.await(3, () -> Game.pixel(5, 5) == Game.ABOUT));
	}

	@Test
	public void continueReadsTheScoresAndOpensStagesPastTheirThreshold() throws Exception {
		// One score per stage, stored as records 1 to 12 in stage order.
		Game.toMenu(800, 1000, 0, 0, 0, 0, 0, 0, 0, 0, 0, 90);
		Game.press(Game.FIRE);
		assertTrue(Game.await(5, () -> Game.pixel(5, 200) == Game.MAP_PAGE[0]));
		assertEquals(800, ((int[]) Game.get("LevelTables", "bestScores"))[0]);
		assertEquals(90, ((int[]) Game.get("LevelTables", "bestScores"))[11]);
		// Fire on a closed stage is ignored, so the scene is still 3 half a second later.
		Game.press(Game.RIGHT, Game.RIGHT, Game.FIRE); // stage 3: 1000 is below stage 2's 1050
		Thread.sleep(500);
		assertEquals(3, Game.intOf(Game.get("SceneThread", "sceneId")));
		Game.press(Game.LEFT, Game.FIRE); // stage 2: 800 reached stage 1's 700
		assertTrue(scene(4));
		assertEquals(1, stage());
	}

	@Test
	public void continueWithoutAStoreOpensOnlyTheFirstStage() throws Exception {
		Game.toMenu();
		// Without scores the strip starts on new game, so one step right reaches continue.
		Game.press(Game.RIGHT, Game.FIRE);
		assertTrue(Game.await(5, () -> Game.pixel(5, 200) == Game.MAP_PAGE[0]));
		// With no scores read, stage 2 stays closed.
		Game.press(Game.RIGHT, Game.FIRE);
		Thread.sleep(500);
		assertEquals(3, Game.intOf(Game.get("SceneThread", "sceneId")));
		Game.press(Game.LEFT, Game.FIRE);
		assertTrue(scene(4));
		// Level index 0 is the first stage.
		assertEquals(0, stage());
	}

	@Test
	public void newGameStepsTheIntroThenClearsEveryScore() throws Exception {
		Game.toMenu(2000, 2000);
		Game.press(Game.LEFT); // with scores the strip starts on "continue"
		// Fire opens new game; the keys after it leave the intro on screen.
		Game.press(Game.FIRE, Game.FIRE, 53, Game.DOWN);
		assertEquals(Game.INTRO, Game.pixel(120, 160));
		Game.press(Game.FIRE);
		// The intro is drawn over the first map page, so the map shows once the intro is gone.
		assertTrue(Game.await(5, () -> Game.pixel(120, 160) != Game.INTRO && Game.pixel(5, 200) == Game.MAP_PAGE[0]));
		// New game writes 0 for all twelve stages, both in memory and in the store.
		assertArrayEquals(new int[12], (int[]) Game.get("LevelTables", "bestScores"));
		RecordStore store = RecordStore.openRecordStore("RMS", false);
		assertEquals(12, store.getNumRecords());
		// Record ids start at 1, so record 2 is the second stage's score, which was 2000.
		assertEquals("0", new String(store.getRecord(2)));
		store.closeRecordStore();
		Game.press(Game.RIGHT, Game.FIRE); // stage 2 is locked again
		Thread.sleep(500);
		assertEquals(3, Game.intOf(Game.get("SceneThread", "sceneId")));
	}

	@Test
	public void helpFromTheMenuReturnsToTheMenu() throws Exception {
		Game.toMenu();
		// Help is two steps right from new game.
		Game.press(Game.RIGHT, Game.RIGHT, Game.FIRE);
		assertTrue(Game.await(3, () -> Game.pixel(100, 100) == Game.HELP));
		// Fire does not leave help; the right soft key does. The menu frame is then drawn, black
		// where the help colour was.
		Game.press(Game.FIRE, Game.RIGHT_SOFT);
		assertTrue(Game.await(3, () -> Game.pixel(100, 100) == 0 && Game.pixel(145, 255) == Game.MENU));
	}

	@Test
	public void aboutScrollsAndReturnsOnAKeyOrAtItsEnd() throws Exception {
		Game.toMenu();
		// About is two steps left from new game.
		Game.press(Game.LEFT, Game.LEFT, Game.FIRE);
		assertTrue(Game.await(3, () -> Game.pixel(5, 5) == Game.ABOUT));
		// A key leaves about before its scroll ends.
		Game.press(Game.POUND);
		assertTrue(Game.await(3, () -> Game.pixel(145, 255) == Game.MENU));
		Game.press(Game.FIRE);
		assertTrue(Game.await(3, () -> Game.pixel(5, 5) == Game.ABOUT));
		// Without a key, about returns to the menu once its scroll ends.
		assertTrue(Game.await(30, () -> Game.pixel(145, 255) == Game.MENU));
	}

	@Test
	public void moreGamesEndsTheGame() throws Exception {
		Game.toMenu();
		// One step left from new game is more games, which ends the MIDlet.
		Game.press(Game.LEFT, Game.FIRE);
		assertTrue(Game.await(3, () -> !Game.running()));
	}

	@Test
	public void stageSelectPagesWrapAndLeadToALevelOrBackToTheTitle() throws Exception {
		Game.toMenu(900);
		Game.press(Game.FIRE);
		assertTrue(Game.await(5, () -> Game.pixel(5, 200) == Game.MAP_PAGE[0]));
		// Three steps reach index 3, which shows the second map page.
		Game.press(Game.RIGHT, 54, Game.RIGHT);
		assertEquals(3, stage());
		assertTrue(Game.await(3, () -> Game.pixel(5, 200) == Game.MAP_PAGE[1]));
		Game.press(Game.LEFT, 52, Game.LEFT, Game.LEFT); // stage 4 down past stage 1 wraps to 12
		assertEquals(11, stage());
		assertTrue(Game.await(3, () -> Game.pixel(5, 200) == Game.MAP_PAGE[3]));
		Game.press(Game.RIGHT_SOFT);
		assertTrue(Game.await(3, () -> Game.pixel(100, 50) == Game.TITLE));
		Game.press(Game.RIGHT); // the title takes it, not the stage select
		assertEquals(11, stage());
		Game.toMenu(900);
		Game.press(Game.FIRE);
		assertTrue(Game.await(5, () -> Game.pixel(5, 200) == Game.MAP_PAGE[0]));
		// The saved 900 reaches stage 1's threshold of 700, so stage 2 opens and starts level 1.
		Game.press(Game.RIGHT, Game.FIRE);
		assertTrue(scene(4));
		assertEquals(1, Game.intOf(Game.get("GamePlay", "level")));
		// Afterwards the game has either ended or is still in the level.
		assertFalse(Game.running() && Game.intOf(Game.get("SceneThread", "sceneId")) != 4);
	}
}
