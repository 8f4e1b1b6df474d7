package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Handles the money panel
 */
public final class MoneyPanel {

	/**
	 * The money sprites
	 */
	public Sprite2[] moneySprites;
	/**
	 * The "in" animation sprites of the money
	 */
	public Sprite2[] moneyInSprites;
	/**
	 * The main money panel
	 */
	public Sprite2 gameUpSprite;
	/**
	 * The calendar sprite
	 */
	public Sprite2 calendarSprite;

	/**
	 * The mainCanvas object
	 */
	public MainCanvas canvas;

	/**
	 * Activity state of the money slots
	 */
	public static boolean[] slotActive;
	/**
	 * Completion flag for each money slot
	 */
	public boolean[] slotDone;
	/**
	 * Time counters for each money slot
	 */
	public short[] slotTimers;

	private Random random;

	private short[] moneyTypes;

	/**
	 * The digit sprite that prints the numbers
	 */
	public Sprite digitSprite;

	/**
	 * Array that stores the digits forming the money value
	 */
	private int[] digits;

	/**
	 * Current money value
	 */
	public int money;

	/**
	 * The money bar sprite
	 */
	private Sprite barSprite;

	/**
	 * The current width of the money bar
	 */
	private int barLength;

	/**
	 * Time the game started
	 */
	public long startTime;

	/**
	 * Count of how many day the calendar has passed
	 */
	public static short dayCount;

	/**
	 * Paused elapsed time in seconds
	 */
	private long pausedElapsed;

	/**
	 * Elapsed time in seconds
	 */
	private long elapsed;

	private boolean soundEnabled;

	/**
	 * Coin sound player
	 */
	public MidiPlayer coinSound;

