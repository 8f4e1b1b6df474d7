package unnamed;

/**
 * scoreThresholds, stationFrames, workLoopFrames, bonusTable and orderTables each have twelve
 * entries, so a row index valid for one is valid for the others.
 */
public final class LevelTables {
	/**
	 * Five groups of six consecutive ids covering 0..29.
	 */
	public static final int[] slotIdsOne = { 0, 1, 2, 3, 4, 5 };
	public static final int[] slotIdsTwo = { 6, 7, 8, 9, 10, 11 };
	public static final int[] slotIdsThree = { 12, 13, 14, 15, 16, 17 };
	public static final int[] slotIdsFour = { 18, 19, 20, 21, 22, 23 };
	public static final int[] slotIdsFive = { 24, 25, 26, 27, 28, 29 };
	/**
	 * Rows have lengths 1, 1 and 4; defaultSlotsB holds the same values.
	 */
	public static final int[][] defaultSlotsA = { { 0 }, { -1 },
			{ -1, -1, -1, -1 } };
	public static final int[][] defaultSlotsB = { { 0 }, { -1 },
			{ -1, -1, -1, -1 } };
	/**
	 * Twelve ascending values from 700 to 2500.
	 */
	public static final int[] scoreThresholds = { 700, 1050, 1100, 1200, 1300,
			1400, 1550, 1700, 1850, 2050, 2250, 2500 };
	public static final int[] bestScores = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Nine x, y pairs.
	 */
	public static final int[][] buttonPositions = {
			{ 51, 37 }, { 112, 37 }, { 173, 37 }, { 5, 126 }, { 178, 126 },
			{ 5, 200 }, { 106, 250 }, { 178, 200 }, { 5, 250 } };
	/**
	 * How long each station waits before its upgrade animation starts, by the level passed; each
	 * row is a permutation of 0..4.
	 */
	public static final int[][] upgradeDelays = { { 1, 2, 3, 4, 0 },
			{ 1, 2, 4, 3, 0 },
			{ 3, 4, 0, 1, 2 } };
	/**
	 * The base frame of each station's sprite, by level. Rows come in runs of three identical rows
	 * of five columns. Column 3 is -10 in the first three rows and 0 in the next three.
	 */
	public static final int[][] stationFrames = { { 0, 0, 0, -10, 0 },
			{ 0, 0, 0, -10, 0 }, { 0, 0, 0, -10, 0 }, { 5, 5, 5, 0, 5 },
			{ 5, 5, 5, 0, 5 }, { 5, 5, 5, 0, 5 }, { 10, 10, 5, 5, 10 },
			{ 10, 10, 5, 5, 10 }, { 10, 10, 5, 5, 10 },
			{ 10, 10, 10, 10, 10 }, { 10, 10, 10, 10, 10 },
			{ 10, 10, 10, 10, 10 } };
	/**
	 * The frame a working station's animation loops back to. Same shape and zero pattern as
	 * stationFrames, with 5 raised to 7 and 10 raised to 13.
	 */
	public static final int[][] workLoopFrames = { { 0, 0, 0, -10, 0 },
			{ 0, 0, 0, -10, 0 }, { 0, 0, 0, -10, 0 }, { 7, 7, 7, 0, 7 },
			{ 7, 7, 7, 0, 7 }, { 7, 7, 7, 0, 7 }, { 13, 13, 7, 7, 13 },
			{ 13, 13, 7, 7, 13 }, { 13, 13, 7, 7, 13 },
			{ 13, 13, 13, 13, 13 }, { 13, 13, 13, 13, 13 },
			{ 13, 13, 13, 13, 13 }, };
	/**
	 * Same twelve-by-five shape, also in runs of three identical rows.
	 */
	public static final int[][] bonusTable = { { 0, 1, 0, -3, 1 },
			{ 0, 1, 0, -3, 1 }, { 0, 1, 0, -3, 1 }, { 1, 2, 1, 0, 2 },
			{ 1, 2, 1, 0, 2 }, { 1, 2, 1, 0, 2 }, { 2, 3, 2, 1, 3 },
			{ 2, 3, 2, 1, 3 }, { 2, 3, 2, 1, 3 }, { 3, 3, 2, 1, 4 },
			{ 3, 3, 2, 1, 4 }, { 3, 3, 2, 1, 4 } };
	/**
	 * The cake that stations 1 to 3 each work on, in the four columns of a slot table's row 2;
	 * -1 where nothing is made yet.
	 */
	public static final int[][] stationCakes = { { -1, -1, -1, -1 },
			{ -1, -1, -1, -1 }, { -1, -1, -1, -1 }, };
	/**
	 * The order of each of the three guests, copied from a row of orderTables; -1 where nothing is
	 * ordered.
	 */
	public static final int[][] guestOrders = { { -1, -1, -1, -1, -1, -1 },
			{ -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1 } };

