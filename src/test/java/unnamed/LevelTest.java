package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.microedition.rms.RecordStoreException;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;

/** A level as a player plays it: guests, orders, stations, serving, pause and the level's end. */
public class LevelTest {
	/**
	 * Station keys 9, 8, 7, 4, 6 by slot index, where the popup shows its first item, and the
	 * colour of that item.
	 */
	private static final int[] KEY = { 57, 56, 55, 52, 54 };
	private static final int[] ITEM = { 0xfac8c8, 0xeb6e3c, 0xfffadc, 0xdc1e3c, 0x783c14 };
	private static final int[][] POPUP = { { 161, 228 }, { 101, 228 }, { 36, 188 }, { 46, 128 }, { 161, 133 } };

	private static int stage() throws Exception {
		return Game.intOf(Game.get("GamePlay", "stage"));
	}

	private static int[] row(String table, int index) throws Exception {
		return ((int[][]) Game.get("LevelTables", table))[index];
	}

	private static int[][] hand(String table) throws Exception {
		return (int[][]) Game.get("LevelTables", table);
	}

	private static boolean flag(String className, String field, int index) throws Exception {
		return ((boolean[]) Game.get(className, field))[index];
	}

	/** Walks to a station, chooses value in its popup and starts making the item. */
	private static void startMaking(int slot, int value) throws Exception {
		Game.press(KEY[slot]);
		assertTrue(Game.await(5, () -> Game.pixel(POPUP[slot][0], POPUP[slot][1]) == ITEM[slot]));
		Thread.sleep(800); // the popup opens over ten frames before it takes a choice
		for (int i = 0; i < value; i++) {
			Game.press(Game.LEFT);
		}
		assertEquals(value, ((short[]) Game.get("GamePlay", "counts"))[slot]);
		Game.press(Game.FIRE);
		assertTrue(flag("GamePlay", "loaded", slot));
	}

	/** Makes an item as startMaking does, waits for it and puts it in a hand. */
	private static void make(int slot, int value) throws Exception {
		startMaking(slot, value);
		assertTrue(Game.await(10, () -> flag("GamePlay", "pending", slot)));
		Game.press(Game.FIRE);
		assertFalse(flag("GamePlay", "pending", slot));
	}

	/** The table a seated guest waits at, or -1. */
	private static int seatedGuest() throws Exception {
		for (int n = 0; n < 3; n++) {
			if (Game.pixel(75 + 55 * n, 60) != Game.FLOOR) {
				return n;
			}
		}
		return -1;
	}

	/** Walks to the table of a seated guest and waits for the order; returns the table. */
	private static int takeOrder() throws Exception {
		int[] seated = { -1 }; // the table of the reading that found a guest, not of a later one
		assertTrue(Game.await(15, () -> (seated[0] = seatedGuest()) >= 0));
		int table = seated[0];
		Game.press(49 + table);
		assertTrue(Game.await(15, () -> row("guestOrders", table)[5] >= 0));
		return table;
	}

	/** Makes every item of the table's order, walks there and serves it. */
	private static void serve(int table) throws Exception {
		int[] order = row("guestOrders", table).clone();
		if (order[0] >= 0) {
			make(4, order[0]);
		}
		for (int layer = 1; layer < 5; layer++) {
			if (order[layer] >= 0) {
				make(layer - 1, order[layer]);
			}
		}
		Game.press(49 + table);
		assertTrue(Game.await(5, () -> flag("MoneyPanel", "slotActive", table)));
		assertTrue(Game.await(10, () -> !flag("MoneyPanel", "slotActive", table)));
	}

	/**
	 * On the last day, with the level's goal lowered to one order, serves one order, waits for the
	 * result screen of a pass and leaves it; returns whether the upgrade effect was seen on the way.
	 */
	private static boolean passWithOneOrder(int level) throws Exception {
		((int[]) Game.get("LevelTables", "scoreThresholds"))[level] = 28;
		Game.set("MoneyPanel", "dayCount", (short) 29);
		serve(takeOrder());
		// The level ends once the other guests have waited their 60 s and left.
		assertTrue(Game.await(90, () -> Game.pixel(80, 185) == Game.COMPLETE));
		boolean[] upgrade = { false };
		assertTrue(Game.await(30, () -> {
			upgrade[0] |= Game.pixel(120, 70) == Game.UPGRADE;
			Game.press(Game.POUND);
			return Game.intOf(Game.get("SceneThread", "sceneId")) == 3;
		}));
		return upgrade[0];
	}