	/**
	 * Construct a MoneyPanel
	 *
	 * @param canvas the mainCanvas object
	 */
	public MoneyPanel(MainCanvas canvas) {
		this.canvas = canvas;
		this.soundEnabled = this.canvas.soundEnabled;
		this.moneySprites = new Sprite2[3];
		this.moneyInSprites = new Sprite2[3];
		// The array is static, so each new panel replaces the one shared by every instance.
		this.slotActive = new boolean[3];
		this.slotDone = new boolean[3];
		this.slotTimers = new short[3];

		this.moneyTypes = new short[3];

		this.random = new Random();

		this.digits = new int[5];

		this.gameUpSprite = Sprite2.load("game_up", "/file/newsprite/");
		this.calendarSprite = Sprite2.load("calendar30", "/file/newsprite/");

		try {
			// load digits image
			Image digitImage = Image.createImage("/images/num_b.png");
			// The strip holds 11 equal-width frames: digits 0 to 9, plus frame 10, which
			// paintMoney draws as the thousands separator.
			this.digitSprite = new Sprite(digitImage, digitImage.getWidth() / 11, digitImage.getHeight());

			// load money bar image
			Image barImage = Image.createImage("/images/money_bar.png");
			// Width divided by itself is 1, so every frame is one pixel wide. paint draws one
			// column per frame, so barLength (at most 47) must stay below the image width.
			this.barSprite = new Sprite(barImage, barImage.getWidth() / barImage.getWidth(), barImage.getHeight());
			System.gc();
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
		// This is in seconds. The first day advances once elapsed reaches startTime + 12, which is
		// 17 seconds after construction if nothing is paused.
		startTime = System.currentTimeMillis() / 1000L + 5;
		// This must run after the arrays above are allocated, because it indexes all three.
		this.reset();
	}

	/**
	 * Play the coin sound
	 */
	private void playCoin() {
		// Only one coin player exists at a time, so each coin restarts the sound from the
		// beginning.
		if (coinSound != null) {
			coinSound.close();
			coinSound = null;
			System.gc();
		}

		if (coinSound == null) {
			coinSound = new MidiPlayer("/sounds/money.wav", "audio/X-wav");
			coinSound.setVolume(MainCanvas.getVolume());
			coinSound.play(1);
		}
	}

	/**
	 * Reset the slots and counters
	 */
	private void reset() {
		// make all slots not active
		for (int i = 0; i < 3; i++) {
			this.slotActive[i] = false;
			this.slotDone[i] = false;
			this.slotTimers[i] = 0;
		}
		dayCount = 0;
		money = 0;
	}

	/**
	 * Define a random type for the money sprites
	 *
	 * @return the integer type
	 */
	private int randomType() {
		// we use the absolute value since the integer could be negative
		return Math.abs(this.random.nextInt() % 3);
	}

	/**
	 * Spawn new money
	 *
	 * @param moneyIndex
	 */
	public final void spawnMoney(short moneyIndex) {
		// randomize the money
		this.moneyTypes[moneyIndex] = (short) this.randomType();
		// dispose the money sprite if it is already occupied
		if (this.moneySprites[moneyIndex] != null) this.moneySprites[moneyIndex] = null;
		// Call this before marking the slot active, because paint dereferences both sprites of
		// every active slot.
		if (this.moneyInSprites[moneyIndex] != null) this.moneyInSprites[moneyIndex] = null;
		System.gc();
		// initialize the new money sprite
		this.moneySprites[moneyIndex] = Sprite2.load("money" + this.moneyTypes[moneyIndex], "/file/newsprite/");
		// The random type is 0 to 2 and selects the image pair, for example "money1" and
		// "money1in".
		this.moneyInSprites[moneyIndex] = Sprite2.load("money" + this.moneyTypes[moneyIndex] + "in",
				"/file/newsprite/");
	}

	/**
	 * Paint the money panel
	 *
	 * @param g the graphic object
	 */
	public final void paint(Graphics g) {
		this.gameUpSprite.draw(g);
		// paint the money bar
		for (int i = 0; i < barLength; i++) {
			this.barSprite.setFrame(i);
			this.barSprite.setPosition(190 + i, 17);
			this.barSprite.paint(g);
		}
		// draw the money
		this.paintMoney(g);

		// increase the elapsed time if it's not paused
		if (GamePlay.paused) pausedElapsed = System.currentTimeMillis() / 1000L - elapsed;
		else if (!GamePlay.paused) elapsed = System.currentTimeMillis() / 1000L - pausedElapsed;

		// change the calendar image if 12 seconds passed
		if (elapsed - startTime >= 12 * (dayCount + 1)) {
			// This caps dayCount at 29, so the calendar advances at most 29 frames.
			if (dayCount <= 28) {
				calendarSprite.nextFrame();
				dayCount++;
			}
		}

		this.calendarSprite.draw(g);

		// paint each money object
		// check which one of the 3 slot is active
		for (int i = 0; i < 3; i++) {
			if (this.slotActive[i]) {
				// draw the money with sprite2 layer objects
				this.moneySprites[i].setPosition(GamePlay.mapBackground.posX + 63 + i * 55,
						GamePlay.mapBackground.posY + 75);
				this.moneySprites[i].draw(g);

				this.moneyInSprites[i].draw(g);

				// make sound at the start of the animation
				if (this.slotTimers[i] == 1 && this.moneySprites[i].currentFrame() == 1 && this.soundEnabled) {
					this.playCoin();
				}

				// change the sprites frame
				if (this.slotTimers[i] % 2 == 0 && this.slotDone[i]) {
					if (!GamePlay.paused) {
						this.moneySprites[i].nextFrame();
						this.moneyInSprites[i].nextFrame();
					}
				}

				// Frame 7 of the "in" animation completes the pickup. GamePlay.stage must be at
				// least 1 to index the table.
				if (this.moneyInSprites[i].currentFrame() == 7) {
					this.money += LevelTables.guestOrders[GamePlay.stage - 1][5];
					// The clamp keeps the value within the five digits that updateDigits splits
					// out.
					if (this.money >= 99999) {
						this.money = 99999;
					}
					updateDigits(this.money);

					// increase the bar if it hasn't yet reached max
					if (this.barLength < 47 && !GamePlay.paused) {
						// Entries of scoreThresholds must be at least 28, otherwise mul is zero
						// and the division throws. For example, a threshold of 2800 gives mul 100,
						// so money 1500 gives 15 columns.
						int mul = LevelTables.scoreThresholds[GamePlay.level] / 28;
						this.barLength = this.money / mul;
					}
					if (this.barLength >= 47) // if the money reached max level, just draw the full bar
						this.barLength = 47;

					// make this money not active anymore
					slotActive[i] = false;
					slotDone[i] = false;
					this.moneySprites[i].frameIndex = 0;
					this.moneyInSprites[i].frameIndex = 0;
					this.slotTimers[i] = 0;

					if (coinSound != null) {
						coinSound.close();
						coinSound = null;
						System.gc();
					}
				}
				// The timer is a short and advances only while the game is unpaused.
				if (!GamePlay.paused) this.slotTimers[i]++;
			}
		}
	}

	/**
	 * Divides the score into digits to be drawn in the money panel
	 */
	private void updateDigits(int money) {
		// Money is never above 99999, so five digits suffice. For example, 12345 becomes 1, 2, 3,
		// 4, 5.
		digits[0] = (money % 1000000) % 100000 / 10000;
		digits[1] = ((money % 1000000) % 100000) % 10000 / 1000;
		digits[2] = (((money % 1000000) % 100000) % 10000) % 1000 / 100;
		digits[3] = ((((money % 1000000) % 100000) % 10000) % 1000) % 100 / 10;
		digits[4] = ((((money % 1000000) % 100000) % 10000) % 1000) % 100 % 10;
	}

	/**
	 * Paint the digits or numbers for money
	 */
	private void paintMoney(Graphics g) {
		// Leading zeros are skipped, but x stays 176 + i * 7, so the last digit always sits at 204
		// and the number stays right-aligned.
		if (digits[0] > 0) {
			for (int i = 0; i < 5; i++) {
				digitSprite.setFrame(digits[i]);
				digitSprite.setPosition(176 + i * 7, 28);
				digitSprite.paint(g);
			}
		} else if (digits[1] > 0) {
			for (int i = 1; i < 5; i++) {
				digitSprite.setFrame(digits[i]);
				digitSprite.setPosition(176 + i * 7, 28);
				digitSprite.paint(g);
			}
		} else if (digits[2] > 0) {
			for (int i = 2; i < 5; i++) {
				digitSprite.setFrame(digits[i]);
				digitSprite.setPosition(176 + i * 7, 28);
				digitSprite.paint(g);
			}
		} else if (digits[3] > 0) {
			for (int i = 3; i < 5; i++) {
				digitSprite.setFrame(digits[i]);
				digitSprite.setPosition(176 + i * 7, 28);
				digitSprite.paint(g);
			}
		} else if (digits[4] >= 0) {
			digitSprite.setFrame(digits[4]);
			digitSprite.setPosition(204, 28);
			digitSprite.paint(g);
		}
		// The separator sits at x 186, between the thousands digit (183) and the hundreds digit
		// (190).
		if (money >= 1000) {
			digitSprite.setFrame(10);
			digitSprite.setPosition(186, 32);
			digitSprite.paint(g);
		}
	}
}