	/**
	 * Twelve groups of ten orders, one group a level. Each row holds five entries from -1 to 5 plus
	 * the price, from 40 to 200. That last value is not computed from the others, so it must be edited by hand
	 * alongside them.
	 */
	public static final int[][][] orderTables = { {
			{ 0, -1, -1, -1, -1, 50 }, 		
			{ 1, -1, -1, -1, -1, 55 }, 		
			{ 2, -1, -1, -1, -1, 60 },		
			{ -1, 0, 0, -1, -1, 40 },
			{ -1, 0, 1, -1, -1, 50 },
			{ -1, 1, 0, -1, -1, 40 },
			{ 2, -1, -1, -1, -1, 60 },
			{ -1, 0, 1, -1, -1, 50 },
			{ 1, -1, -1, -1, -1, 55 },
			{ -1, 0, 0, -1, -1, 40 } },
		{
			{ 2, -1, -1, -1, -1, 60 },
			{ 1, -1, -1, -1, -1, 55 },
			{ 2, 0, 0, -1, -1, 100 },
			{ 1, 0, 0, -1, -1, 95 },
			{ 0, 1, 1, -1, -1, 100 },
			{ -1, 0, 0, -1, -1, 40 },
			{ 2, 1, 1, -1, -1, 110 },
			{ 0, 0, 1, -1, -1, 100 },
			{ 1, 1, 1, -1, -1, 105 },
			{ -1, 1, 2, -1, -1, 55 } },
		{
			{ -1, 0, 0, 0, -1, 80 },
			{ 2, 1, 1, 1, -1, 155 },
			{ 0, 0, 1, -1, -1, 100 },
			{ 1, 1, 1, 1, -1, 150 },
			{ -1, 1, 2, -1, -1, 55 },
			{ 0, 0, 0, 0, -1, 130 },
			{ 2, 1, 1, 0, -1, 150 },
			{ -1, 0, 1, 0, -1, 90 },
			{ 1, 0, 2, -1, -1, 110 },
			{ -1, 1, 2, 0, -1, 95 } },
		{
			{ 3, 0, 0, 0, -1, 145 },
			{ 2, 1, 1, 0, -1, 150 },
			{ -1, 0, 1, 0, 0, 140 },
			{ 1, 0, 2, 0, -1, 150 },
			{ -1, 1, 2, 0, 1, 150 },
			{ 2, 0, 3, 2, -1, 170 },
			{ 2, 2, 0, 0, -1, 140 },
			{ -1, 0, 1, 0, -1, 90 },
			{ 1, 0, 2, -1, -1, 110 },
			{ -1, 1, 2, 0, -1, 95 } },
		{
			{ 2, 0, 0, 1, -1, 145 },
			{ -1, 2, 1, 1, -1, 95 },
			{ -1, 0, 1, 0, 1, 145 },
			{ 3, 1, 2, 0, -1, 160 },
			{ -1, 1, 2, 0, 1, 150 },
			{ 1, 0, 2, 1, -1, 155 },
			{ 2, 2, 0, 0, -1, 140 },
			{ -1, 0, 1, 0, -1, 90 },
			{ 3, 0, 2, 2, -1, 170 },
			{ 0, 1, 2, 0, -1, 145 } },
		{
			{ 3, 0, 2, 1, -1, 165 },
			{ 2, 1, 1, 0, -1, 150 },
			{ -1, 0, 1, 0, -1, 90 },
			{ 1, 0, 2, 2, -1, 160 },
			{ 0, 1, 2, 0, -1, 145 },
			{ 2, 0, 3, 2, -1, 170 },
			{ 3, 2, 0, 0, -1, 145 },
			{ -1, 0, 1, 0, 0, 140 },
			{ 1, 0, 2, 2, -1, 160 },
			{ -1, 1, 2, 0, 1, 150 } },
		{
			{ 4, 1, 2, 2, -1, 175 },
			{ 3, 1, 0, 1, -1, 150 },
			{ -1, 3, 4, 3, 2, 180 },
			{ 2, 0, 2, 0, -1, 155 },
			{ -1, 2, 1, 2, 1, 155 },
			{ 0, 1, 1, 2, -1, 150 },
			{ -1, 1, 0, 1, 0, 135 },
			{ -1, 3, 4, 3, -1, 120 },
			{ 2, 0, 2, 2, -1, 165 },
			{ -1, 2, 3, 0, 1, 155 } },
		{
			{ 0, 1, 1, 2, -1, 150 },
			{ -1, 1, 0, 1, 0, 135 },
			{ -1, 3, 4, 3, 2, 180 },
			{ 4, 0, 2, 2, -1, 175 },
			{ -1, 2, 3, 0, 1, 155 },
			{ 4, 1, 2, 2, -1, 175 },
			{ 1, 1, 0, 1, -1, 140 },
			{ -1, 3, 4, 3, 2, 180 },
			{ 0, 0, 2, 0, -1, 145 },
			{ -1, 2, 1, 2, 1, 155 } },
		{
			{ 4, 1, 2, 2, -1, 175 },
			{ 3, 1, 0, 1, -1, 150 },
			{ 1, 3, 4, 3, -1, 175 },
			{ 2, 0, 2, 0, -1, 155 },
			{ -1, 2, 1, 2, 1, 155 },
			{ 0, 1, 1, 2, -1, 150 },
			{ 1, 1, 0, 1, -1, 140 },
			{ -1, 3, 4, 3, 2, 180 },
			{ 2, 0, 2, 2, -1, 165 },
			{ 4, 2, 3, 0, -1, 170 } },
		{
			{ 5, 3, 4, 3, -1, 200 },
			{ -1, 2, 2, 2, 2, 165 },
			{ -1, 2, 3, 0, 1, 155 },
			{ 5, 4, 2, 2, -1, 185 },
			{ 3, 1, 0, 1, -1, 150 },
			{ -1, 3, 4, 3, 2, 180 },
			{ -1, 0, 2, 0, 2, 155 },
			{ 0, 2, 1, 2, -1, 150 },
			{ 4, 1, 2, 2, -1, 175 },
			{ -1, 1, 0, 1, 0, 135 } },
		{
			{ 5, 3, 4, 3, -1, 200 },
			{ 0, 0, 2, 3, -1, 160 },
			{ -1, 2, 1, 2, 1, 155 },
			{ 2, 1, 1, 2, -1, 160 },
			{ 4, 4, 4, 1, -1, 180 },
			{ -1, 3, 4, 3, 2, 180 },
			{ 4, 0, 0, 2, -1, 160 },
			{ -1, 2, 3, 0, 1, 155 },
			{ 4, 4, 2, 2, -1, 175 },
			{ 1, 1, 0, 1, -1, 140 } },
		{
			{ -1, 3, 4, 3, 2, 180 },
			{ 5, 4, 4, 2, -1, 195 },
			{ 5, 2, 3, 3, -1, 195 },
			{ 4, 1, 2, 2, -1, 175 },
			{ 3, 1, 4, 1, -1, 175 },
			{ 1, 3, 4, 3, -1, 175 },
			{ 2, 4, 4, 0, -1, 165 },
			{ -1, 2, 2, 3, 1, 165 },
			{ 5, 1, 1, 3, -1, 185 },
			{ -1, 4, 0, 3, 2, 155 }
		}
	};

}