	@Test
	public void levelOpensWithCalendarMoneyAndItsStations() throws Exception {
		Game.toLevel(0, 800, 1100, 1200);
		assertEquals(0, Game.intOf(Game.get("GamePlay", "level")));
		assertEquals(0, Game.intOf(Game.get("MoneyPanel", "dayCount")));
		assertEquals(Game.DIGIT, Game.pixel(204, 30)); // the money counter shows a single 0
		assertEquals(Game.STATION, Game.pixel(200, 255)); // drinks (bonusTable enables it)
		assertEquals(Game.FLOOR, Game.pixel(10, 205)); // the ribbon station is off on level 1
		Game.press(52);
		assertEquals(0, stage());
		Game.toLevel(3, 800, 1100, 1200);
		assertEquals(3, Game.intOf(Game.get("GamePlay", "level")));
		assertEquals(Game.STATION, Game.pixel(10, 205));
	}

	@Test
	public void aGuestOrdersFromTheLevelsTableAndIsServed() throws Exception {
		Game.toLevel(0, 800);
		int table = takeOrder();
		int[] order = row("guestOrders", table).clone();
		int choice = ((short[]) Game.get("GuestRoom", "choiceIndex"))[table];
		assertArrayEquals(((int[][][]) Game.get("LevelTables", "orderTables"))[0][choice], order);
		assertNotEquals(Game.DIGIT, Game.pixel(198, 30)); // money 0: one digit
		serve(table);
		assertTrue(Game.await(3, () -> Game.pixel(198, 30) == Game.DIGIT)); // the price: two digits
		assertEquals(0, hand("defaultSlotsA")[0][0]);
		assertTrue(Game.await(5, () -> Game.pixel(75 + 55 * table, 60) == Game.FLOOR)); // gone
	}

	@Test
	public void handsFillThenTheStationIsSolvedAndTheBinEmptiesAHand() throws Exception {
		Game.toLevel(0, 800);
		make(4, 2);
		assertEquals(2, hand("defaultSlotsA")[1][0]);
		Game.press(57); // while the taste popup is open, no other key walks away
		assertTrue(Game.await(5, () -> Game.pixel(POPUP[0][0], POPUP[0][1]) == ITEM[0]));
		Game.press(50);
		assertEquals(9, stage());
		make(0, 1);
		assertEquals(1, hand("defaultSlotsB")[2][0]);
		Game.press(54); // both hands are full: the drink station is solved and shows its hint
		assertTrue(Game.await(5, () -> flag("GamePlay", "solved", 4)
				&& Game.intOf(Game.get((Object) Game.get("SlotTimeBar", "hint"), "frameIndex")) == 11));
		Game.press(Game.STAR);
		Thread.sleep(1500);
		Game.press(Game.FIRE); // the bin takes the first hand
		assertTrue(Game.await(3, () -> hand("defaultSlotsA")[0][0] == 0 && hand("defaultSlotsB")[0][0] == 1));
	}

	@Test
	public void aStationFinishesWhenALateFrameSkipsItsTimerPastThree() throws Exception {
		Game.toLevel(0, 800);
		startMaking(4, 0);
		// The next frame comes late: four seconds have passed at once.
		((long[]) Game.get("GamePlay", "startTimes"))[4] -= 4;
		assertTrue(Game.await(10, () -> flag("GamePlay", "pending", 4)));
	}

