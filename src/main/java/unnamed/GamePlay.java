/*
 * Runs one level of a MIDP game in a fixed loop: run calls updateLogic, handleKeys and render once
 * per frame until stopped is set. Most level state is static and is cleared by resetState. stage
 * and selected pick the active station, and five-entry arrays track each station.
 * LevelTables.defaultSlotsA and defaultSlotsB are two tables (row 0 an occupied flag, row 1 a
 * count, row 2 four columns, -1 meaning empty), and stationCakes holds the row being carried. Key
 * presses switch stations, onSelect and the checkStage methods lift rows out of the tables, and
 * confirmPlacement or the automatic step in updateLogic put them back. When MoneyPanel.dayCount
 * reaches 29 and the room is idle, the level ends through a result screen, an optional upgrade
 * scene (phase 1) and endLevel.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public final class GamePlay {
   /**
    * Each frame sleeps this long after its update and render, so the loop runs at about 30 frames
    * per second at most.
    */
   private long frameDelay;
   /**
    * Ends the loop in run. endLevel sets it for good; updateMenu sets and clears it around the
    * nested help screen.
    */
   private boolean stopped;
   public MainCanvas canvas;
   /**
    * The five bars are drawn only when bonusTable[level][index] is not negative, where index is
    * the second constructor argument; the station keys test the same entry before allowing that
    * station.
    */
   public SlotTimeBar slot3;
   public SlotTimeBar slot4;
   public SlotTimeBar slot2;
   public SlotTimeBar slot1;
   public SlotTimeBar slot0;
   /**
    * Its animating flag is set true whenever a table is cleared in stage 10; while it is true,
    * checkUndo and onSelect clear no further table.
    */
   public MapOverlay overlay;
   public SpriteCharacter character;
   public GuestRoom guestRoom;
   public OptionMenu optionMenu;
   public MoneyPanel scoreBoard;
   public ShutterEffect fader;
   private Random random;
   public EffectPool particles;
   public Graphics graphics;
   public MidiPlayer music;
   /**
    * One sprite per station, indexed like selected and filled by loadMapSprite when that station
    * is loaded.
    */
   public static Sprite2[] mapSprites;
   public static Sprite2 mapBackground;
   /**
    * Camera offsets recomputed each frame by updateCamera; both end up between the canvas size
    * minus the background size and 0.
    */
   public static int mapX;
   public static int mapY;
   private Sprite2 gameMenu;
   private Sprite2 upgradeEffect;
   private Sprite plateSprite;
   /**
    * Active mode: 1 to 3 are the guest keys, 4, 6, 7, 8 and 9 are stations with selected 3, 4, 2,
    * 1 and 0, and 10 is the clearing mode handled by checkUndo.
    */
   public static short stage;
   /**
    * Copied from bonusTable[level][selected] when a station key is pressed; the carried count
    * wraps within 0 to threshold + 1.
    */
   public static short threshold;
   /**
    * True from a pick-up in onSelect or a checkStage method until the drop in onSelect or
    * confirmPlacement; while it is set, no stage key is accepted.
    */
   private boolean carrying;
   /**
    * Per-station counters, indexed by selected, changed by raiseCount and lowerCount and reset to
    * 0 on each pick-up.
    */
   public static short[] counts;
   /**
    * Index 0 to 4 into the per-station arrays; for 1 to 3 it also picks stationCakes row selected
    * - 1.
    */
   public static short selected;
   /**
    * Set when a station starts its timed run in onSelect; while true for the selected station, no
    * pick-up is made there.
    */
   public static boolean[] loaded;
   /**
    * When true for the selected station, the next automatic step in updateLogic or onSelect puts
    * its item into the first free table and clears the flag.
    */
   public static boolean[] pending;
   /**
    * Marks that the selected station has nothing more to do with the current tables, so its
    * checkStage method stops acting; every stage key clears all five.
    */
   public static boolean[] solved;
   /**
    * Set once an item has been placed automatically; it blocks further pick-ups until a station
    * key clears it.
    */
   public static boolean moved;
   /**
    * Copied from character.bodyIndex after each automatic check. confirmPlacement uses it to choose
    * table A, table B or both.
    */
   private int lastMove;
   /**
    * Start of each station's run in whole seconds, from currentTimeMillis / 1000.
    */
   public static long[] startTimes;
   public static long[] elapsedTimes;
   /**
    * Row index into every LevelTables array used here.
    */
   public static byte level;
   public static boolean levelDone;
   /**
    * On a passing level, render counts result-screen frames only after this is set.
    */
   private boolean recordSaved;
   /**
    * Counts frames in which the end-of-day condition holds; it is not reset when the condition
    * fails, only after the level ends.
    */
   private short idleTicks;
   public Sprite2 accountSprite;
   private Sprite failSprite;
   private Sprite completeSprite;
   /**
    * Five decimal digits of the final money, most significant first, filled by splitScore.
    */
   private int[] scoreDigits;
   private int[] goalDigits;
   /**
    * Read once in the constructor; when false, saveRecords writes nothing.
    */
   private boolean rmsEnabled = false;
   public static boolean paused;
   /**
    * Pause-menu cursor, kept between 0 and 3 by raiseCount and lowerCount.
    */
   public static short menuIndex;
   /**
    * Volume in steps of 0 to 5, stored to MainCanvas as volume * 20, so 0 to 100.
    */
   private short volume;
   /**
    * Set once the player or the automatic step has acted on the current station; while set,
    * updateLogic skips its automatic placement and checks. Keys 42, 52, 54, 55, 56 and 57 clear
    * it; keys 49 to 51 do not.
    */
   private boolean turnTaken;
   /**
    * Chooses the fader direction in render: step in while true, step out while false.
    */
   private boolean transitioning;
   /**
    * Counts frames of the result screen or the upgrade scene; checkLevelEnd waits until it passes
    * 1.
    */
   private short frames;
   /**
    * Row of upgradeDelays for the upgrade scene: 0, 1 or 2 for levels 2, 5 or 8.
    */
   private short variant;
   /**
    * 0 while playing or showing the result, 1 during the upgrade scene, 2 once endLevel has run.
    */
   private int phase = 0;

   /**
    * Full-screen mode is set before the clip so that the clip takes the full-screen size. The
    * stored volume is turned into a step, for example 60 / 20 = 3. loadAssets must run before
    * initLevel, because resetState writes into the arrays it creates.
    */
   public GamePlay(MainCanvas canvas, Graphics graphics, byte startLevel) {
      this.canvas = canvas;
      this.graphics = graphics;
      level = startLevel;
      canvas.setFullScreenMode(true);      
      graphics.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
      this.frameDelay = 33L;
      this.rmsEnabled = MainCanvas.isRmsEnabled();
      this.volume = (short)(MainCanvas.getVolume() / 20);
      this.loadAssets();
      this.initLevel();
   }

   /**
    * Allocates the five-entry station arrays and loads sprites shared by every level. An
    * IOException only logs, leaving that sprite null.
    */
   private void loadAssets() {
      counts = new short[5];
      pending = new boolean[5];
      loaded = new boolean[5];
      solved = new boolean[5];
      mapSprites = new Sprite2[5];
      startTimes = new long[5];
      elapsedTimes = new long[5];
      this.scoreDigits = new int[5];
      this.goalDigits = new int[5];
      mapBackground = Sprite2.load("map_bg", "/file/newsprite/");
      gameMenu = Sprite2.load("gmenu", "/file/newsprite/");

      try {
         plateSprite = new Sprite(Image.createImage("/images/plate.png"));
         completeSprite = new Sprite(Image.createImage("/images/complete.png"));
      } catch (IOException e) {
         System.err.println("Failed loading images!");
      }

      System.gc();
      // Centres the background; for example, a 240 px canvas and a 300 px background give x = (240
      // - 300) / 2 = -30. render moves it again each frame from the camera.
      mapBackground.setPosition(
         (this.canvas.getWidth() - mapBackground.width) / 2,
         (this.canvas.getHeight() - mapBackground.height) / 2
      );
   }

   /**
    * Picks one of four tracks by level: 0 to 2, 3 to 5, 6 to 8 and 9 to 11, so level 4 plays
    * game2. The player loops at the stored volume.
    */
   private void startMusic() {
      if (level <= 2) {
         this.music = new MidiPlayer("/sounds/game1.mid", "audio/midi");
      } else if (level > 2 && level <= 5) {
         this.music = new MidiPlayer("/sounds/game2.mid", "audio/midi");
      } else if (level > 5 && level <= 8) {
         this.music = new MidiPlayer("/sounds/game3.mid", "audio/midi");
      } else if (level > 8 && level <= 11) {
         this.music = new MidiPlayer("/sounds/game4.mid", "audio/midi");
      }

      this.music.looping = true;
      this.music.setVolume(MainCanvas.getVolume());
      this.music.play(1);
   }

   /**
    * Drops any existing sprite and collects before loading the replacement, so the old and new
    * sprites are never held in memory together. The start frame comes from
    * workLoopFrames[level][index].
    */
   private static void loadMapSprite(int index) {
      if (mapSprites[index] != null) {
         mapSprites[index] = null;
         System.gc();
      }

      if (mapSprites[index] == null) {
         mapSprites[index] = Sprite2.load("map_ms" + index + "work", "/file/newsprite/");
         mapSprites[index].frameIndex = LevelTables.workLoopFrames[level][index];
      }
   }

   /**
    * Creates the end track only when no player exists; updateLogic stops and nulls the level music
    * just before calling this, so the end track replaces it.
    */
   private void startEndMusic() {
      if (this.music == null) {
         this.music = new MidiPlayer("/sounds/end.mid", "audio/midi");
         this.music.looping = true;
         this.music.setVolume(MainCanvas.getVolume());
         this.music.play(1);
      }
   }

   /**
    * Prepares the result screen once the closing fade completes: the particle pool and Random used
    * by render, the account sprite, and either the complete sprite with the upgrade effect or the
    * fail sprite at (75, 180). One branch tests money >= scoreThresholds[level] and the other <,
    * so exactly one is taken.
    */
   private void finishLevel() {
      if (this.particles == null) {
         this.particles = new EffectPool(0, 50, 10);
         this.random = new Random();
      }
      
      if (this.accountSprite == null) {
         this.accountSprite = Sprite2.load("account", "/file/newsprite/");
      }
      
      if (this.scoreBoard.money >= LevelTables.scoreThresholds[level]) {
         try {
            if (this.completeSprite == null) {
               this.completeSprite = new Sprite(Image.createImage("/images/complete.png"));
            }
         } catch (IOException e) {
            System.err.println("Failed loading images!");
         }

         this.completeSprite.setPosition(75, 180);
         if (this.upgradeEffect == null) {
            this.upgradeEffect = Sprite2.load("upgrade", "/file/newsprite/");
         }
      } else if (this.scoreBoard.money < LevelTables.scoreThresholds[level]) {
         try {
            if (this.failSprite == null) {
               this.failSprite = new Sprite(Image.createImage("/images/fail.png"));
            }
         } catch (IOException e) {
            System.err.println("Failed loading images!");
         }

         this.failSprite.setPosition(75, 180);
      }
   }

   // draws until the value is at least min
   private int randomRange(int min, int max) {
      int value;
      // nextInt(max + 1) returns 0 to max, and draws below min are redrawn. With min 0 the first
      // draw is kept, so randomRange(0, 100) < 5 holds for 5 of 101 values.
      for (value = this.random.nextInt(max + 1); value < min; value = this.random.nextInt(max + 1)) {
         ;
      }

      return value;
   }

   /**
    * Builds the per-level objects. Each slot bar gets its base frame from
    * stationFrames[level][index]. The slot field numbers do not follow the sprite names: map_ms4 is
    * slot3 and map_ms9 is slot0. resetState and the music start come last, after everything they
    * touch exists.
    */
   private void initLevel() {
      // The fields are created before resetState and startMusic, and character sprites are loaded
      // right after construction.
      this.slot3 = new SlotTimeBar(Sprite2.load("map_ms4", "/file/newsprite/"), 3, LevelTables.stationFrames[level][3]);
      this.slot4 = new SlotTimeBar(Sprite2.load("map_ms6", "/file/newsprite/"), 4, LevelTables.stationFrames[level][4]);
      this.slot2 = new SlotTimeBar(Sprite2.load("map_ms7", "/file/newsprite/"), 2, LevelTables.stationFrames[level][2]);
      this.slot1 = new SlotTimeBar(Sprite2.load("map_ms8", "/file/newsprite/"), 1, LevelTables.stationFrames[level][1]);
      this.slot0 = new SlotTimeBar(Sprite2.load("map_ms9", "/file/newsprite/"), 0, LevelTables.stationFrames[level][0]);
      this.overlay = new MapOverlay();
      this.character = new SpriteCharacter(this.canvas, this.graphics);
      this.character.loadSprites();
      this.guestRoom = new GuestRoom();
      this.optionMenu = new OptionMenu(this.canvas);
      OptionMenu.loadStaticSprites();
      OptionMenu.loadCakeSprites();
      this.scoreBoard = new MoneyPanel(this.canvas);
      this.fader = new ShutterEffect(240, 320, 20);
      this.fader.resetProgress(true);
      // Static state is cleared here, for each new level, rather than where the arrays are made.
      resetState();
      this.startMusic();
      this.phase = 0;
   }

   /**
    * Returns every static to its starting value. Both tables become free (flag 0) with count -1
    * and row 2 all -1, and stationCakes and guestOrders are filled with -1. The checks treat any
    * value below 0 as an empty column.
    */
   private static void resetState() {
      paused = false;
      levelDone = false;
      menuIndex = 0;
      mapX = 0;
      mapY = 0;

      int i;
      for (i = 0; i < 5; i++) {
         startTimes[i] = 0L;
         elapsedTimes[i] = 0L;
         counts[i] = 0;
         loaded[i] = false;
         pending[i] = false;
         solved[i] = false;
      }

      moved = false;
      stage = 0;
      threshold = 0;
      selected = 0;
      LevelTables.defaultSlotsA[0][0] = 0;
      LevelTables.defaultSlotsB[0][0] = 0;
      LevelTables.defaultSlotsA[1][0] = -1;
      LevelTables.defaultSlotsB[1][0] = -1;

      for (i = 0; i < 3; i++) {
         for (int j = 0; j < 4; j++) {
            LevelTables.stationCakes[i][j] = -1;
            LevelTables.defaultSlotsA[2][j] = -1;
            LevelTables.defaultSlotsB[2][j] = -1;
         }
      }

      for (i = 0; i < 3; i++) {
         for (int j = 0; j < 5; j++) {
            LevelTables.guestOrders[i][j] = -1;
         }
      }
   }

   /**
    * Returns only when stopped is set. updateMenu sets stopped around a nested TitleScreen and
    * clears it again, so this loop continues afterwards. An interrupted sleep only shortens that
    * frame.
    */
   public final void run() {
      while(!this.stopped) {
         // Logic runs before keys, so a key's effect is drawn in the same frame but is seen by the
         // automatic checks only in the next frame.
         this.updateLogic();
         this.handleKeys();
         this.render(this.graphics);

         try {
            Thread.sleep(this.frameDelay);
         } catch (InterruptedException e) {
            ;
         }
      }
   }

   /**
    * Does the play-phase work for one frame, then tests whether the day is over. The first part
    * runs only in phase 0 while the character is ready and the level is neither done nor paused.
    * Automatic work runs at most once per station visit, because placing sets turnTaken and the
    * checks need it clear.
    */
   private void updateLogic() {
      if (this.phase == 0 && this.character.stateReady && !levelDone && !paused) {
         if (!this.turnTaken) {
            if (stage == 4 || stage == 6 || stage == 7 || stage == 8 || stage == 9) {
               // With both tables occupied there is nowhere to put the pending item, so the
               // station is marked solved instead.
               if (LevelTables.defaultSlotsA[0][0] == 1 && LevelTables.defaultSlotsB[0][0] == 1 && pending[selected]) {
                  solved[selected] = true;
               }

               if (pending[selected] && !solved[selected]) {
                  // Places the pending item in the first free table, A before B. Slot 4 stores its
                  // count in row 1. Slots 1 to 3 move their stationCakes row into row 2 and clear
                  // it. Slot 0 stores its count in row 2, column 0.
                  if (LevelTables.defaultSlotsA[0][0] == 0) {
                     if (selected == 4) {
                        LevelTables.defaultSlotsA[1][0] = counts[selected];
                     } else {
                        for (int i = 0; i < 4; i++) {
                           if (selected >= 1) {
                              LevelTables.defaultSlotsA[2][i] = LevelTables.stationCakes[selected - 1][i];
                              LevelTables.stationCakes[selected - 1][i] = -1;
                           }
                        }

                        if (selected == 0) {
                           LevelTables.defaultSlotsA[2][selected] = counts[selected];
                        }
                     }

                     LevelTables.defaultSlotsA[0][0] = 1;
                  } else if (LevelTables.defaultSlotsB[0][0] == 0) {
                     if (selected == 4) {
                        LevelTables.defaultSlotsB[1][0] = counts[selected];
                     } else {
                        for (int i = 0; i < 4; i++) {
                           if (selected >= 1) {
                              LevelTables.defaultSlotsB[2][i] = LevelTables.stationCakes[selected - 1][i];
                              LevelTables.stationCakes[selected - 1][i] = -1;
                           }
                        }

                        if (selected == 0) {
                           LevelTables.defaultSlotsB[2][selected] = counts[selected];
                        }
                     }

                     LevelTables.defaultSlotsB[0][0] = 1;
                  }

                  // moved blocks the pick-up checks below in this frame and later ones, until a
                  // station key clears it.
                  moved = true;
                  pending[selected] = false;
                  this.turnTaken = true;
               }
            }

            // Each checkStage method acts only when stage matches its own number, so at most one
            // of the five does anything per call. lastMove then records the body position that
            // confirmPlacement uses to choose a table.
            if ((
                  stage == 4
                  || stage == 6
                  || stage == 7
                  || stage == 8
                  || stage == 9
               )
               && this.character.stateReady
               && !carrying
               && !pending[selected]
               && !this.character.animating
               && !moved
               && !loaded[selected]
               && !this.turnTaken
            ) {
               this.checkStage6();
               this.checkStage9();
               this.checkStage8();
               this.checkStage7();
               this.checkStage4();
               this.lastMove = this.character.bodyIndex;
            }

            // checkUndo acts only in stage 10; it is skipped while a clearing animation is still
            // running.
            if (this.character.stateReady && !carrying && !moved && !this.character.animating && !this.turnTaken && !this.overlay.animating) {
               this.checkUndo();
               this.lastMove = this.character.bodyIndex;
            }
         }

         // A shown speech bubble for the active guest stage is marked done; render then draws that
         // seat's plate.
         if ((stage == 1 || stage == 2 || stage == 3) && this.guestRoom.bubbleShown[stage - 1]) {
            this.guestRoom.bubbleDone[stage - 1] = true;
         }

         this.guestRoom.applyItemMatch();
         if (stage == 1 || stage == 2 || stage == 3) {
            // For guest stages 1 to 3: an active slot with timer 0 spawns money, and once its
            // timer passes 1 the slot is marked done and the timer goes back to 0.
            if (MoneyPanel.slotActive[stage - 1] && this.scoreBoard.slotTimers[stage - 1] == 0) {
               this.scoreBoard.spawnMoney((short)(stage - 1));
            }

            if (MoneyPanel.slotActive[stage - 1] && this.scoreBoard.slotTimers[stage - 1] > 1) {
               this.scoreBoard.slotDone[stage - 1] = true;
               this.scoreBoard.slotTimers[stage - 1] = 0;
            }
         }
      }

      // The day ends only on day 29 with all three guests idle and no money slot active or
      // waiting, so nothing in progress is cut off.
      if (
         MoneyPanel.dayCount == 29
         && !levelDone
         && !paused
         && !this.guestRoom.entering[0]
         && !this.guestRoom.entering[1]
         && !this.guestRoom.entering[2]
         && !this.guestRoom.talking[0]
         && !this.guestRoom.talking[1]
         && !this.guestRoom.talking[2]
         && !this.guestRoom.leaving[0]
         && !this.guestRoom.leaving[1]
         && !this.guestRoom.leaving[2]
         && !MoneyPanel.slotActive[0]
         && !this.scoreBoard.slotDone[0]
         && !MoneyPanel.slotActive[1]
         && !this.scoreBoard.slotDone[1]
         && !MoneyPanel.slotActive[2]
         && !this.scoreBoard.slotDone[2]
      ) {
         ++this.idleTicks;
         // The fade starts on the 11th qualifying frame. transitioning makes resetProgress(false)
         // run once, and render keeps stepping the fader in.
         if (this.idleTicks > 10) {
            if (!this.transitioning) {
               this.transitioning = true;
               this.fader.resetProgress(false);
            }

            // The end work runs once, in the frame where stepIn reports true. Stopping the music
            // first is what lets startEndMusic create the end track.
            if (this.fader.stepIn(this.graphics)) {
               if (this.music != null) {
                  this.music.stop();
                  this.music = null;
                  System.gc();
               }

               this.finishLevel();
               this.splitScore(this.scoreBoard.money);
               // The comparison uses >=, so a score equal to the best is saved again. For example,
               // money 1500 against a best of 1200 stores 1500 and saves all twelve records.
               if (this.scoreBoard.money >= LevelTables.bestScores[level]) {
                  LevelTables.bestScores[level] = this.scoreBoard.money;
                  this.saveRecords();
               } else {
                  // Below the best score there is nothing to save; the result screen moves on.
                  this.recordSaved = true;
               }

               this.splitGoal(LevelTables.scoreThresholds[level]);
               this.startEndMusic();
               this.transitioning = false;
               this.fader.resetProgress(true);
               this.idleTicks = 0;
               // levelDone stops the play part above and this block, and makes render draw the
               // result screen. idleTicks and the fader are reset for later use.
               levelDone = true;
            }
         }
      }

   }

   /**
    * Switches on the single value from canvas.getKeyStates. The cases are the negative codes -7 to
    * -1 and the characters '#' (35), '*' (42) and '0' to '9' (48 to 57). Code 48 and any value not
    * listed return at once, so checkLevelEnd runs only in frames where a listed key is read.
    */
   private void handleKeys() {
      switch (this.canvas.getKeyStates()) {
         // Confirms a placement during play. In the pause menu it closes the menu and resets the
         // option menu's cursor, frames and volume panel.
         case -7:
            if (this.phase == 0 && this.character.stateReady && !levelDone && !paused) {
               this.confirmPlacement();
            }

            if (this.phase == 0 && paused && !levelDone) {
               paused = false;
               this.optionMenu.reverseVolume = false;
               this.optionMenu.midoptionsSprite.frameIndex = 0;
               this.optionMenu.midoptionsSelectSprite.frameIndex = 0;
               this.optionMenu.volumeStep = 0;
               this.optionMenu.menuStep = 0;
               menuIndex = 0;
               this.optionMenu.volumeVisible = false;
            }
            break;
         // Opens the pause menu; a second press has no effect while paused.
         case -6:
            if (this.phase == 0 && !paused && !levelDone) {
               this.optionMenu.placeOptions();
               paused = true;
            }
            break;
         // Select: onSelect during play, updateMenu while paused. Key 53 does the same.
         case -5:
            if (this.phase == 0 && this.character.stateReady && !levelDone && !paused) {
               this.onSelect();
            }

            if (this.phase == 0 && paused && !levelDone) {
               this.updateMenu();
            }
            break;
         // lowerCount and raiseCount each depend on context: the carried count, the character mode,
         // the menu cursor or the volume.
         case -4:
            if (this.phase == 0 && !levelDone) {
               this.lowerCount();
            }
            break;
         case -3:
            if (this.phase == 0 && !levelDone) {
               this.raiseCount();
            }
            break;
         case -2:
            break;
         case -1:
            break;
         case 35:
            break;
         // '*' enters the clearing mode, stage 10. The guard is shared by every stage key: nothing
         // is carried, nothing animates, the level is running and no money slot is active or
         // waiting. solved and hints are reset so each station is checked afresh.
         case 42:
            if (
               this.phase == 0
               && stage != 10
               && !carrying
               && !levelDone
               && !paused
               && !this.character.animating
               && !MoneyPanel.slotActive[0]
               && !MoneyPanel.slotActive[1]
               && !MoneyPanel.slotActive[2]
               && !this.scoreBoard.slotDone[0]
               && !this.scoreBoard.slotDone[1]
               && !this.scoreBoard.slotDone[2]
            ) {
               stage = 10;
               this.character.refreshTarget();
               this.slot3.hintVisible = false;
               this.slot4.hintVisible = false;
               this.slot2.hintVisible = false;
               this.slot1.hintVisible = false;
               this.slot0.hintVisible = false;

               for (int i = 0; i < 5; i++) {
                  solved[i] = false;
               }

               this.turnTaken = false;
            }
            break;
         case 48:
         default:
            return;
         // Keys 1 to 3 select guest stages 1 to 3. They keep selected and turnTaken as they are.
         case 49:
            if (
               this.phase == 0
               && stage != 1
               && !carrying
               && !levelDone
               && !paused
               && !this.character.animating
               && !MoneyPanel.slotActive[0]
               && !MoneyPanel.slotActive[1]
               && !MoneyPanel.slotActive[2]
               && !this.scoreBoard.slotDone[0]
               && !this.scoreBoard.slotDone[1]
               && !this.scoreBoard.slotDone[2]
            ) {
               stage = 1;
               this.character.refreshTarget();
               this.slot3.hintVisible = false;
               this.slot4.hintVisible = false;
               this.slot2.hintVisible = false;
               this.slot1.hintVisible = false;
               this.slot0.hintVisible = false;

               for (int i = 0; i < 5; i++) {
                  solved[i] = false;
               }
            }
            break;
         case 50:
            if (
               this.phase == 0
               && stage != 2
               && !carrying
               && !levelDone
               && !paused
               && !this.character.animating
               && !MoneyPanel.slotActive[0]
               && !MoneyPanel.slotActive[1]
               && !MoneyPanel.slotActive[2]
               && !this.scoreBoard.slotDone[0]
               && !this.scoreBoard.slotDone[1]
               && !this.scoreBoard.slotDone[2]
            ) {
               stage = 2;
               this.character.refreshTarget();
               this.slot3.hintVisible = false;
               this.slot4.hintVisible = false;
               this.slot2.hintVisible = false;
               this.slot1.hintVisible = false;
               this.slot0.hintVisible = false;

               for (int i = 0; i < 5; i++) {
                  solved[i] = false;
               }
            }
            break;
         case 51:
            if (
               this.phase == 0
               && stage != 3
               && !carrying
               && !levelDone
               && !paused
               && !this.character.animating
               && !MoneyPanel.slotActive[0]
               && !MoneyPanel.slotActive[1]
               && !MoneyPanel.slotActive[2]
               && !this.scoreBoard.slotDone[0]
               && !this.scoreBoard.slotDone[1]
               && !this.scoreBoard.slotDone[2]
            ) {
               stage = 3;
               this.character.refreshTarget();
               this.slot3.hintVisible = false;
               this.slot4.hintVisible = false;
               this.slot2.hintVisible = false;
               this.slot1.hintVisible = false;
               this.slot0.hintVisible = false;

               for (int i = 0; i < 5; i++) {
                  solved[i] = false;
               }
            }
            break;
         // Key 4 selects station 3 (stage 4) when the level has it. threshold is loaded and moved
         // and turnTaken are cleared so the automatic checks run again.
         case 52:
            if (
               this.phase == 0
               && stage != 4
               && !carrying
               && !levelDone
               && !paused
               && !this.character.animating
               && LevelTables.bonusTable[level][3] >= 0
               && !MoneyPanel.slotActive[0]
               && !MoneyPanel.slotActive[1]
               && !MoneyPanel.slotActive[2]
               && !this.scoreBoard.slotDone[0]
               && !this.scoreBoard.slotDone[1]
               && !this.scoreBoard.slotDone[2]
            ) {
               stage = 4;
               selected = 3;
               threshold = (short)LevelTables.bonusTable[level][selected];
               moved = false;
               this.character.refreshTarget();
               this.slot3.hintVisible = false;
               this.slot4.hintVisible = false;
               this.slot2.hintVisible = false;
               this.slot1.hintVisible = false;
               this.slot0.hintVisible = false;

               for (int i = 0; i < 5; i++) {
                  solved[i] = false;
               }

               this.turnTaken = false;
            }

            // Key 4 then acts as raiseCount and key 6 as lowerCount. These keys therefore step the
            // carried count, the animation mode or the menu cursor when the switch above did not
            // apply.
            if (this.phase == 0 && !levelDone) {
               this.raiseCount();
            }
            break;
         case 53:
            if (this.phase == 0 && this.character.stateReady && !levelDone && !paused) {
               this.onSelect();
            }

            if (this.phase == 0 && paused && !levelDone) {
               this.updateMenu();
            }
            break;
         // Key 6 selects station 4 (stage 6), key 7 station 2 (stage 7), key 8 station 1 (stage 8)
         // and key 9 station 0 (stage 9), each when its bonusTable entry is not negative.
         case 54:
            if (
               this.phase == 0
               && stage != 6
               && !carrying
               && !levelDone
               && !paused
               && !this.character.animating
               && LevelTables.bonusTable[level][4] >= 0
               && !MoneyPanel.slotActive[0]
               && !MoneyPanel.slotActive[1]
               && !MoneyPanel.slotActive[2]
               && !this.scoreBoard.slotDone[0]
               && !this.scoreBoard.slotDone[1]
               && !this.scoreBoard.slotDone[2]
            ) {
               stage = 6;
               selected = 4;
               threshold = (short)LevelTables.bonusTable[level][selected];
               moved = false;
               this.character.refreshTarget();
               this.slot3.hintVisible = false;
               this.slot4.hintVisible = false;
               this.slot2.hintVisible = false;
               this.slot1.hintVisible = false;
               this.slot0.hintVisible = false;

               for (int i = 0; i < 5; i++) {
                  solved[i] = false;
               }

               this.turnTaken = false;
            }

            if (this.phase == 0 && !levelDone) {
               this.lowerCount();
            }
            break;
         case 55:
            if (
               this.phase == 0
               && stage != 7
               && !carrying
               && !levelDone
               && !paused
               && !this.character.animating
               && LevelTables.bonusTable[level][2] >= 0
               && !MoneyPanel.slotActive[0]
               && !MoneyPanel.slotActive[1]
               && !MoneyPanel.slotActive[2]
               && !this.scoreBoard.slotDone[0]
               && !this.scoreBoard.slotDone[1]
               && !this.scoreBoard.slotDone[2]
            ) {
               stage = 7;
               selected = 2;
               threshold = (short)LevelTables.bonusTable[level][selected];
               moved = false;
               this.character.refreshTarget();
               this.slot3.hintVisible = false;
               this.slot4.hintVisible = false;
               this.slot2.hintVisible = false;
               this.slot1.hintVisible = false;
               this.slot0.hintVisible = false;

               for (int i = 0; i < 5; i++) {
                  solved[i] = false;
               }

               this.turnTaken = false;
            }
            break;
         case 56:
            if (
               this.phase == 0
               && stage != 8
               && !carrying
               && !levelDone
               && !paused
               && !this.character.animating
               && LevelTables.bonusTable[level][1] >= 0
               && !MoneyPanel.slotActive[0]
               && !MoneyPanel.slotActive[1]
               && !MoneyPanel.slotActive[2]
               && !this.scoreBoard.slotDone[0]
               && !this.scoreBoard.slotDone[1]
               && !this.scoreBoard.slotDone[2]
            ) {
               stage = 8;
               selected = 1;
               threshold = (short)LevelTables.bonusTable[level][selected];
               moved = false;
               this.character.refreshTarget();
               this.slot3.hintVisible = false;
               this.slot4.hintVisible = false;
               this.slot2.hintVisible = false;
               this.slot1.hintVisible = false;
               this.slot0.hintVisible = false;

               for (int i = 0; i < 5; i++) {
                  solved[i] = false;
               }

               this.turnTaken = false;
            }
            break;
         case 57:
            if (
               this.phase == 0
               && stage != 9
               && !carrying
               && !levelDone
               && !paused
               && !this.character.animating
               && LevelTables.bonusTable[level][0] >= 0
               && !MoneyPanel.slotActive[0]
               && !MoneyPanel.slotActive[1]
               && !MoneyPanel.slotActive[2]
               && !this.scoreBoard.slotDone[0]
               && !this.scoreBoard.slotDone[1]
               && !this.scoreBoard.slotDone[2]
            ) {
               stage = 9;
               selected = 0;
               threshold = (short)LevelTables.bonusTable[level][selected];
               moved = false;
               this.character.refreshTarget();
               this.slot3.hintVisible = false;
               this.slot4.hintVisible = false;
               this.slot2.hintVisible = false;
               this.slot1.hintVisible = false;
               this.slot0.hintVisible = false;

               for (int i = 0; i < 5; i++) {
                  solved[i] = false;
               }

               this.turnTaken = false;
            }
      }

      this.checkLevelEnd();
   }

   /**
    * Acts on the result screen once frames passes 1, so at least two result frames are drawn
    * first. A failed level ends. A passed level 2, 5 or 8 starts the fade into the upgrade scene;
    * any other passed level ends.
    */
   private void checkLevelEnd() {
      if (this.phase == 0 && levelDone) {
         if (this.scoreBoard.money < LevelTables.scoreThresholds[level]) {
            if (this.frames > 1) {
               this.phase = 2;
               this.character.releaseSprite();
               this.guestRoom.clearGuests();
               this.endLevel();
            }

            return;
         }

         if (this.scoreBoard.money >= LevelTables.scoreThresholds[level]) {
            if (level == 2 || level == 5 || level == 8) {
               if (this.frames > 1) {
                  this.transitioning = true;
                  this.fader.resetProgress(false);
                  // Clearing recordSaved stops render from counting frames, so frames stays 0 and
                  // this branch does not restart the fade in later frames.
                  this.recordSaved = false;
                  this.frames = 0;
               }
            }

            if (level != 2 && level != 5 && level != 8) {
               if (this.frames > 1) {
                  this.phase = 2;
                  this.character.releaseSprite();
                  this.guestRoom.clearGuests();
                  this.endLevel();
                  return;
               }
            }
         }
      }

      // In the upgrade scene, the level ends once the upgrade effect reaches frame 18, and the
      // next stage becomes level + 1.
      if (this.phase == 1 && this.frames > 1 && this.upgradeEffect.currentFrame() == 18) {
         this.phase = 2;
         this.character.releaseSprite();
         this.guestRoom.clearGuests();
         this.endLevel();
         MainScreen.currentStage = (byte)(level + 1);
      }

   }

   /**
    * Item 0 toggles the volume panel. Item 2 runs TitleScreen (the help pages) inside this frame, blocking until it
    * returns. Item 3 quits the level. Item 1 has no action here, but render shows the button hints
    * for it.
    */
   private void updateMenu() {
      // Item 0: the first press shows the volume panel and the second hides it, and while it is
      // shown raiseCount and lowerCount change the volume.
      if (menuIndex == 0) {
         if (!this.optionMenu.volumeVisible) {
            menuIndex = 0;
            this.optionMenu.volumeVisible = true;
            return;
         }

         if (this.optionMenu.volumeVisible) {
            this.optionMenu.volumeVisible = false;
            return;
         }
      } else {
         // The nested screen's loop runs here, and this frame waits until it returns.
         if (menuIndex == 2) {
            this.stopped = true;
            TitleScreen screen = new TitleScreen(this.canvas, this.graphics);
            screen.run();
            this.stopped = false;
            return;
         }

         if (menuIndex == 3) {
            this.phase = 2;
            this.character.releaseSprite();
            this.guestRoom.clearGuests();
            this.endLevel();
         }
      }

   }

   /**
    * Drops the carried row into a table chosen by lastMove: 2 or 6 picks A, 1 or 5 picks B, and 3
    * or 7 picks whichever is free, checking A first. For 3 or 7, both flags are then set. Slots 0
    * and 4 have no stationCakes row, because the row index is selected - 1, so only their flags
    * change.
    */
   private void confirmPlacement() {
      // Drops only while carrying with the option menu past stage 4. stateReady is cleared so no
      // automatic check or onSelect acts until it is set again. turnTaken blocks automatic work
      // for this visit.
      if (carrying && this.optionMenu.stage > 4) {
         this.optionMenu.index = 0;
         this.character.stateReady = false;
         carrying = false;
         this.character.mode = 0;
         this.turnTaken = true;
         int i;
         if (this.lastMove == 2 || this.lastMove == 6) {
            for (i = 0; i < 4; i++) {
               if (selected != 4 && selected >= 1) {
                  LevelTables.defaultSlotsA[2][i] = LevelTables.stationCakes[selected - 1][i];
                  LevelTables.stationCakes[selected - 1][i] = -1;
               }
            }

            LevelTables.defaultSlotsA[0][0] = 1;
         }

         if (this.lastMove == 1 || this.lastMove == 5) {
            for (i = 0; i < 4; i++) {
               if (selected != 4 && selected >= 1) {
                  LevelTables.defaultSlotsB[2][i] = LevelTables.stationCakes[selected - 1][i];
                  LevelTables.stationCakes[selected - 1][i] = -1;
               }
            }

            LevelTables.defaultSlotsB[0][0] = 1;
         }

         // The A-or-B test is made per column, but A's flag is not changed inside the loop, so all
         // four columns go to the same table. For example, with A free, every column lands in A.
         if (this.lastMove == 3 || this.lastMove == 7) {
            for (i = 0; i < 4; i++) {
               if (selected != 4 && selected >= 1) {
                  if (LevelTables.defaultSlotsA[0][0] == 0) {
                     LevelTables.defaultSlotsA[2][i] = LevelTables.stationCakes[selected - 1][i];
                  } else {
                     LevelTables.defaultSlotsB[2][i] = LevelTables.stationCakes[selected - 1][i];
                  }

                  LevelTables.stationCakes[selected - 1][i] = -1;
               }
            }

            LevelTables.defaultSlotsA[0][0] = 1;
            LevelTables.defaultSlotsB[0][0] = 1;
         }
      }

      // A press during the character animation cancels it and marks both tables full.
      if (this.character.animating) {
         this.turnTaken = true;
         this.character.mode = 0;
         LevelTables.defaultSlotsA[0][0] = 1;
         LevelTables.defaultSlotsB[0][0] = 1;
         this.character.animating = false;
      }

   }

   /**
    * Four independent steps, so more than one can apply in a call. While carrying, the count steps
    * up and wraps: with threshold 2 it goes 0, 1, 2, 3, then 4 > 3 resets it to 0 and the option
    * menu to index 0, stage 5.
    */
   private void raiseCount() {
      if (carrying && this.optionMenu.stage > 4 && !this.character.animating && !paused) {
         this.optionMenu.reverse = false;
         counts[selected]++;
         if (counts[selected] > threshold + 1) {
            this.optionMenu.prepareOption();
            this.optionMenu.index = 0;
            this.optionMenu.stage = 5;
            counts[selected] = 0;
         }
      }

      // During the character animation this toggles the mode between 0 and 1.
      if (!carrying && this.character.animating && !paused) {
         this.character.mode++;
         if (this.character.mode > 1) {
            this.character.mode = 0;
         }
      }

      // Moves the menu cursor up and wraps from 0 to 3. The wrap sets volumeStep to 3 * 2 + 2
      // = 8.
      if (paused && !this.optionMenu.volumeVisible) {
         this.optionMenu.reverseVolume = true;
         menuIndex--;
         if (menuIndex < 0) {
            menuIndex = 3;
            this.optionMenu.volumeStep = (short)(menuIndex * 2 + 2);
            this.optionMenu.menuStep = 9;
            this.optionMenu.midoptionsSelectSprite.frameIndex = 0;
         }
      }

      // With the volume panel shown this key lowers the volume, clamped at step 0. For example,
      // step 1 becomes 0 and sets volume 0 on both the canvas and the player.
      if (this.optionMenu.volumeVisible) {
         this.volume--;
         if (this.volume < 0) {
            this.volume = 0;
         }

         MainCanvas.setVolume(this.volume * 20);
         this.music.setVolume(MainCanvas.getVolume());
      }

   }

   /**
    * While carrying, the count steps down and wraps from 0 to threshold + 1. For example,
    * threshold 2 gives count 3 and optionMenu.index 3 * 2 + 2 = 8.
    */
   private void lowerCount() {
      // Mirrors raiseCount in the other direction; reverse tells the option menu which way the
      // count moved.
      if (carrying && this.optionMenu.stage > 4 && !this.character.animating && !paused) {
         this.optionMenu.reverse = true;
         counts[selected]--;
         if (counts[selected] < 0) {
            counts[selected] = (short)(threshold + 1);
            this.optionMenu.index = (short)(counts[selected] * 2 + 2);
            this.optionMenu.stage = 5;
         }
      }

      // With two modes, stepping down from 0 wraps to 1, the same toggle as raiseCount.
      if (!carrying && this.character.animating && !paused) {
         this.character.mode--;
         if (this.character.mode < 0) {
            this.character.mode = 1;
         }
      }

      // Moves the menu cursor down and wraps from 3 back to 0, resetting volumeStep to 0.
      if (paused && !this.optionMenu.volumeVisible) {
         this.optionMenu.reverseVolume = false;
         menuIndex++;
         if (menuIndex > 3) {
            this.optionMenu.volumeStep = 0;
            menuIndex = 0;
            this.optionMenu.menuStep = 9;
            this.optionMenu.midoptionsSelectSprite.frameIndex = 0;
         }
      }

      // Raises the volume by one step, clamped at 5, which is 100 on the canvas.
      if (this.optionMenu.volumeVisible) {
         this.volume++;
         if (this.volume > 5) {
            this.volume = 5;
         }

         MainCanvas.setVolume(this.volume * 20);
         this.music.setVolume(MainCanvas.getVolume());
      }

   }

   /**
    * Runs the select steps in a fixed order: place a pending item, run the pick-up checks, run the
    * clearing check, resolve a finished character animation, then finish carrying. Each step tests
    * flags that earlier steps may have set, so one press can do several of them.
    */
   private void onSelect() {
      // turnTaken is set at once, so the automatic work in updateLogic stays off for the rest of
      // this station visit.
      this.turnTaken = true;
      int i;
      if (stage == 4 || stage == 6 || stage == 7 || stage == 8 || stage == 9) {
         if (LevelTables.defaultSlotsA[0][0] == 1 && LevelTables.defaultSlotsB[0][0] == 1 && pending[selected]) {
            solved[selected] = true;
         }

         // The same placement as the automatic step in updateLogic: first free table, A before B,
         // with the slot's data in row 1 or row 2.
         if (pending[selected] && !solved[selected]) {
            if (LevelTables.defaultSlotsA[0][0] == 0) {
               if (selected == 4) {
                  LevelTables.defaultSlotsA[1][0] = counts[selected];
               } else {
                  for (i = 0; i < 4; i++) {
                     if (selected >= 1) {
                        LevelTables.defaultSlotsA[2][i] = LevelTables.stationCakes[selected - 1][i];
                        LevelTables.stationCakes[selected - 1][i] = -1;
                     }
                  }

                  if (selected == 0) {
                     LevelTables.defaultSlotsA[2][selected] = counts[selected];
                  }
               }

               LevelTables.defaultSlotsA[0][0] = 1;
            } else if (LevelTables.defaultSlotsB[0][0] == 0) {
               if (selected == 4) {
                  LevelTables.defaultSlotsB[1][0] = counts[selected];
               } else {
                  for (i = 0; i < 4; i++) {
                     if (selected >= 1) {
                        LevelTables.defaultSlotsB[2][i] = LevelTables.stationCakes[selected - 1][i];
                        LevelTables.stationCakes[selected - 1][i] = -1;
                     }
                  }

                  if (selected == 0) {
                     LevelTables.defaultSlotsB[2][selected] = counts[selected];
                  }
               }

               LevelTables.defaultSlotsB[0][0] = 1;
            }

            moved = true;
            pending[selected] = false;
         }
      }

      // The same pick-up checks as updateLogic, without its stage and turnTaken tests; each
      // checkStage method tests stage itself.
      if (this.character.stateReady && !carrying && !pending[selected] && !moved && !this.character.animating && !loaded[selected]) {
         this.checkStage6();
         this.checkStage9();
         this.checkStage8();
         this.checkStage7();
         this.checkStage4();
         this.lastMove = this.character.bodyIndex;
      }

      if (this.character.stateReady && !carrying && !moved && !this.character.animating && !this.overlay.animating) {
         this.checkUndo();
         this.lastMove = this.character.bodyIndex;
      }

      // This waits at least two animation frames, since the checks reset frameCounter to 0. In
      // stage 10 it clears the table chosen by mode. Otherwise it frees that table and lifts its
      // row 2 into stationCakes to be carried.
      if (this.character.animating && this.character.frameCounter > 1) {
         // Character mode 0 picks table A and mode 1 picks table B.
         this.character.animating = false;
         if (stage == 10) {
            if (!this.overlay.animating) {
               if (this.character.mode == 0) {
                  LevelTables.defaultSlotsA[0][0] = 0;
                  LevelTables.defaultSlotsA[1][0] = -1;

                  for (i = 0; i < 4; i++) {
                     LevelTables.defaultSlotsA[2][i] = -1;
                  }

                  this.overlay.animating = true;
               } else if (this.character.mode == 1) {
                  LevelTables.defaultSlotsB[0][0] = 0;
                  LevelTables.defaultSlotsB[1][0] = -1;

                  for (i = 0; i < 4; i++) {
                     LevelTables.defaultSlotsB[2][i] = -1;
                  }

                  this.overlay.animating = true;
               }
            }
         } else {
            // On this path only the table's flag is cleared; its row 2 is copied into stationCakes
            // but left in place.
            this.optionMenu.prepareOption();
            carrying = true;
            counts[selected] = 0;
            if (this.character.mode == 0) {
               LevelTables.defaultSlotsA[0][0] = 0;

               for (i = 0; i < 4; i++) {
                  if (selected >= 1) {
                     LevelTables.stationCakes[selected - 1][i] = LevelTables.defaultSlotsA[2][i];
                  }
               }
            } else if (this.character.mode == 1) {
               LevelTables.defaultSlotsB[0][0] = 0;

               for (i = 0; i < 4; i++) {
                  if (selected >= 1) {
                     LevelTables.stationCakes[selected - 1][i] = LevelTables.defaultSlotsB[2][i];
                  }
               }
            }
         }
      }

      // Finishes carrying. For slots 1 to 3, the count is stored in column selected of that slot's
      // stationCakes row. The slot is then marked loaded and timed from now, in whole seconds.
      if (carrying && this.optionMenu.stage > 4 && !pending[selected] && !this.character.animating && !loaded[selected]) {
         // A slot adds its count at the column matching its own index, for example station 2
         // writes stationCakes[1][2], extending a row whose columns 0 to 1 are filled.
         if (selected != 4 && selected >= 1) {
            LevelTables.stationCakes[selected - 1][selected] = counts[selected];
         }

         this.optionMenu.index = 0;
         loaded[selected] = true;
         // The station's map sprite is reloaded with its work loop. Its start is stored in
         // seconds, for example 125400 ms becomes 125.
         loadMapSprite(selected);
         elapsedTimes[selected] = 0L;
         startTimes[selected] = System.currentTimeMillis() / 1000L;
         this.character.stateReady = false;
         carrying = false;
      }

   }

   /**
    * Clears to black and draws in layers. In play: background frame 0, guests, background frame 1
    * over them, plates, the money panel, slot bars around the character, the overlay, and the
    * carried menu. Then come the result screen, the bottom menu bar and pause hints, with the
    * fader last before the flush.
    */
   private void render(Graphics g) {
      g.setColor(0, 0, 0);
      g.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
      if (this.phase == 0) {
         // The camera is updated before the background is placed, so both layers use this frame's
         // offsets.
         this.updateCamera();
         mapBackground.setPosition(mapX, mapY);
         mapBackground.frameIndex = 0;
         mapBackground.draw(g);
         if (!levelDone) {
            this.guestRoom.paintGuests(g);
            this.guestRoom.paintTalking(g);
            this.guestRoom.paintWaiting(g);
            this.guestRoom.paintMenu(g);
         }

         mapBackground.frameIndex = 1;
         mapBackground.draw(g);
         if (!levelDone) {
            for (int i = 0; i < 3; i++) {
               // A plate is drawn for each seat whose bubble is done or has reached frame 12.
               // Seats sit 55 px apart, for example seat 2 at posX + 65 + 110 = posX + 175.
               if (this.guestRoom.bubbleDone[i] || this.guestRoom.menuBubbles[i].currentFrame() >= 12) {
                  this.plateSprite.setPosition(mapBackground.posX + 65 + i * 55, mapBackground.posY + 85);
                  this.plateSprite.paint(g);
               }
            }
         }

         this.scoreBoard.paint(g);
         if (LevelTables.bonusTable[level][3] >= 0) {
            // Slots 3 and 4 are drawn before the character, so the character covers them. Slots 2,
            // 1 and 0 are drawn after it.
            this.slot3.draw(g);
         }

         if (LevelTables.bonusTable[level][4] >= 0) {
            this.slot4.draw(g);
         }

         this.character.updateAndDraw(g);
         if (LevelTables.bonusTable[level][2] >= 0) {
            this.slot2.draw(g);
         }

         if (LevelTables.bonusTable[level][1] >= 0) {
            this.slot1.draw(g);
         }

         if (LevelTables.bonusTable[level][0] >= 0) {
            this.slot0.draw(g);
         }

         this.overlay.drawOverlay(g);
         this.character.drawBody(g);
         if (carrying) {
            this.optionMenu.paint(g);
         }

         if (levelDone) {
            // The account sprite has one frame per level.
            this.accountSprite.frameIndex = level;
            this.accountSprite.draw(g);
            this.drawScoreDigits();
            this.drawGoalDigits();
            if (this.scoreBoard.money >= LevelTables.scoreThresholds[level]) {
               this.completeSprite.paint(g);
               this.particles.draw(g);

               for (int i = 0; i < 5; i++) {
                  int effect;
                  // Up to five tries per frame to start a particle, each in a free effect with a 5
                  // in 101 chance, at a point within 0 to 240 by 0 to 273.
                  if ((effect = this.particles.findFreeEffect()) >= 0 && this.randomRange(0, 100) < 5) {
                     this.particles.start(effect, this.randomRange(0, 240), this.randomRange(0, 273));
                  }
               }

               // On a passing level, frames is counted only after saveRecords or the below-best
               // branch in updateLogic has set recordSaved.
               if (this.recordSaved) {
                  ++this.frames;
               }

               // Finishes the fade started in checkLevelEnd. When it is complete, phase 1 begins.
               // levelDone is cleared so checkLevelEnd's result branch stops, and the character
               // body is reset for the upgrade scene.
               if ((level == 2 || level == 5 || level == 8) && this.transitioning && this.fader.stepIn(g)) {
                  this.phase = 1;
                  this.frames = 0;
                  levelDone = false;
                  this.character.resetBody();
                  this.character.sprite.setFrameOrder(LevelTables.slotIdsOne);
                  System.gc();
               }
            } else if (this.scoreBoard.money < LevelTables.scoreThresholds[level]) {
               // A failed level counts frames at once, since it does not wait for recordSaved.
               this.failSprite.paint(g);
               ++this.frames;
            }
         }

         // The menu bar is pinned to the bottom edge, so its y is the canvas height minus its
         // height.
         this.gameMenu.setPosition(0, this.canvas.getHeight() - this.gameMenu.height);
         this.gameMenu.frameIndex = 1;
         this.gameMenu.draw(g);
         if (paused) {
            int i;
            // Pause item 1 shows nine button hints from buttonPositions. Hints 0 to 2 and 6 are
            // offset by the background on both axes; hints 3 to 5, 7 and 8 use an absolute x with
            // a background-relative y.
            if (menuIndex == 1 && !this.optionMenu.volumeVisible) {
               for (i = 0; i < 3; i++) {
                  SlotTimeBar.hint.frameIndex = i;
                  SlotTimeBar.hint.setPosition(mapBackground.posX + LevelTables.buttonPositions[i][0], mapBackground.posY + LevelTables.buttonPositions[i][1]);
                  SlotTimeBar.hint.draw(g);
               }

               for (i = 3; i < 6; i++) {
                  SlotTimeBar.hint.frameIndex = i;
                  SlotTimeBar.hint.setPosition(LevelTables.buttonPositions[i][0], mapBackground.posY + LevelTables.buttonPositions[i][1]);
                  SlotTimeBar.hint.draw(g);
               }

               SlotTimeBar.hint.frameIndex = 6;
               SlotTimeBar.hint.setPosition(mapBackground.posX + LevelTables.buttonPositions[6][0], mapBackground.posY + LevelTables.buttonPositions[6][1]);
               SlotTimeBar.hint.draw(g);
               SlotTimeBar.hint.frameIndex = 7;
               SlotTimeBar.hint.setPosition(LevelTables.buttonPositions[7][0], mapBackground.posY + LevelTables.buttonPositions[7][1]);
               SlotTimeBar.hint.draw(g);
               SlotTimeBar.hint.frameIndex = 8;
               SlotTimeBar.hint.setPosition(LevelTables.buttonPositions[8][0], mapBackground.posY + LevelTables.buttonPositions[8][1]);
               SlotTimeBar.hint.draw(g);
            }

            this.optionMenu.paintVolume(g);
         }
      } else if (this.phase == 1 && this.fader.stepOut(g)) {
         // The background is centred and then shifted 5 px right, ignoring the camera.
         mapBackground.setPosition((this.canvas.getWidth() - mapBackground.width) / 2 + 5, (this.canvas.getHeight() - mapBackground.height) / 2);
         mapBackground.frameIndex = 0;
         mapBackground.draw(g);
         mapBackground.frameIndex = 1;
         mapBackground.draw(g);
         if (level == 2 || level == 5 || level == 8) {
            if (level == 2) {
               this.variant = 0;
            }

            if (level == 5) {
               this.variant = 1;
            }

            if (level == 8) {
               this.variant = 2;
            }

            // Compares each slot's base frame in this level and the next, so stationFrames needs a
            // row for level + 1.
            this.slot3.drawTimer(g, LevelTables.stationFrames[level][3], LevelTables.stationFrames[level + 1][3], LevelTables.upgradeDelays[this.variant][3]);
            this.slot4.drawTimer(g, LevelTables.stationFrames[level][4], LevelTables.stationFrames[level + 1][4], LevelTables.upgradeDelays[this.variant][4]);
            this.slot2.drawTimer(g, LevelTables.stationFrames[level][2], LevelTables.stationFrames[level + 1][2], LevelTables.upgradeDelays[this.variant][2]);
            this.slot1.drawTimer(g, LevelTables.stationFrames[level][1], LevelTables.stationFrames[level + 1][1], LevelTables.upgradeDelays[this.variant][1]);
            this.slot0.drawTimer(g, LevelTables.stationFrames[level][0], LevelTables.stationFrames[level + 1][0], LevelTables.upgradeDelays[this.variant][0]);
         }

         this.overlay.drawOverlay(g);
         // The character is shown with frame 5, centred and 30 px below the middle.
         this.character.sprite.frameIndex = 5;
         this.character.sprite.setPosition((this.canvas.getWidth() - this.character.sprite.width) / 2, (this.canvas.getHeight() - this.character.sprite.height) / 2 + 30);
         this.character.sprite.draw(g);
         // The effect moves on one frame every fourth counted frame and stops at frame 18, which
         // checkLevelEnd waits for.
         if (this.frames > 0 && this.frames % 4 == 0 && this.upgradeEffect.currentFrame() <= 17) {
            this.upgradeEffect.nextFrame();
         }

         if (this.upgradeEffect.currentFrame() == 18) {
            this.upgradeEffect.frameIndex = 18;
         }

         this.upgradeEffect.draw(g);
         if (this.upgradeEffect.currentFrame() <= 17) {
            this.particles.draw(g);

            for (int i = 0; i < 5; i++) {
               int effect;
               if ((effect = this.particles.findFreeEffect()) >= 0 && this.randomRange(0, 100) < 5) {
                  this.particles.start(effect, this.randomRange(0, 240), this.randomRange(0, 273));
               }
            }
         }

         ++this.frames;
      }

      // Runs every frame, so a fade started elsewhere keeps moving even when no other code steps
      // the fader.
      if (!this.transitioning) {
         this.fader.stepOut(g);
      } else if (this.transitioning) {
         this.fader.stepIn(g);
      }

      this.canvas.flushGraphics();
   }

   /**
    * Station 4: with both tables occupied it is solved; otherwise a pick-up starts with count 0.
    * Slot 4 has no stationCakes row, so no table data moves here.
    */
   private void checkStage6() {
      if (stage == 6 && !solved[selected]) {
         if (LevelTables.defaultSlotsA[0][0] == 1 && LevelTables.defaultSlotsB[0][0] == 1) {
            solved[selected] = true;
         }

         if (LevelTables.defaultSlotsA[0][0] == 0 || LevelTables.defaultSlotsB[0][0] == 0) {
            this.optionMenu.prepareOption();
            carrying = true;
            counts[selected] = 0;
         }
      }

   }

   /**
    * Station 0: empties the contents of any free table, then, like station 4, is solved when both
    * are occupied or else starts a pick-up.
    */
   private void checkStage9() {
      if (stage == 9 && !solved[selected]) {
         int i;
         if (LevelTables.defaultSlotsA[0][0] == 0) {
            LevelTables.defaultSlotsA[1][0] = -1;

            for (i = 0; i < 4; i++) {
               LevelTables.defaultSlotsA[2][i] = -1;
            }
         }

         if (LevelTables.defaultSlotsB[0][0] == 0) {
            LevelTables.defaultSlotsB[1][0] = -1;

            for (i = 0; i < 4; i++) {
               LevelTables.defaultSlotsB[2][i] = -1;
            }
         }

         if (LevelTables.defaultSlotsA[0][0] == 1 && LevelTables.defaultSlotsB[0][0] == 1) {
            solved[selected] = true;
         }

         if (LevelTables.defaultSlotsA[0][0] == 0 || LevelTables.defaultSlotsB[0][0] == 0) {
            this.optionMenu.prepareOption();
            carrying = true;
            counts[selected] = 0;
         }
      }

   }

   /**
    * Slot 1 takes a table whose row 2 holds only column 0. If both tables match and hold the same
    * value, the row from A is carried. Otherwise the character animation starts, and onSelect
    * resolves it two frames later.
    */
   private void checkStage8() {
      if (stage == 8 && !solved[selected] && !this.slot1.hintVisible) {
         if (
            LevelTables.defaultSlotsA[2][0] >= 0
            && LevelTables.defaultSlotsA[2][1] < 0
            && LevelTables.defaultSlotsA[2][2] < 0
            && LevelTables.defaultSlotsA[2][3] < 0
            && LevelTables.defaultSlotsB[2][0] >= 0
            && LevelTables.defaultSlotsB[2][1] < 0
            && LevelTables.defaultSlotsB[2][2] < 0
            && LevelTables.defaultSlotsB[2][3] < 0
         ) {
            // Both tables hold the same one-column row, so either will do and A is taken.
            // Otherwise the character animation lets onSelect choose by mode.
            if (LevelTables.defaultSlotsA[2][0] == LevelTables.defaultSlotsB[2][0]) {
               this.optionMenu.prepareOption();
               carrying = true;
               counts[selected] = 0;
               LevelTables.defaultSlotsA[0][0] = 0;

               for (int i = 0; i < 4; i++) {
                  if (selected >= 1) {
                     LevelTables.stationCakes[selected - 1][i] = LevelTables.defaultSlotsA[2][i];
                     LevelTables.defaultSlotsA[2][i] = -1;
                  }
               }
            } else {
               this.character.animating = true;
               this.character.frameCounter = 0;
            }

            return;
         }

         // With both tables occupied, the station is solved when each holds something it cannot
         // take: a count in row 1 or a filled column 1.
         if (LevelTables.defaultSlotsA[0][0] == 1 && LevelTables.defaultSlotsB[0][0] == 1) {
            if (LevelTables.defaultSlotsA[2][1] >= 0 && LevelTables.defaultSlotsB[2][1] >= 0) {
               solved[selected] = true;
            }

            if (LevelTables.defaultSlotsA[1][0] >= 0 && LevelTables.defaultSlotsB[1][0] >= 0) {
               solved[selected] = true;
            }

            if (LevelTables.defaultSlotsA[1][0] >= 0 && LevelTables.defaultSlotsB[2][1] >= 0) {
               solved[selected] = true;
            }

            if (LevelTables.defaultSlotsB[1][0] >= 0 && LevelTables.defaultSlotsA[2][1] >= 0) {
               solved[selected] = true;
            }
         }

         int i;
         // The hint is shown when neither table offers a row with only column 0 filled.
         if (!solved[selected]) {
            if (LevelTables.defaultSlotsA[2][0] < 0
                  && LevelTables.defaultSlotsA[2][1] < 0
                  && LevelTables.defaultSlotsA[2][2] < 0
                  && LevelTables.defaultSlotsA[2][3] < 0
                  && LevelTables.defaultSlotsB[2][0] < 0
                  && LevelTables.defaultSlotsB[2][1] < 0
                  && LevelTables.defaultSlotsB[2][2] < 0
                  && LevelTables.defaultSlotsB[2][3] < 0) {
               this.slot1.hintVisible = true;
            }

            if (LevelTables.defaultSlotsA[2][1] >= 0 && LevelTables.defaultSlotsB[2][0] < 0) {
               this.slot1.hintVisible = true;
            }

            if (LevelTables.defaultSlotsB[2][1] >= 0 && LevelTables.defaultSlotsA[2][0] < 0) {
               this.slot1.hintVisible = true;
            }
         }

         // The first branch handles the case where both tables qualify, so at most one of this and
         // the next pick-up applies. The table is freed and its row moves into stationCakes.
         if (LevelTables.defaultSlotsA[2][0] >= 0
               && LevelTables.defaultSlotsA[2][1] < 0
               && LevelTables.defaultSlotsA[2][2] < 0
               && LevelTables.defaultSlotsA[2][3] < 0) {
            this.optionMenu.prepareOption();
            carrying = true;
            counts[selected] = 0;
            LevelTables.defaultSlotsA[0][0] = 0;

            for (i = 0; i < 4; i++) {
               if (selected >= 1) {
                  LevelTables.stationCakes[selected - 1][i] = LevelTables.defaultSlotsA[2][i];
                  LevelTables.defaultSlotsA[2][i] = -1;
               }
            }
         }

         if (LevelTables.defaultSlotsB[2][0] >= 0
               && LevelTables.defaultSlotsB[2][1] < 0
               && LevelTables.defaultSlotsB[2][2] < 0
               && LevelTables.defaultSlotsB[2][3] < 0) {
            this.optionMenu.prepareOption();
            carrying = true;
            counts[selected] = 0;
            LevelTables.defaultSlotsB[0][0] = 0;

            for (i = 0; i < 4; i++) {
               if (selected >= 1) {
                  LevelTables.stationCakes[selected - 1][i] = LevelTables.defaultSlotsB[2][i];
                  LevelTables.defaultSlotsB[2][i] = -1;
               }
            }
         }
      }

   }

   /**
    * Station 2: the same scheme as checkStage8, one column further on. It takes a row with column
    * 1 filled and columns 2 and 3 empty, comparing columns 0 and 1 when both tables qualify.
    */
   private void checkStage7() {
      if (stage == 7 && !solved[selected] && !this.slot2.hintVisible) {
         int i;
         if (LevelTables.defaultSlotsA[2][1] >= 0
               && LevelTables.defaultSlotsA[2][2] < 0
               && LevelTables.defaultSlotsA[2][3] < 0
               && LevelTables.defaultSlotsB[2][1] >= 0
               && LevelTables.defaultSlotsB[2][2] < 0
               && LevelTables.defaultSlotsB[2][3] < 0) {
            if (LevelTables.defaultSlotsA[2][0] == LevelTables.defaultSlotsB[2][0]
                  && LevelTables.defaultSlotsA[2][1] == LevelTables.defaultSlotsB[2][1]) {
               this.optionMenu.prepareOption();
               carrying = true;
               counts[selected] = 0;
               LevelTables.defaultSlotsA[0][0] = 0;

               for (i = 0; i < 4; i++) {
                  if (selected >= 1) {
                     LevelTables.stationCakes[selected - 1][i] = LevelTables.defaultSlotsA[2][i];
                     LevelTables.defaultSlotsA[2][i] = -1;
                  }
               }
            } else {
               this.character.animating = true;
               this.character.frameCounter = 0;
            }

            return;
         }

         if (!carrying) {
            // Solved when both tables are occupied and each holds a row 1 count or a filled column
            // 2.
            if (LevelTables.defaultSlotsA[0][0] == 1 && LevelTables.defaultSlotsB[0][0] == 1) {
               if (LevelTables.defaultSlotsA[2][2] >= 0 && LevelTables.defaultSlotsB[2][2] >= 0) {
                  solved[selected] = true;
               }

               if (LevelTables.defaultSlotsA[1][0] >= 0 && LevelTables.defaultSlotsB[1][0] >= 0) {
                  solved[selected] = true;
               }

               if (LevelTables.defaultSlotsA[1][0] >= 0 && LevelTables.defaultSlotsB[2][2] >= 0) {
                  solved[selected] = true;
               }

               if (LevelTables.defaultSlotsB[1][0] >= 0 && LevelTables.defaultSlotsA[2][2] >= 0) {
                  solved[selected] = true;
               }
            }

            // Among the hint cases: no table with column 1 or later filled, a table past column 1
            // while the other lacks column 1, or both tables already past column 1.
            if (!solved[selected]) {
               if (LevelTables.defaultSlotsA[2][1] < 0
                     && LevelTables.defaultSlotsA[2][2] < 0
                     && LevelTables.defaultSlotsA[2][3] < 0
                     && LevelTables.defaultSlotsB[2][1] < 0
                     && LevelTables.defaultSlotsB[2][2] < 0
                     && LevelTables.defaultSlotsB[2][3] < 0) {
                  this.slot2.hintVisible = true;
               }

               if (LevelTables.defaultSlotsA[2][2] >= 0 && LevelTables.defaultSlotsB[2][1] < 0) {
                  this.slot2.hintVisible = true;
               }

               if (LevelTables.defaultSlotsB[2][2] >= 0 && LevelTables.defaultSlotsA[2][1] < 0) {
                  this.slot2.hintVisible = true;
               }

               if (LevelTables.defaultSlotsA[2][2] >= 0 && LevelTables.defaultSlotsB[2][2] >= 0) {
                  this.slot2.hintVisible = true;
               }

               if (LevelTables.defaultSlotsA[2][3] >= 0 && LevelTables.defaultSlotsB[2][1] < 0) {
                  this.slot2.hintVisible = true;
               }

               if (LevelTables.defaultSlotsB[2][3] >= 0 && LevelTables.defaultSlotsA[2][1] < 0) {
                  this.slot2.hintVisible = true;
               }

               if (LevelTables.defaultSlotsA[2][3] >= 0 && LevelTables.defaultSlotsB[2][3] >= 0) {
                  this.slot2.hintVisible = true;
               }
            }

            // Both tables qualifying was handled by the first branch, so at most one of these two
            // pick-ups applies.
            if (LevelTables.defaultSlotsA[2][1] >= 0
                  && LevelTables.defaultSlotsA[2][2] < 0
                  && LevelTables.defaultSlotsA[2][3] < 0) {
               this.optionMenu.prepareOption();
               carrying = true;
               counts[selected] = 0;
               LevelTables.defaultSlotsA[0][0] = 0;

               for (i = 0; i < 4; i++) {
                  if (selected >= 1) {
                     LevelTables.stationCakes[selected - 1][i] = LevelTables.defaultSlotsA[2][i];
                     LevelTables.defaultSlotsA[2][i] = -1;
                  }
               }
            }

            if (LevelTables.defaultSlotsB[2][1] >= 0
                  && LevelTables.defaultSlotsB[2][2] < 0
                  && LevelTables.defaultSlotsB[2][3] < 0) {
               this.optionMenu.prepareOption();
               carrying = true;
               counts[selected] = 0;
               LevelTables.defaultSlotsB[0][0] = 0;

               for (i = 0; i < 4; i++) {
                  if (selected >= 1) {
                     LevelTables.stationCakes[selected - 1][i] = LevelTables.defaultSlotsB[2][i];
                     LevelTables.defaultSlotsB[2][i] = -1;
                  }
               }
            }
         }
      }

   }

   /**
    * Station 3: takes a row with column 2 filled and column 3 empty. When both tables qualify, all
    * three leading columns are compared before choosing A or starting the animation.
    */
   private void checkStage4() {
      if (stage == 4 && !solved[selected] && !this.slot3.hintVisible) {
         int i;
         if (LevelTables.defaultSlotsA[2][2] >= 0
               && LevelTables.defaultSlotsA[2][3] < 0
               && LevelTables.defaultSlotsB[2][2] >= 0
               && LevelTables.defaultSlotsB[2][3] < 0) {
            if (LevelTables.defaultSlotsA[2][0] == LevelTables.defaultSlotsB[2][0]
                  && LevelTables.defaultSlotsA[2][1] == LevelTables.defaultSlotsB[2][1]
                  && LevelTables.defaultSlotsA[2][2] == LevelTables.defaultSlotsB[2][2]) {
               this.optionMenu.prepareOption();
               carrying = true;
               counts[selected] = 0;
               LevelTables.defaultSlotsA[0][0] = 0;

               for (i = 0; i < 4; i++) {
                  if (selected >= 1) {
                     LevelTables.stationCakes[selected - 1][i] = LevelTables.defaultSlotsA[2][i];
                     LevelTables.defaultSlotsA[2][i] = -1;
                  }
               }
            } else {
               this.character.animating = true;
               this.character.frameCounter = 0;
            }

            return;
         }

         if (!carrying) {
            // Solved when both tables are occupied and neither offers a row ending at column 2:
            // each holds a row 1 count or a filled column 3, or one holds column 3 and the other a
            // row ending at column 1.
            if (LevelTables.defaultSlotsA[0][0] == 1 && LevelTables.defaultSlotsB[0][0] == 1) {
               if (LevelTables.defaultSlotsA[2][3] >= 0 && LevelTables.defaultSlotsB[2][3] >= 0) {
                  solved[selected] = true;
               }

               if (LevelTables.defaultSlotsA[1][0] >= 0 && LevelTables.defaultSlotsB[1][0] >= 0) {
                  solved[selected] = true;
               }

               if (LevelTables.defaultSlotsA[1][0] >= 0 && LevelTables.defaultSlotsB[2][3] >= 0) {
                  solved[selected] = true;
               }

               if (LevelTables.defaultSlotsB[1][0] >= 0 && LevelTables.defaultSlotsA[2][3] >= 0) {
                  solved[selected] = true;
               }

               if (LevelTables.defaultSlotsB[2][3] >= 0 && LevelTables.defaultSlotsA[2][1] >= 0 && LevelTables.defaultSlotsA[2][2] < 0) {
                  solved[selected] = true;
               }

               if (LevelTables.defaultSlotsA[2][3] >= 0 && LevelTables.defaultSlotsB[2][1] >= 0 && LevelTables.defaultSlotsB[2][2] < 0) {
                  solved[selected] = true;
               }
            }

            // The hint shows when no table has column 2 filled, when both are complete, or when
            // one is complete and the other lacks column 1.
            if (!solved[selected]) {
               if (LevelTables.defaultSlotsA[2][2] < 0 && LevelTables.defaultSlotsB[2][2] < 0) {
                  this.slot3.hintVisible = true;
               }

               if (LevelTables.defaultSlotsA[2][3] >= 0 && LevelTables.defaultSlotsB[2][3] >= 0) {
                  this.slot3.hintVisible = true;
               }

               if (LevelTables.defaultSlotsA[2][3] >= 0 && LevelTables.defaultSlotsB[2][1] < 0) {
                  this.slot3.hintVisible = true;
               }

               if (LevelTables.defaultSlotsB[2][3] >= 0 && LevelTables.defaultSlotsA[2][1] < 0) {
                  this.slot3.hintVisible = true;
               }
            }

            // As in the other stations, the first branch leaves at most one of these two pick-ups
            // to apply.
            if (LevelTables.defaultSlotsA[2][2] >= 0 && LevelTables.defaultSlotsA[2][3] < 0) {
               this.optionMenu.prepareOption();
               carrying = true;
               counts[selected] = 0;
               LevelTables.defaultSlotsA[0][0] = 0;

               for (i = 0; i < 4; i++) {
                  if (selected >= 1) {
                     LevelTables.stationCakes[selected - 1][i] = LevelTables.defaultSlotsA[2][i];
                     LevelTables.defaultSlotsA[2][i] = -1;
                  }
               }
            }

            if (LevelTables.defaultSlotsB[2][2] >= 0 && LevelTables.defaultSlotsB[2][3] < 0) {
               this.optionMenu.prepareOption();
               carrying = true;
               counts[selected] = 0;
               LevelTables.defaultSlotsB[0][0] = 0;

               for (i = 0; i < 4; i++) {
                  if (selected >= 1) {
                     LevelTables.stationCakes[selected - 1][i] = LevelTables.defaultSlotsB[2][i];
                     LevelTables.defaultSlotsB[2][i] = -1;
                  }
               }
            }
         }
      }

   }

   /**
    * Stage 10: with both tables full, the character animation lets onSelect clear the table chosen
    * by mode. Otherwise any full table is cleared at once, but only while no overlay animation is
    * running.
    */
   private void checkUndo() {
      if (stage == 10) {
         if (LevelTables.defaultSlotsA[0][0] == 1 && LevelTables.defaultSlotsB[0][0] == 1) {
            this.character.animating = true;
            this.character.frameCounter = 0;
            return;
         }

         // At most one table is occupied here, since both occupied returned above. The overlay
         // flag blocks another clear until it is reset.
         if (!this.overlay.animating) {
            int i;
            if (LevelTables.defaultSlotsA[0][0] == 1) {
               LevelTables.defaultSlotsA[0][0] = 0;
               LevelTables.defaultSlotsA[1][0] = -1;

               for (i = 0; i < 4; i++) {
                  LevelTables.defaultSlotsA[2][i] = -1;
               }

               this.overlay.animating = true;
            }

            if (LevelTables.defaultSlotsB[0][0] == 1) {
               LevelTables.defaultSlotsB[0][0] = 0;
               LevelTables.defaultSlotsB[1][0] = -1;

               for (i = 0; i < 4; i++) {
                  LevelTables.defaultSlotsB[2][i] = -1;
               }

               this.overlay.animating = true;
            }
         }
      }

   }

   /**
    * Y is clamped before x; the two are independent.
    */
   private void updateCamera() {
      this.clampCameraY();
      this.clampCameraX();
   }

   private void clampCameraY() {
      // Centres the character sprite, clamped between canvas height minus background height and 0.
      // For example, with a 320 px canvas, a 400 px background and posY 350: 160 - 350 = -190,
      // clamped to -80.
      mapY = this.canvas.getHeight() / 2 - this.character.sprite.posY;
      mapY = Math.min(mapY, 0);
      mapY = Math.max(mapY, this.canvas.getHeight() - mapBackground.height);
   }

   /**
    * Centres the character horizontally within the background. For example, a 240 px canvas, a 300
    * px background and posX 50 give 120 - 50 = 70, capped to 0.
    */
   private void clampCameraX() {
      mapX = this.canvas.getWidth() / 2 - this.character.sprite.posX;
      mapX = Math.min(mapX, 0);
      mapX = Math.max(mapX, this.canvas.getWidth() - mapBackground.width);
   }

   // splits the value into its five lowest decimal digits
   private void splitScore(int value) {
      // For example, 1234567 % 1000000 = 234567 and % 100000 = 34567, giving digits 3, 4, 5, 6, 7.
      this.scoreDigits[0] = value % 1000000 % 100000 / 10000;
      this.scoreDigits[1] = value % 1000000 % 100000 % 10000 / 1000;
      this.scoreDigits[2] = value % 1000000 % 100000 % 10000 % 1000 / 100;
      this.scoreDigits[3] = value % 1000000 % 100000 % 10000 % 1000 % 100 / 10;
      this.scoreDigits[4] = value % 1000000 % 100000 % 10000 % 1000 % 100 % 10;
   }

   /**
    * Same split as splitScore, for the level's target.
    */
   private void splitGoal(int value) {
      this.goalDigits[0] = value % 1000000 % 100000 / 10000;
      this.goalDigits[1] = value % 1000000 % 100000 % 10000 / 1000;
      this.goalDigits[2] = value % 1000000 % 100000 % 10000 % 1000 / 100;
      this.goalDigits[3] = value % 1000000 % 100000 % 10000 % 1000 % 100 / 10;
      this.goalDigits[4] = value % 1000000 % 100000 % 10000 % 1000 % 100 % 10;
   }

   /**
    * Leading zeros are skipped, and each digit i sits at x = 130 + i * 7, so the last always lands
    * at 158. For example, 305 gives 0, 0, 3, 0, 5 and draws 3, 0, 5 at x 144, 151 and 158. A value
    * of 0 draws only the final 0.
    */
   private void drawScoreDigits() {
      int i;
      if (this.scoreDigits[0] > 0) {
         for (i = 0; i < 5; i++) {
            this.scoreBoard.digitSprite.setFrame(this.scoreDigits[i]);
            this.scoreBoard.digitSprite.setPosition(130 + i * 7, 147);
            this.scoreBoard.digitSprite.paint(this.graphics);
         }
      } else if (this.scoreDigits[1] > 0) {
         for (i = 1; i < 5; i++) {
            this.scoreBoard.digitSprite.setFrame(this.scoreDigits[i]);
            this.scoreBoard.digitSprite.setPosition(130 + i * 7, 147);
            this.scoreBoard.digitSprite.paint(this.graphics);
         }
      } else if (this.scoreDigits[2] > 0) {
         for (i = 2; i < 5; i++) {
            this.scoreBoard.digitSprite.setFrame(this.scoreDigits[i]);
            this.scoreBoard.digitSprite.setPosition(130 + i * 7, 147);
            this.scoreBoard.digitSprite.paint(this.graphics);
         }
      } else if (this.scoreDigits[3] > 0) {
         for (i = 3; i < 5; i++) {
            this.scoreBoard.digitSprite.setFrame(this.scoreDigits[i]);
            this.scoreBoard.digitSprite.setPosition(130 + i * 7, 147);
            this.scoreBoard.digitSprite.paint(this.graphics);
         }
      } else if (this.scoreDigits[4] >= 0) {
         this.scoreBoard.digitSprite.setFrame(this.scoreDigits[4]);
         this.scoreBoard.digitSprite.setPosition(158, 147);
         this.scoreBoard.digitSprite.paint(this.graphics);
      }

      // Frame 10 of the digit sprite is drawn at (140, 150) once money reaches 1000.
      if (this.scoreBoard.money >= 1000) {
         this.scoreBoard.digitSprite.setFrame(10);
         this.scoreBoard.digitSprite.setPosition(140, 150);
         this.scoreBoard.digitSprite.paint(this.graphics);
      }

   }

   /**
    * Same layout as drawScoreDigits on the line below, y 162, with frame 10 when the target
    * reaches 1000.
    */
   private void drawGoalDigits() {
      int i;
      if (this.goalDigits[0] > 0) {
         for (i = 0; i < 5; i++) {
            this.scoreBoard.digitSprite.setFrame(this.goalDigits[i]);
            this.scoreBoard.digitSprite.setPosition(130 + i * 7, 162);
            this.scoreBoard.digitSprite.paint(this.graphics);
         }
      } else if (this.goalDigits[1] > 0) {
         for (i = 1; i < 5; i++) {
            this.scoreBoard.digitSprite.setFrame(this.goalDigits[i]);
            this.scoreBoard.digitSprite.setPosition(130 + i * 7, 162);
            this.scoreBoard.digitSprite.paint(this.graphics);
         }
      } else if (this.goalDigits[2] > 0) {
         for (i = 2; i < 5; i++) {
            this.scoreBoard.digitSprite.setFrame(this.goalDigits[i]);
            this.scoreBoard.digitSprite.setPosition(130 + i * 7, 162);
            this.scoreBoard.digitSprite.paint(this.graphics);
         }
      } else if (this.goalDigits[3] > 0) {
         for (i = 3; i < 5; i++) {
            this.scoreBoard.digitSprite.setFrame(this.goalDigits[i]);
            this.scoreBoard.digitSprite.setPosition(130 + i * 7, 162);
            this.scoreBoard.digitSprite.paint(this.graphics);
         }
      } else if (this.goalDigits[4] >= 0) {
         this.scoreBoard.digitSprite.setFrame(this.goalDigits[4]);
         this.scoreBoard.digitSprite.setPosition(158, 162);
         this.scoreBoard.digitSprite.paint(this.graphics);
      }

      if (LevelTables.scoreThresholds[level] >= 1000) {
         this.scoreBoard.digitSprite.setFrame(10);
         this.scoreBoard.digitSprite.setPosition(140, 165);
         this.scoreBoard.digitSprite.paint(this.graphics);
      }

   }

   private void saveRecords() {
      if (this.rmsEnabled) {
         int i;
         RecordStore store;
         try {
            // The store is deleted first so it holds only the twelve new records. A failure, as
            // when no store exists yet, is ignored.
            RecordStore.deleteRecordStore("RMS");
         } catch (Exception e) {
            ;
         }

         store = null;
         System.gc();

         try {
            // In a newly created store, record IDs start at 1, so level i is written as record i +
            // 1.
            store = RecordStore.openRecordStore("RMS", true);
         } catch (Exception e) {
            System.err.println("Failed creating writeRMS record store!");
         }

         // Writes twelve records, one per level in level order, each as the decimal text of
         // bestScores[i]; for example, 1500 becomes "1500".
         for (i = 0; i < 12; ++i) {
            byte[] bytes = Integer.toString(LevelTables.bestScores[i]).getBytes();

            try {
               store.addRecord(bytes, 0, bytes.length);
               System.gc();
            } catch (Exception e) {
               System.err.println("Failed writing RMSrecord!");
            }
         }

         System.gc();

         try {
            store.closeRecordStore();
            System.gc();
         } catch (Exception e) {
            System.err.println("Failed closing record store!");
         }

      }

      // recordSaved is set once the save has been tried, also when the device keeps no record
      // stores or a step above failed. On a passing level, render advances frames only after that.
      this.recordSaved = true;
   }

   /**
    * Stops the music and the loop, then sets SceneThread.frameRate to 0 after level 11 or 1
    * otherwise, and sceneId to 3. phase is set to 2 before every call.
    */
   private void endLevel() {
      if (this.music != null) {
         this.music.stop();
         this.music = null;
      }

      System.gc();
      this.stopped = true;
      if (level != 11) {
         SceneThread.frameRate = 1;
      } else if (level == 11) {
         SceneThread.frameRate = 0;
      }

      SceneThread.sceneId = 3;
   }
}
