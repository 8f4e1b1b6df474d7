/*
 * Runs the title menu, the how-to-play pages, the credits and the twelve-stage selection screen as
 * a single state machine driven by a blocking frame loop. Each pass of runLoop checks whether the
 * credits have ended, reads keys in updateState, then repaints through paint. Several paint
 * methods also change the state once their animation finishes. Stage unlocks and scores come from
 * LevelTables.bestScores, which is filled from and written back to the "RMS" record store.
 * Confirming an unlocked stage releases the resources, stops the loop and sets SceneThread.sceneId
 * for the next scene.
 */
package unnamed;

import com.fenvinix.title.GameMidlet;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public final class MainScreen {
	private static final byte TITLE = 1;
	private static final byte TITLE_MENU = 2;
	private static final byte WIPE_OUT = 3;
	private static final byte WIPE_IN = 4;
	private static final byte WIPE_DOWN = 5;
	private static final byte HINT = 6;
	private static final byte WIPE_BACK = 7;
	private static final byte SCROLL_SCREEN = 8;
	private static final byte UNLOCKED = 9;
	private static final byte INTRO = 10;
	private static final byte STAGE_SELECT = 11;

	public Graphics graphics;
	private Image background;
	private long frameDelay;
	public MidiPlayer music;
	public MainCanvas canvas;
	private boolean stopped;
	private boolean hasRecordStore = false;
	private Sprite introSprite;
	private Sprite2 hintSprite;
	private short animTick, stepCount;

	private byte state = 0;
	private short frameCounter;
	private Sprite2 mainSprite;
	private Sprite2 menuSprite;
	private SpriteStrip menu;

	private Sprite arrowSprite;
	/**
	 * Holds x, y, width and height of the black bars drawn by the wipe transitions; only the
	 * height (index 3) changes from frame to frame.
	 */
	private short[] wipeRect = {0, 0, 0, 0};
	/**
	 * Stage 0 starts unlocked; applyUnlocks and resetRecords rewrite the other eleven entries.
	 */
	private boolean[] locked = {false, true, true, true, true, true,
			true, true, true, true, true, true};
	private int[] stageScores = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	private int totalScore = 0;
	private Sprite mapSprite;
	/**
	 * Selected stage, 0..11, static so it keeps its value across instances; a group of three
	 * stages shares one map screen.
	 */
	public static byte currentStage = 0;
	private Sprite2 stageSprite;
	/**
	 * Per-slot x/y offset of the stage label from mainSprite; each slot's x also adds i times the
	 * label width.
	 */
	private short[][] labelOffsets = { {76, 162}, {76, 149}, {76, 162} };
	private Sprite2 monthSprite;
	private StageAnim[] stageAnims;
	private Sprite numberSprite;
	private Sprite totalSprite;
	private short originX = 0;
	private short originY = 0;
	private short scrollY;

	/**
	 * With SceneThread.frameRate 0 it opens on the title; with 1 it reloads records and goes
	 * straight into the stage screen behind a shrinking wipe.
	 */
	public MainScreen(MainCanvas maincanvas, Graphics g) {
		canvas = maincanvas;
		graphics = g;
		scrollY = (short)(canvas.getHeight() / 2);

		maincanvas.setFullScreenMode(true);
		graphics.setClip(0, 0, maincanvas.getWidth(),
			maincanvas.getHeight());

		// Centres a 240x273 layout; on a 240x320 screen originX is 0 and originY is (320-273)>>1 =
		// 23.
		originX = (short)((maincanvas.getWidth() - 240) >> 1);
		originY = (short)((maincanvas.getHeight() - 273) >> 1);

		frameDelay = 33;

		// Must come before setupScreen, which positions menuSprite in its stage branch.
		loadMenuResources();
		hasRecordStore = MainCanvas.hasRecordStore();

		if (SceneThread.frameRate == 0) {
			currentStage = 0;
			state = TITLE;
			setupScreen();
		} else if (SceneThread.frameRate == 1) {
			if (hasRecordStore) {
				loadRecords();
			}
			applyUnlocks();
			state = WIPE_DOWN;
			setupScreen();
			wipeRect[0] = originX;
			wipeRect[1] = (short)mainSprite.posY;
			wipeRect[2] = (short)maincanvas.getWidth();
			wipeRect[3] = 20;
		}
	}

	/**
	 * Rebuilds whatever the current state needs, so the state must be set before the call; any
	 * state other than TITLE loads the stage screen.
	 */
	private void setupScreen() {
		totalScore = 0;
		for (int i = 0; i < stageScores.length; i++) {
			totalScore += stageScores[i];
		}

		if (state == TITLE) {
			// The title menu strip is built only once, so its slide position survives later
			// returns to the title.
			if (menu == null) {
				menu = new SpriteStrip();
				menu.horizontal = true;
				menu.loadSprite(originX + 140, originY + 230,
						"/images/title_menu.png", 1, 5);
				menu.frames = new byte[] {1, 0, 2, 3, 4};
				menu.setClipRect(originX + 140, originY + 230,
						50, 15);
				if (hasRecordStore) {
					menu.slideOut();
				}
			}
			try {
				mainSprite = new Sprite2(new DataInputStream(
						getClass().getResourceAsStream("/file/newsprite/title")),
						"/file/newsprite/");
				mainSprite.setPosition(originX, originY);
				arrowSprite = new Sprite(Image.createImage("/images/title_arr.png"));
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		} else {
			try {
				mainSprite = new Sprite2(new DataInputStream(
						getClass().getResourceAsStream("/file/newsprite/stage_spr")),
						"/file/newsprite/");
				mainSprite.setPosition(originX, originY);
				stageSprite = new Sprite2(new DataInputStream(
						getClass().getResourceAsStream("/file/newsprite/stage_select")),
						"/file/newsprite/");
				stageSprite.setPosition(mainSprite.posX + 73, mainSprite.posY + 143);
				monthSprite = new Sprite2(new DataInputStream(
						getClass().getResourceAsStream("/file/newsprite/stage_month")),
						"/file/newsprite/");
				monthSprite.setPosition(stageSprite.posX, stageSprite.posY);

				if (stageAnims == null) {
					stageAnims = new StageAnim[3];
				}
				for (int i = 0; i < 3; i++) {
					if (stageAnims[i] == null) {
						stageAnims[i] = new StageAnim();
					}
					// Slot i of the current group is 0 if locked, 2 if it is the selected stage
					// and 1 otherwise; for stage 4 the slots cover stages 3, 4, 5 and slot 1 gets
					// kind 2.
					stageAnims[i].setKind(locked[(currentStage / 3) * 3 + i] ? 0
							: (currentStage % 3 == i ? 2 : 1));
				}

				Image image;
				// Picks one map per group: stages 0-2 use m_0, 3-5 m_1, 6-8 m_2, 9-11 m_3.
				if (currentStage + 1 < 4) {
					image = Image.createImage("/images/m_0.png");
				} else if (currentStage + 1 < 7) {
					image = Image.createImage("/images/m_1.png");
				} else if (currentStage + 1 < 10) {
					image = Image.createImage("/images/m_2.png");
				} else {
					image = Image.createImage("/images/m_3.png");
				}
				mapSprite = new Sprite(image);
				mapSprite.setPosition(mainSprite.posX,
						mainSprite.posY);
				menuSprite.setPosition(0, mainSprite.posY + mapSprite.getHeight() - menuSprite.height);
				if (numberSprite == null) {
					image = Image.createImage("/images/num_a.png");
					// The digit strip is cut into 12 equal frames; frames 0-9 are used as digits
					// by drawNumber and frame 10 is drawn in paintHint.
					numberSprite = new Sprite(image, image.getWidth() / 12, image.getHeight());
				}
				if (totalSprite == null) {
					image = Image.createImage("/images/totalmoney.png");
					totalSprite = new Sprite(image, image.getWidth() / 11, image.getHeight());
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			wipeRect[0] = originX;
			wipeRect[1] = (short)mainSprite.posY;
			wipeRect[2] = (short)canvas.getWidth();
			// Bar height starts at a twentieth of the screen, so twenty bars spaced 16 pixels
			// apart cover a 320-pixel screen; the shrinking wipes count this down.
			wipeRect[3] = (short)(canvas.getHeight() / 20);
		}
	}

	private void initIntro() {
		if (hintSprite == null) {
			hintSprite = Sprite2.load("intro_hint", "/file/newsprite/");
			try {
				introSprite = new Sprite(Image.createImage("/images/m_0.png"));
				System.gc();
			} catch (IOException ioexception) {
				System.err.println("Failed loading images!");
			}
		}
		int[] i = {0, 1};
		hintSprite.setFrameOrder(i);
		hintSprite.setPosition((canvas.getWidth() - hintSprite.width) / 2,
				(canvas.getHeight() - hintSprite.height) / 2);
		introSprite.setPosition((canvas.getWidth() - introSprite.getWidth()) / 2,
				(canvas.getHeight() - introSprite.getHeight()) / 2);
	}

	/**
	 * Paints a vertical gradient in 10-pixel bands; on a 320-pixel screen bands 0..32 fade red
	 * from 162 to 29, green from 71 to 14 and blue from 16 to 6.
	 */
	private void createBackground() {
		background = Image.createImage(canvas.getWidth(), canvas.getHeight());
		Graphics graphics1 = background.getGraphics();
		for (int i = 0; i <= canvas.getHeight() / 10; i++) {
			graphics1.setColor(162 - ((i * 133) / (canvas.getHeight() / 10)),
					71 - ((i * 57) / (canvas.getHeight() / 10)),
					16 - ((i * 10) / (canvas.getHeight() / 10)));
			graphics1.fillRect(0, i * 10, canvas.getWidth(), 10);
		}
	}

	private void loadMenuResources() {
		menuSprite = Sprite2.load("gmenu", "/file/newsprite/");
		if (music == null) {
			music = new MidiPlayer("/sounds/title.mid", "audio/midi");
			music.looping = true;
			music.setVolume(MainCanvas.getVolume());
			music.play(1);
		}
	}

	/**
	 * Blocks the calling thread until stopped is set, by leaveToNext or while a TitleScreen runs;
	 * frames are about 33 ms apart plus any sleeps inside the paint methods.
	 */
	public final void runLoop() {
		while (!stopped) {
			checkCreditsEnd();
			updateState();
			paint(graphics);
	        try {
	            Thread.sleep(frameDelay);
	        } catch (InterruptedException ex) {}
	    }
	}

	/**
	 * Ends the credits automatically once scrollY reaches the screen height plus one font height
	 * for each info and credit line, then replays the title opening.
	 */
	private void checkCreditsEnd() {
		if (state == SCROLL_SCREEN) {
			if (canvas.getHeight() + ((canvas.infoLines.length
					+ canvas.creditLines.length) * graphics.getFont().getHeight()) - scrollY <= 0) {
				state = TITLE_MENU;
				mainSprite.frameIndex = 1;
			}
		}
	}

	private void updateState() {
		if (state == TITLE) {
			updateTitle();
		} else if (state == WIPE_OUT) {
			// frameCounter only rises and is never reset, so the five-frame input delay applies
			// only on the first visit to this state.
			if (frameCounter > 5) {
				updateStageSelect();
			}
			frameCounter ++;
		} else if (state == HINT) {
			updateStageNav();
		} else if (state == SCROLL_SCREEN) {
			updateCredits();
		} else if (state == INTRO) {
			updateIntro();
		}
	}

	private void updateTitle() {
		// Key code -7 quits; each listed code leaves the blinking title and starts the opening
		// animation from frame 1.
		switch (canvas.getKeyStates()) {
			case -7:
				quit();
				return;
			case -6:
			case -5:
			case -4:
			case -3:
			case -2:
			case -1:
			case 35:
			case 42:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 56:
			case 57:
				state = TITLE_MENU;
				mainSprite.frameIndex = 1;
				break;
		}
	}

	private void updateStageSelect() {
		switch (canvas.getKeyStates()) {
			case -7:
				quit();
				break;
			case -6:
				break;
			// Acts on the highlighted menu entry: 0 starts the game, 1 the how-to-play pages, 2 a
			// TitleScreen, 3 the credits and 4 the website.
			case -5:
			case 53:
				if (menu.getCurrentFrame() == 0) {
					if (hasRecordStore) {
						loadRecords();
					}
					applyUnlocks();
					state = WIPE_IN;
					wipeRect[0] = originX;
					wipeRect[1] = (short)mainSprite.posY;
					wipeRect[2] = (short)canvas.getWidth();
					// Height 0 makes paintWipeOut grow the bars from nothing over the menu.
					wipeRect[3] = 0;
				} else if (menu.getCurrentFrame() == 1) {
					initIntro();
					state = INTRO;
				} else if (menu.getCurrentFrame() == 2) {
					// TitleScreen.run is called on this thread, so the flag is raised for its
					// duration and cleared once it returns; runLoop only tests the flag after this
					// call comes back.
					stopped = true;
					TitleScreen titlescreen = new TitleScreen(canvas, graphics);
					titlescreen.run();
					stopped = false;
				} else if (menu.getCurrentFrame() == 3) {
					if (background == null) {
						createBackground();
					}
					state = SCROLL_SCREEN;
					scrollY = (short)(canvas.getHeight() / 2);
				} else if (menu.getCurrentFrame() == 4) {
					openWebsite();
				}
				break;
			case -4:
			case 54:
				// Slides are ignored while the strip is still moving, so one press moves it
				// exactly one entry.
				if (menu.isSettled())
					menu.slideOut();
				break;
			case -3:
			case 52:
				if (menu.isSettled())
					menu.slideIn();
				break;
		}
	}

	private void updateStageNav() {
		switch (canvas.getKeyStates()) {
			case -7:
				state = WIPE_BACK;
				break;
			case -6:
				break;
			case -5:
			case 53:
				// The cursor may rest on a locked stage, but confirm only leaves when the stage is
				// unlocked.
				if (!locked[currentStage]) {
					state = UNLOCKED;
					leaveToNext();
				}
				break;
			case -4:
			case 54: {
				// At the last slot of a group the cursor moves to the next group, wrapping stage
				// 11 to 0, and setupScreen reloads the map and all three slot kinds.
				if (currentStage % 3 == 2) {
					currentStage ++;
					if (currentStage > locked.length - 1) {
						currentStage = 0;
					}
					setupScreen();
					stageAnims[currentStage % 3].reset();
				} else {
					// Inside a group the new slot is marked selected and its animation restarted
					// unless locked, and the slot left behind goes back to kind 1 or stays 0;
					// moving from stage 4 to 5 selects slot 2 and sets slot 1 to kind 1.
					currentStage ++;
					if (currentStage > locked.length - 1) {
						currentStage = (byte)(locked.length - 1);
					} else {
						if (stageAnims[currentStage % 3].kind != 0) {
							stageAnims[currentStage % 3].setKind(2);
						}
						stageAnims[currentStage % 3].reset();
					}
					if (stageAnims[currentStage % 3 - 1].kind != 0) {
						stageAnims[currentStage % 3 - 1].setKind(1);
					} else {
						stageAnims[currentStage % 3 - 1].setKind(0);
					}
				}
				break;
			}
			case -3:
			case 52: {
				// At the first slot of a group the cursor moves to the previous group;
				// currentStage is a byte, so 0 minus 1 gives -1, which wraps to 11.
				if (currentStage % 3 == 0) {
					currentStage --;
					if (currentStage < 0) {
						currentStage = (byte)(locked.length - 1);
					}
					setupScreen();
					stageAnims[currentStage % 3].reset();
				} else {
					currentStage --;
					if (currentStage < 0) {
						currentStage = 0;
					} else {
						if (stageAnims[currentStage % 3].kind != 0) {
							stageAnims[currentStage % 3].setKind(2);
						}
						stageAnims[currentStage % 3].reset();
					}
					if (stageAnims[currentStage % 3 + 1].kind != 0) {
						stageAnims[currentStage % 3 + 1].setKind(1);
					} else {
						stageAnims[currentStage % 3 + 1].setKind(0);
					}
				}
				break;
			}
			default:
				break;
		}
	}

	private void updateCredits() {
		switch (canvas.getKeyStates()) {
			case -7:
			case -6:
			case -5:
			case -4:
			case -3:
			case -2:
			case -1:
			case 35:
			case 42:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 56:
			case 57:
				state = TITLE_MENU;
				mainSprite.frameIndex = 1;
				break;
			default:
				break;
		}
	}

	/**
	 * Each listed key moves to the next pair of hint frames; the fourth press wipes all progress,
	 * saves it and enters the stage screen.
	 */
	private void updateIntro() {
		switch (canvas.getKeyStates()) {
			case -7:
			case -6:
			case -5:
			case -4:
			case -3:
			case -2:
			case -1:
			case 35:
			case 42:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 56:
			case 57: {
				stepCount ++;
				if (stepCount == 1) {
					int[] i = {2, 3};
					hintSprite.setFrameOrder(i);
				} else if (stepCount == 2) {
					int[] i = {4, 5};
					hintSprite.setFrameOrder(i);
				} else if (stepCount == 3) {
					int[] i = {6, 7};
					hintSprite.setFrameOrder(i);
				}
				if (stepCount > 3) {
					resetRecords();
					if (hasRecordStore) {
						saveRecords();
					}
					state = STAGE_SELECT;
					stepCount = 0;
					int[] i = {0, 1};
					hintSprite.setFrameOrder(i);
					setupScreen();
					wipeRect[0] = originX;
					wipeRect[1] = (short)mainSprite.posY;
					wipeRect[2] = (short)canvas.getWidth();
					// Set after setupScreen, which would otherwise leave the bar height at a
					// twentieth of the screen.
					wipeRect[3] = 20;
				}
				// Restarts the two-frame hint animation at its first frame after every page
				// change.
				hintSprite.frameIndex = 0;
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Clears to black each frame, then draws the view for the current state; several of these draw
	 * methods also move the state on.
	 */
	private void paint(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		if (state == TITLE) {
			paintTitle(g);
		} else if (state == TITLE_MENU) {
			paintMenuOpening(g);
		} else if (state == WIPE_OUT) {
			paintTitleMenu(g);
		} else if (state == WIPE_IN) {
			paintWipeOut(g);
		} else if (state == WIPE_DOWN) {
			paintWipeDown(g);
		} else if (state == HINT) {
			paintHint(g);
		} else if (state == WIPE_BACK) {
			paintWipeBack(g);
		} else if (state == SCROLL_SCREEN) {
			paintCredits(g);
		} else if (state == INTRO) {
			paintIntro(g);
		} else if (state == STAGE_SELECT) {
			paintWipeIn(g);
		}
		canvas.flushGraphics();
	}

	/**
	 * Toggles between frames 0 and 1 each frame; with the extra 150 ms sleep a full blink cycle
	 * takes roughly 370 ms.
	 */
	private void paintTitle(Graphics g) {
		mainSprite.draw(g);
		if (mainSprite.currentFrame() == 0) {
			mainSprite.frameIndex = 1;
		} else {
			mainSprite.frameIndex = 0;
		}
		try
		{
		    Thread.sleep(150L);
		}
		catch(InterruptedException interruptedexception) {}
	}

	// Plays the title animation until the menu frame is reached
	private void paintMenuOpening(Graphics g) {
		mainSprite.draw(g);
		mainSprite.nextFrame();
		if (mainSprite.currentFrame() >= 7) {
			state = WIPE_OUT;
		}
	}

	/**
	 * Draws the arrow left of the menu clip, then the same image mirrored right of it, 3 pixels
	 * from each side.
	 */
	private void paintTitleMenu(Graphics g) {
		mainSprite.draw(g);
		menu.paint(g);
		arrowSprite.setTransform(Sprite.TRANS_NONE);
		arrowSprite.setPosition(menu.posX - arrowSprite.getWidth() - 3, menu.posY - 2);
		arrowSprite.paint(g);
		arrowSprite.setTransform(Sprite.TRANS_MIRROR);
		arrowSprite.setPosition(menu.posX + menu.getClipWidth() + 3, menu.posY - 2);
		arrowSprite.paint(g);
	}

	/**
	 * Grows the bars over the title menu by one pixel per frame; at full height it switches to
	 * WIPE_DOWN and loads the stage screen.
	 */
	private void paintWipeOut(Graphics g) {
		paintTitleMenu(g);
		for (int i = 0; i < 20; i++) {
			g.setColor(0, 0, 0);
			g.fillRect(wipeRect[0], wipeRect[1] + (i * 16), wipeRect[2], wipeRect[3]);
		}
		wipeRect[3] += 1;
		if (wipeRect[3] >= canvas.getHeight() / 20) {
			state = WIPE_DOWN;
			setupScreen();
		}
	}

	/**
	 * Each bar is shifted down by the height it has lost, so it shrinks towards the bottom of its
	 * 16-pixel band while the stage screen shows through.
	 */
	private void paintWipeIn(Graphics g) {
		paintHint(g);
		for (int i = 0; i < 20; i++) {
			g.setColor(0, 0, 0);
			g.fillRect(wipeRect[0], wipeRect[1] + (i * 16) + (canvas.getHeight() / 20 - wipeRect[3]), wipeRect[2], wipeRect[3]);
		}
		wipeRect[3] -= 1;
		if (wipeRect[3] <= 0) {
			state = HINT;
		}
	}

	private void paintWipeDown(Graphics g) {
		paintHint(g);
		for (int i = 0; i < 20; i++) {
			g.setColor(0, 0, 0);
			g.fillRect(wipeRect[0], wipeRect[1] + (i * 16) + (canvas.getHeight() / 20 - wipeRect[3]), wipeRect[2], wipeRect[3]);
		}
		wipeRect[3] -= 1;
		if (wipeRect[3] <= 0) {
			state = HINT;
		}
	}

	private void paintIntro(Graphics g) {
		introSprite.paint(g);
		hintSprite.draw(g);
		// The hint animation moves on only every third frame.
		animTick ++;
		if (animTick % 3 == 0) {
			hintSprite.nextFrame();
		}
	}

	/**
	 * Draws mainSprite twice: frame 0 as the base, then an overlay chosen by group (stages 0-2
	 * frame 1, 3-5 frame 2, 6-8 frame 3, 9-11 frame 4).
	 */
	private void paintHint(Graphics g) {
		mapSprite.paint(g);
		mainSprite.frameIndex = 0;
		mainSprite.draw(g);
		mainSprite.frameIndex = (currentStage > 8 ? 4 : (currentStage > 5 ? 3 : (currentStage > 2 ? 2 : 1)));
		mainSprite.draw(g);
		for (int i = 0; i < 3; i++) {
			stageSprite.frameIndex = stageAnims[i].frame();
			stageSprite.setPosition(mainSprite.posX + labelOffsets[i][0] + (i * stageSprite.width), mainSprite.posY + labelOffsets[i][1]);
			stageSprite.draw(g);
			// Month frames come in blocks of 12 per slot kind, then 3 per group; kind 2 at stage
			// 4, slot 1 gives 2*12 + 1*3 + 1 = 28.
			monthSprite.frameIndex = stageAnims[i].kind * 4 * 3 + (currentStage / 3) * 3 + i;
			monthSprite.setPosition(stageSprite.posX, stageSprite.posY);
			monthSprite.draw(g);
			drawNumber(g, numberSprite, stageScores[(currentStage / 3) * 3 + i], stageSprite.posX + 35, stageSprite.posY + stageSprite.height - 10);
			numberSprite.setFrame(10);
			// drawNumber leaves the sprite on the leftmost digit, so frame 10 is placed one width
			// further left, overlapping by 2 pixels.
			numberSprite.setPosition(numberSprite.getX() - numberSprite.getWidth() + 2, numberSprite.getY());
			numberSprite.paint(g);
			// Steps each slot's animation once per frame; StageAnim.advance sleeps while a
			// sequence is still moving, which slows the frame.
			stageAnims[i].advance();
		}
		drawNumber(g, totalSprite, totalScore, mapSprite.getX() + 200, mapSprite.getY() + 259);
		menuSprite.draw(g);
	}

	private void paintCredits(Graphics g) {
		g.drawImage(background, 0, 0, 20);
		g.setColor(255, 255, 255);
		for (int i = 0; i < 2; i++) {
			if ((canvas.getHeight() + (i * g.getFont().getHeight())) - scrollY > -10
					&& (canvas.getHeight() + (i * g.getFont().getHeight())) - scrollY < canvas.getHeight()) {
				g.drawString(canvas.infoLines[i],
						canvas.getWidth() / 2,
						(canvas.getHeight()
								+ (i * g.getFont().getHeight()))
								- scrollY, Graphics.TOP | Graphics.HCENTER);
			}
		}
		if ((canvas.getHeight() + (2 * g.getFont().getHeight())) - scrollY > -10
				&& (canvas.getHeight() + (2 * g.getFont().getHeight())) - scrollY < canvas.getHeight()) {
			g.drawString("版本："+ GameMidlet.instance.getAppProperty("MIDlet-Version"),
					canvas.getWidth() / 2,
					(canvas.getHeight()
							+ (2 * g.getFont().getHeight()))
							- scrollY, Graphics.TOP | Graphics.HCENTER);
		}
		for (int i = 2; i < canvas.infoLines.length; i++) {
			if ((canvas.getHeight() + ((i + 1) * g.getFont().getHeight())) - scrollY > -10
					&& (canvas.getHeight() + ((i + 1) * g.getFont().getHeight())) - scrollY < canvas.getHeight()) {
				g.drawString(canvas.infoLines[i],
						canvas.getWidth() / 2,
						(canvas.getHeight()
								+ ((i + 1) * g.getFont().getHeight()))
								- scrollY, Graphics.TOP | Graphics.HCENTER);
			}
		}
		for (int i = 0; i < canvas.creditLines.length; i++) {
			if ((canvas.getHeight() + ((canvas.infoLines.length + i + 2) * g.getFont().getHeight())) - scrollY > -10
					&& (canvas.getHeight() + ((canvas.infoLines.length + i + 2) * g.getFont().getHeight())) - scrollY < canvas.getHeight()) {
				g.drawString(canvas.creditLines[i],
						canvas.getWidth() / 2,
						(canvas.getHeight()
								+ ((canvas.infoLines.length + i + 2) * g.getFont().getHeight()))
								- scrollY, Graphics.TOP | Graphics.HCENTER);
			}
		}
		// Scrolls one pixel per frame; scrollY starts at half the screen height, so the first line
		// appears at mid-screen.
		scrollY ++;
	}

	/**
	 * Grows bars over the stage screen and returns to the title when they reach full height.
	 */
	private void paintWipeBack(Graphics g) {
		paintHint(g);
		for (int i = 0; i < 20; i++) {
			g.setColor(0, 0, 0);
			g.fillRect(wipeRect[0], wipeRect[1] + (i * 16), wipeRect[2], wipeRect[3]);
		}
		wipeRect[3] += 1;
		if (wipeRect[3] >= canvas.getHeight() / 20) {
			state = TITLE;
			setupScreen();
		}
	}

	// Draws the digits from right to left, starting at (j, k)
	private static void drawNumber(Graphics g, Sprite s, int i, int j, int k) {
		// Negative values are drawn by their magnitude.
		if (i < 0) {
			i *= -1;
		}
		if (i == 0) {
			s.setPosition(j, k);
			s.setFrame(i);
			s.paint(g);
		} else {
			do {
				s.setPosition(j, k);
				s.setFrame(i % 10);
				s.paint(g);
				// Each further digit is drawn one sprite width to the left; 305 draws 5 at j, 0 at
				// j-w and 3 at j-2w.
				j -= s.getWidth();
				i /= 10;
				// Forcing i below zero ends the loop once every digit is drawn, including trailing
				// zeros such as the 0 in 305.
				if (i == 0) {
					i -= 10;
				}
			} while (i > 0);
		}
	}

	private void openWebsite() {
		try {
			GameMidlet.instance.platformRequest("http://games.example");
			quit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the music and drops the stage sprites before stopping runLoop, so they can be
	 * collected before the next scene loads.
	 */
	private void leaveToNext() {
		if (music != null) {
			music.close();
			music = null;
		}
		if (mainSprite != null) {
			mainSprite = null;
		}
		if (mapSprite != null) {
			mapSprite = null;
		}
		if (stageSprite != null) {
			stageSprite = null;
		}
		if (monthSprite != null) {
			monthSprite = null;
		}
		System.gc();
		stopped = true;
		// Read by SceneThread to pick the next scene once this loop returns.
		SceneThread.sceneId = 4;
	}

	private void quit() {
		if (music != null) {
			music.close();
			music = null;
		}
		GameMidlet.instance.quit();
		System.gc();
	}

	/**
	 * Reads records 1..12 as decimal text into LevelTables.bestScores; the loop sits inside one
	 * try, so a failed read leaves every later stage's score unchanged.
	 */
	private void loadRecords() {
		RecordStore recordstore = null;
		System.gc();
		try
		{
		    // Passing false opens the store without creating it, so a missing store leaves the
		    // scores as they are.
		    recordstore = RecordStore.openRecordStore("RMS", false);
		}
		catch(Exception exception) {}
		if(recordstore != null)
		{
		    try
		    {
				for (int i = 0; i < 12; i++) {
			        byte bytes[] = recordstore.getRecord(i + 1);
					LevelTables.bestScores[i] = Integer.parseInt(new String(bytes));
			        System.gc();
				}
		    }
		    catch(Exception exception)
		    {
		    	System.err.println("Failed reading record!");
		    }
		    try
		    {
				recordstore.closeRecordStore();
				System.gc();
		    }
		    catch(Exception exception)
		    {
		    	System.err.println("Failed closing record store!");
		    }
		}
	}

	/**
	 * Stage i+1 is unlocked only when stage i's best score is above zero and at least
	 * LevelTables.scoreThresholds[i]; stage 0's lock is never changed here and stage 11's score
	 * unlocks nothing.
	 */
	private void applyUnlocks() {
		for (int i = 0; i < 12; i++) {
			stageScores[i] = LevelTables.bestScores[i];
			if (stageScores[i] > 0) {
				if (i != 11 && stageScores[i] >= LevelTables.scoreThresholds[i]) {
					locked[i + 1] = false;
				} else if (i != 11 && stageScores[i] < LevelTables.scoreThresholds[i]) {
					locked[i + 1] = true;
				}
			} else if (i != 11 && stageScores[i] <= 0) {
				locked[i + 1] = true;
			}
		}
	}

	/**
	 * Deletes and recreates the store so the twelve scores are added as records 1..12, the same
	 * IDs loadRecords reads.
	 */
	private void saveRecords() {
		if (hasRecordStore) {
			try {
				RecordStore.deleteRecordStore("RMS");
			} catch (Exception e) {}
			RecordStore recordstore = null;
			System.gc();
			try
			{
			    recordstore = RecordStore.openRecordStore("RMS", true);
			}
			catch(Exception exception) {
				System.err.println("Failed creating writeRMS record store!");
			}
			for (int i = 0; i < 12; i++) {
				byte bytes[] = Integer.toString(LevelTables.bestScores[i]).getBytes();
			    try {
					recordstore.addRecord(bytes, 0, bytes.length);
			        System.gc();
			    }
			    catch(Exception exception) {
			    	System.err.println("Failed writing RMSrecord!");
			    }
			}
			System.gc();
			try
			{
			    recordstore.closeRecordStore();
			    System.gc();
			}
			catch(Exception exception)
			{
			    System.err.println("Failed closing record store!");
		    }
		}
	}

	/**
	 * Locks every stage except the first and zeros both the local and the shared scores.
	 */
	private void resetRecords() {
		for (int i = 0; i < 12; i++) {
			locked[i] = true;
			stageScores[i] = 0;
			LevelTables.bestScores[i] = 0;
		}
		locked[0] = false;
		totalScore = 0;
	}

	/**
	 * Picks the label frame for one slot: setKind jumps to the still frame of a kind, while reset
	 * plays a short sequence (0: frames 1,2; 1: frame 3; 2: frames 4,5) that advance runs once and
	 * holds on its last frame.
	 */
	private static class StageAnim {
		private byte[] idleSeq = {0};
	    private byte[] firstSeq = {1, 2};
	    private byte[] secondSeq = {3};
	    private byte[] thirdSeq = {4};
	    private byte[] fourthSeq = {4, 5};
	    private byte[] current;
    	public byte kind = 0;	//0=未解锁，1=已解锁，2=当前选中
	    private byte index;

	    {
	    	current = firstSeq;
	    	index = 0;
	    }

	    public final void setKind(int i) {
	    	kind = (byte)i;
	    	current = kind == 0 ? idleSeq
	    			: (kind == 1 ? secondSeq : thirdSeq);
	    	// Index starts at the last frame, so the slot shows its resting frame without
	    	// animating.
	    	index = (byte)(current.length - 1);
		}

	    public final void reset() {
	    	current = kind == 0 ? firstSeq
	    			: (kind == 1 ? secondSeq : fourthSeq);
	    	index = 0;
		}

		public final void advance() {
			index ++;
			// Holding at the end means only frames that actually change the picture cost the 100
			// ms pause.
			if (index > current.length - 1) {
				index = (byte)((current.length - 1));
			} else {
				try
			    {
			        Thread.sleep(100L);
			    }
				catch(InterruptedException exception) {}
			}
		}

		public final int frame() {
			return current[index];
		}
	}
}