	@Test
	public void pauseMenuChangesVolumeShowsHintsAndHelpAndQuits() throws Exception {
		Game.toLevel(0, 800);
		Game.press(Game.LEFT_SOFT);
		assertTrue((Boolean) Game.get("GamePlay", "paused"));
		Game.press(Game.FIRE, Game.RIGHT, Game.RIGHT, Game.RIGHT); // volume: 60 up to 100, no further
		assertEquals(100, Game.intOf(Game.get("MainCanvas", "volume")));
		Game.press(Game.LEFT, Game.LEFT, Game.LEFT, Game.LEFT, Game.LEFT, Game.LEFT);
		assertEquals(0, Game.intOf(Game.get("MainCanvas", "volume")));
		Game.press(Game.FIRE, Game.RIGHT); // key hints
		assertEquals(1, Game.intOf(Game.get("GamePlay", "menuIndex")));
		assertTrue(Game.await(3, () -> Game.intOf(Game.get((Object) Game.get("SlotTimeBar", "hint"), "frameIndex")) == 8));
		Game.press(Game.RIGHT, Game.FIRE); // help pages
		assertTrue(Game.await(3, () -> Game.pixel(100, 100) == Game.HELP));
		Game.press(Game.RIGHT_SOFT);
		assertTrue(Game.await(3, () -> Game.pixel(100, 100) != Game.HELP));
		assertTrue((Boolean) Game.get("GamePlay", "paused"));
		Game.press(Game.RIGHT_SOFT); // resume
		assertFalse((Boolean) Game.get("GamePlay", "paused"));
		Game.press(Game.LEFT_SOFT, Game.LEFT); // the cursor wraps from volume to quit
		assertEquals(3, Game.intOf(Game.get("GamePlay", "menuIndex")));
		Game.press(Game.FIRE);
		assertTrue(Game.await(3, () -> Game.intOf(Game.get("SceneThread", "sceneId")) == 3));
		assertEquals(1, Game.intOf(Game.get("SceneThread", "frameRate")));
	}

	@Test
	public void anUnservedGuestLeavesAndTheLevelEndsFailed() throws Exception {
		Game.toLevel(0, 800);
		Game.set("MoneyPanel", "dayCount", (short) 29); // the 30th day: no new guest comes
		assertTrue(Game.await(10, () -> seatedGuest() >= 0));
		Thread.sleep(40000);
		assertTrue(seatedGuest() >= 0); // nobody has left before 60 s
		assertTrue(Game.await(40, () -> seatedGuest() < 0)); // then they all have, and nobody came
		assertTrue(Game.await(10, () -> Game.pixel(80, 185) == Game.FAIL));
		Game.press(Game.POUND);
		assertTrue(Game.await(3, () -> Game.intOf(Game.get("SceneThread", "sceneId")) == 3));
		assertEquals(1, Game.intOf(Game.get("SceneThread", "frameRate")));
		assertEquals(800, ((int[]) Game.get("LevelTables", "bestScores"))[0]);
	}

	@Test
	public void aPassBelowTheBestShowsTheUpgradeAndOpensTheNextStage() throws Exception {
		Game.toLevel(2, 800, 1100, 5000);
		assertTrue(passWithOneOrder(2));
		assertEquals(3, Game.intOf(Game.get("MainScreen", "currentStage")));
		assertEquals(5000, ((int[]) Game.get("LevelTables", "bestScores"))[2]);
	}

	@Test
	public void aPassWhoseScoreCannotBeSavedLeavesTheResultScreen() throws Exception {
		Game.toLevel(1, 800);
		// The phone's record store stops working: every call that may fail does.
		((Common) MIDletBridge.getMicroEmulator()).setRecordStoreManager((RecordStoreManager) Proxy.newProxyInstance(
				RecordStoreManager.class.getClassLoader(), new Class<?>[] { RecordStoreManager.class },
				(proxy, method, args) -> {
					if (method.getExceptionTypes().length > 0) {
						throw new RecordStoreException("no storage");
					}
					return null;
				}));
		assertFalse(passWithOneOrder(1));
		assertEquals(1, Game.intOf(Game.get("SceneThread", "frameRate")));
	}

	@Test
	public void passingTheLastLevelReturnsToTheTitle() throws Exception {
		Game.toLevel(11, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000);
		assertFalse(passWithOneOrder(11));
		assertEquals(0, Game.intOf(Game.get("SceneThread", "frameRate")));
		assertTrue(Game.await(5, () -> Game.pixel(100, 50) == Game.TITLE));
	}
}
