/*
 * Runs three guest slots above the map background, each passing through walking in, a timed talk
 * bubble, a menu bubble that draws an order from LevelTables, and walking out. paintGuests and
 * maybeEnter move the sprites using slideOffset and the shared tickCounter. paintTalking and
 * paintWaiting run the bubbles before an order exists, and paintMenu assigns, draws and times the
 * order. Per-slot flags hand a slot from one method to the next, and LevelTables.guestOrders holds
 * what each slot still wants. applyItemMatch clears the parts that match; once an order is empty
 * it sends the guest off and sets MoneyPanel.slotActive.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

/**
 * Every per-slot array has length 3 and is indexed by slot n. On screen, slot n's guest column is
 * posX + 55 + n * 55 and its bubble column is posX + 28 + n * 55.
 */
public final class GuestRoom {
    /**
     * Guest sprite per slot; it is replaced by a freshly loaded sprite of a new random type each
     * time a guest finishes walking out.
     */
    public Sprite2[] guests;
    /**
     * One bubble sprite is shared by all slots, and each slot moves it to its own column just
     * before drawing. Its position therefore only refers to a given slot right after that slot's
     * setPosition call.
     */
    public Sprite2 talkBubble;
    /**
     * Per-slot bubble shown while no order exists, advanced once every 12 ticks.
     */
    public Sprite2[] waitBubbles;
    /**
     * The frame of this per-slot bubble also marks the phase. paintWaiting advances it, and a
     * frame of 12 or more lets paintMenu assign an order and lets applyItemMatch serve it. It
     * returns to 0 when the guest leaves or is served.
     */
    public Sprite2[] menuBubbles;
    /**
     * One-pixel-high frames cut from talk.png; frame k is painted one row above frame k-1, which
     * builds the patience bar.
     */
    private Sprite[] waitBarSprites;
    /**
     * Patience steps per slot, from 0 up to 32. Steps 1 to count-1 are painted as bar rows.
     */
    private short[] waitCounts;
    /**
     * Value 0 to 19 per slot that names which guest sprite was loaded.
     */
    public short[] guestTypes = new short[3];
    /**
     * Three separate generators: guestRandom picks guest types, menuRandom picks the first slot to
     * enter and the entry spacing, and slotRandom picks the order row.
     */
    private Random guestRandom = new Random();
    private Random menuRandom = new Random();
    private Random slotRandom = new Random();
    /**
     * Incremented once per paintGuests call; the animation rates and the entry spacing come from
     * its remainders.
     */
    private short tickCounter;
    /**
     * Static, so every GuestRoom shares it and each constructor replaces it; it holds the
     * orderTables row last chosen for each slot.
     */
    public static short[] choiceIndex;
    /**
     * True while the talk bubble phase is timing the guest; paintTalking applies its 60 s limit
     * only while this is set.
     */
    public boolean[] bubbleShown;
    /**
     * Read here as the signal that the talk phase is over and the menu bubble should play. This
     * class only clears it, in paintMenu once an order is assigned.
     */
    public boolean[] bubbleDone;
    /**
     * Vertical walk offset in 2-pixel steps from the top start position; it counts up while
     * entering and down while leaving.
     */
    private short[] slideOffset;
    /**
     * Slot phases: entering while walking in, talking once arrived, leaving while walking out. A
     * slot with neither entering nor leaving set is empty, and nothing is drawn for it.
     */
    public boolean[] entering;
    public boolean[] talking;
    public boolean[] leaving;
    /**
     * Second (currentTimeMillis / 1000) at which the current wait began; it is reset when an order
     * is assigned.
     */
    private long[] startTimes;
    /**
     * Current second for the slot, equal to real time minus pauseOffset, so it stops moving while
     * paused.
     */
    private long[] clock;
    /**
     * Seconds subtracted from real time to get clock. While paused it is recomputed each frame as
     * now minus the frozen clock.
     */
    private long[] pauseOffset;
    /**
     * Extra seconds granted by a matched item. It is set to 30 rather than added to, and paintMenu
     * subtracts it from the elapsed time.
     */
    private long[] bonusTime;

    /**
     * All arrays must exist before resetSlots and loadGuests run, because both index them.
     * loadGuests also reads GamePlay.mapBackground, so that must already be set.
     */
    public GuestRoom() {
        this.waitCounts = new short[3];
        this.guests = new Sprite2[3];
        this.waitBarSprites = new Sprite[3];
        // Reassigning the static array discards the choices made by any earlier instance.
        choiceIndex = new short[3];
        this.waitBubbles = new Sprite2[3];
        this.menuBubbles = new Sprite2[3];
        this.bubbleShown = new boolean[3];
        this.bubbleDone = new boolean[3];
        this.startTimes = new long[3];
        this.clock = new long[3];
        this.pauseOffset = new long[3];
        this.bonusTime = new long[3];
        this.slideOffset = new short[3];
        this.entering = new boolean[3];
        this.talking = new boolean[3];
        this.leaving = new boolean[3];
        this.resetSlots();
        this.loadGuests();
    }

    /**
     * Only drops sprite references. Slot flags, timers and waitBarSprites are left as they are.
     */
    public final void clearGuests() {
        // The paint methods and applyItemMatch dereference these sprites for active slots, so they
        // must not run after this call until the sprites are replaced.
        for (int n = 0; n < 3; ++n) {
            if (this.guests[n] != null) {
                this.guests[n] = null;
            }
            if (this.waitBubbles[n] != null) {
                this.waitBubbles[n] = null;
            }
            if (this.menuBubbles[n] != null) {
                this.menuBubbles[n] = null;
            }
        }
        if (this.talkBubble != null) {
            this.talkBubble = null;
        }
    }

    /**
     * Clears type, choice and phase flags for every slot but leaves timers, counts and slideOffset
     * as they are. In the constructor those arrays are new and already zero.
     */
    private void resetSlots() {
        for (int n = 0; n < 3; ++n) {
            this.guestTypes[n] = 0;
            GuestRoom.choiceIndex[n] = 0;
            this.bubbleShown[n] = false;
            this.bubbleDone[n] = false;
            this.entering[n] = false;
            this.talking[n] = false;
            this.leaving[n] = false;
        }
    }

    /**
     * nextInt() % 20 lies in -19..19, and abs folds it to 0..19. Because both +k and -k map to k,
     * 0 comes up about half as often as each other value.
     */
    private int randomGuestType() {
        return Math.abs(this.guestRandom.nextInt() % 20);
    }

    /**
     * Returns 0, 1 or 2 the same way. The result serves both as a slot index and as an
     * entry-spacing factor.
     */
    private int randomMenuIndex() {
        return Math.abs(this.menuRandom.nextInt() % 3);
    }

    /**
     * Returns 0..9, a row of LevelTables.orderTables for the current level.
     */
    private int randomChoice() {
        return Math.abs(this.slotRandom.nextInt() % 10);
    }

    /**
     * Loads the shared talk bubble and the per-slot bubble and bar sprites. It then gives each
     * slot a guest of random type, parked 100 px above the background, and marks one random slot
     * as entering so the first guest walks in at once.
     */
    private void loadGuests() {
        this.talkBubble = Sprite2.load("talk", "/file/newsprite/");
        for (int n = 0; n < 3; ++n) {
            try {
                Image image = Image.createImage("/images/talk.png");
                // The frame height is getHeight() / getHeight(), which is 1, so an image H pixels
                // tall yields H frames of one row each. On IOException, that slot's bar sprite
                // stays null.
                this.waitBarSprites[n] = new Sprite(image, image.getWidth(), image.getHeight() / image.getHeight());
            }
            catch (IOException e) {
                System.err.println("Failed loading images!");
            }
            this.waitBubbles[n] = Sprite2.load("talk_wait", "/file/newsprite/");
            this.menuBubbles[n] = Sprite2.load("talk_menu", "/file/newsprite/");
        }
        System.gc();
        for (int n = 0; n < 3; ++n) {
            // The byte cast is lossless for 0..19. Together the four branches cover 0 to 19, and
            // each loads "guest" followed by the number.
            this.guestTypes[n] = (byte)this.randomGuestType();
            if (this.guestTypes[n] == 0 && this.guests[n] == null) {
                this.guests[n] = Sprite2.load("guest0", "/file/newsprite/");
            }
            if (this.guestTypes[n] == 1 && this.guests[n] == null) {
                this.guests[n] = Sprite2.load("guest1", "/file/newsprite/");
            }
            if (this.guestTypes[n] >= 2 && this.guestTypes[n] <= 10 && this.guests[n] == null) {
                this.guests[n] = Sprite2.load("guest" + this.guestTypes[n], "/file/newsprite/");
            }
            if (this.guestTypes[n] >= 11 && this.guestTypes[n] <= 19 && this.guests[n] == null) {
                this.guests[n] = Sprite2.load("guest" + this.guestTypes[n], "/file/newsprite/");
            }
            // The guest starts at its slot column, 100 px above the background, with walk-in
            // frames 0 to 5.
            if (this.guests[n] != null) {
                this.guests[n].setFrameOrder(new int[]{0, 1, 2, 3, 4, 5});
                int x = GamePlay.mapBackground.posX + 55 + n * 55;
                int y = GamePlay.mapBackground.posY - 100;
                this.guests[n].setPosition(x, y);
            }
        }
        // One random slot starts entering immediately; the other slots wait for maybeEnter.
        this.entering[this.randomMenuIndex()] = true;
    }

    /**
     * Call once per frame, because it advances tickCounter and every other paint method times its
     * animation from that counter. Entering guests slide down 2 px per unpaused call until they
     * reach posY + 20 and become talking. Leaving guests slide back up to posY - 100, then the
     * slot is refilled with a new random guest and left idle.
     */
    public final void paintGuests(Graphics graphics) {
        this.maybeEnter();
        for (int n = 0; n < 3; ++n) {
            int x = GamePlay.mapBackground.posX + 55 + n * 55;
            // y uses slideOffset from before this call's increment, so the drawn position lags the
            // counter by one step. Example: after 10 unpaused calls slideOffset is 10, and the
            // guest was last drawn at posY - 100 + 18.
            int y = GamePlay.mapBackground.posY - 100 + this.slideOffset[n] * 2;
            if (this.entering[n] && !this.leaving[n]) {
                // The test reads the position set on the previous call, so arrival is seen one
                // call after the guest is drawn at posY + 20; roughly 60 unpaused calls cover the
                // 120 px. While paused and not yet arrived, nothing moves.
                if (this.guests[n].posY < GamePlay.mapBackground.posY + 20 && !GamePlay.paused) {
                    ++this.slideOffset[n];
                    // Walk frames advance only on even ticks, at half the slide rate.
                    if (this.tickCounter % 2 == 0) {
                        this.guests[n].nextFrame();
                    }
                } else if (this.guests[n].posY >= GamePlay.mapBackground.posY + 20) {
                    this.talking[n] = true;
                }
                this.guests[n].setPosition(x, y);
                this.guests[n].draw(graphics);
                continue;
            }
            // Skips slots that are idle, and entering slots, which were handled above.
            if (this.entering[n] || !this.leaving[n]) continue;
            // Leaving guests slide up by the same 2 px per call until they are back at the start
            // height.
            if (this.guests[n].posY > GamePlay.mapBackground.posY - 100 && !GamePlay.paused) {
                --this.slideOffset[n];
                if (this.tickCounter % 2 == 0) {
                    this.guests[n].nextFrame();
                }
            } else if (this.guests[n].posY <= GamePlay.mapBackground.posY - 100) {
                // Once the guest is off the top, the slot gets a new random guest through the same
                // type-to-sprite mapping as loadGuests, reset to walk-in frames. Clearing leaving
                // and slideOffset makes the slot idle, and maybeEnter then decides when the new
                // guest comes in.
                this.guestTypes[n] = (byte)this.randomGuestType();
                this.guests[n] = null;
                System.gc();
                if (this.guestTypes[n] == 0 && this.guests[n] == null) {
                    this.guests[n] = Sprite2.load("guest0", "/file/newsprite/");
                }
                if (this.guestTypes[n] == 1 && this.guests[n] == null) {
                    this.guests[n] = Sprite2.load("guest1", "/file/newsprite/");
                }
                if (this.guestTypes[n] >= 2 && this.guestTypes[n] <= 10 && this.guests[n] == null) {
                    this.guests[n] = Sprite2.load("guest" + this.guestTypes[n], "/file/newsprite/");
                }
                if (this.guestTypes[n] >= 11 && this.guestTypes[n] <= 19 && this.guests[n] == null) {
                    this.guests[n] = Sprite2.load("guest" + this.guestTypes[n], "/file/newsprite/");
                }
                if (this.guests[n] != null) {
                    this.guests[n].setFrameOrder(new int[]{0, 1, 2, 3, 4, 5});
                    this.guests[n].setPosition(x, GamePlay.mapBackground.posY - 100);
                    this.guests[n].frameIndex = 0;
                }
                this.leaving[n] = false;
                this.slideOffset[n] = 0;
            }
            // Leaving guests are drawn 25 px to the right of their entering column.
            this.guests[n].setPosition(x + 25, y);
            this.guests[n].draw(graphics);
        }
        // Incremented after all slots, so every slot sees the same tick value within one call. As
        // a short it turns negative after 32767.
        ++this.tickCounter;
    }

    /**
     * Marks idle slots as entering. A slot stays out while its MoneyPanel.slotActive flag is set,
     * from dayCount 29 on, while paused, and while tickCounter is not positive.
     */
    private void maybeEnter() {
        for (int n = 0; n < 3; ++n) {
            // an idle slot gets a new guest at a randomly spaced tick
            if (this.entering[n] || this.leaving[n] || MoneyPanel.slotActive[n] || MoneyPanel.dayCount >= 29 || GamePlay.paused || this.tickCounter <= 0 || this.tickCounter % ((this.randomMenuIndex() + 1) * 10) != 0) continue;
            this.entering[n] = true;
        }
    }

    /**
     * Handles the phase before an order exists. For each talking slot with no order, it starts the
     * wait clock once and draws the talk bubble, patience bar and animated wait bubble. It counts
     * a step every 2 s, and after 60 s of unpaused time it sends the guest away with walk-out
     * frames 6 to 11.
     */
    public final void paintTalking(Graphics graphics) {
        for (int n = 0; n < 3; ++n) {
            if (!this.talking[n]) continue;
            // An empty order means columns 0 to 4 are all -1; column 5 takes no part in the test.
            if (LevelTables.guestOrders[n][0] == -1 && LevelTables.guestOrders[n][1] == -1 && LevelTables.guestOrders[n][2] == -1 && LevelTables.guestOrders[n][3] == -1 && LevelTables.guestOrders[n][4] == -1) {
                if (!this.bubbleShown[n] && !this.bubbleDone[n]) {
                    // startTimes is set only on the first frame of a fresh wait, and not while
                    // bubbleDone holds, so the 60 s count starts when the bubble first appears.
                    this.startTimes[n] = System.currentTimeMillis() / 1000L;
                }
                // This is set on every frame that the order is empty, even after bubbleDone, while
                // paintWaiting clears it again. The order in which these two methods are called
                // therefore decides what the frame shows.
                this.bubbleShown[n] = true;
                if (this.bubbleShown[n]) {
                    this.talkBubble.setPosition(GamePlay.mapBackground.posX + 28 + n * 55, GamePlay.mapBackground.posY + 30);
                    this.talkBubble.draw(graphics);
                    // Rows 1 to waitCounts-1 are painted, with row k at bubble bottom - 10 - k, so
                    // the bar grows upward one pixel per step; row 0 is skipped. Example: with
                    // waitCounts 4, frames 1, 2 and 3 are painted at bottom - 11, - 12 and - 13.
                    for (int n2 = 0; n2 < this.waitCounts[n]; ++n2) {
                        if (n2 == 0) continue;
                        this.waitBarSprites[n].setFrame(n2);
                        this.waitBarSprites[n].setPosition(this.talkBubble.posX + 4, this.talkBubble.posY + this.talkBubble.height - 10 - n2);
                        this.waitBarSprites[n].paint(graphics);
                    }
                    this.waitBubbles[n].setPosition(GamePlay.mapBackground.posX + 28 + n * 55, GamePlay.mapBackground.posY + 30);
                    this.waitBubbles[n].draw(graphics);
                    if (this.tickCounter % 12 == 0 && !GamePlay.paused) {
                        this.waitBubbles[n].nextFrame();
                    }
                }
            }
            if (this.bubbleShown[n] && !this.bubbleDone[n]) {
                // clock stays frozen while paused; pauseOffset keeps the offset to resume from
                if (GamePlay.paused) {
                    // Example: if clock was frozen at 100 with pauseOffset 0 and the pause lasts
                    // until second 105, pauseOffset becomes 5. On resume, clock = now - 5 carries
                    // on from 100.
                    this.pauseOffset[n] = System.currentTimeMillis() / 1000L - this.clock[n];
                } else {
                    this.clock[n] = System.currentTimeMillis() / 1000L - this.pauseOffset[n];
                }
                // A step is added once the elapsed seconds reach 2 × waitCounts, at most one per
                // call, up to 32. Example: elapsed 0 moves the count from 0 to 1 and elapsed 2
                // moves it from 1 to 2, so after t seconds the count is t/2 + 1, rounded down.
                if (this.clock[n] - this.startTimes[n] >= this.waitCounts[n] * 2 && this.waitCounts[n] <= 31) {
                    ++this.waitCounts[n];
                }
            }
            // The guest leaves once 60 s of unpaused time have passed since startTimes. startTimes
            // and bubbleDone are not reset on this path.
            if (!this.bubbleShown[n] || this.clock[n] - this.startTimes[n] < 60) continue;
            this.leaving[n] = true;
            this.entering[n] = false;
            // Switches to walk-out frames 6 to 11 before paintGuests starts the upward slide.
            this.guests[n].setFrameOrder(new int[]{6, 7, 8, 9, 10, 11});
            this.guests[n].frameIndex = 5;
            this.talking[n] = false;
            this.bubbleShown[n] = false;
            this.clock[n] = 0;
            this.waitCounts[n] = 0;
            this.pauseOffset[n] = 0;
        }
    }

    /**
     * Plays the menu bubble for slots that are talking, have bubbleDone set and have no order yet.
     * Each frame it zeroes waitCounts and clears bubbleShown, which stops paintTalking's timing
     * and its 60 s exit for the slot. It advances the menu bubble on every second unpaused tick
     * until paintMenu sees frame 12 and assigns an order.
     */
    public final void paintWaiting(Graphics graphics) {
        for (int n = 0; n < 3; ++n) {
            if (!this.talking[n] || LevelTables.guestOrders[n][0] != -1 || LevelTables.guestOrders[n][1] != -1 || LevelTables.guestOrders[n][2] != -1 || LevelTables.guestOrders[n][3] != -1 || LevelTables.guestOrders[n][4] != -1 || !this.bubbleDone[n]) continue;
            this.waitCounts[n] = 0;
            this.bubbleShown[n] = false;
            this.talkBubble.setPosition(GamePlay.mapBackground.posX + 28 + n * 55, GamePlay.mapBackground.posY + 30);
            this.talkBubble.draw(graphics);
            this.menuBubbles[n].setPosition(GamePlay.mapBackground.posX + 28 + n * 55, GamePlay.mapBackground.posY + 30);
            this.menuBubbles[n].draw(graphics);
            if (this.tickCounter % 2 != 0 || GamePlay.paused) continue;
            this.menuBubbles[n].nextFrame();
        }
    }

    /**
     * Assigns, draws and times orders. Once the menu bubble has reached frame 12 with bubbleDone
     * set and no order, it copies one random row of the level's order table into guestOrders. From
     * then on it draws the bubble, bar and ordered items, counts a step every 3 s less bonusTime,
     * and after 90 s sends the guest out.
     */
    public final void paintMenu(Graphics graphics) {
        for (int n = 0; n < 3; ++n) {
            if (!this.talking[n]) continue;
            if (LevelTables.guestOrders[n][0] == -1 && LevelTables.guestOrders[n][1] == -1 && LevelTables.guestOrders[n][2] == -1 && LevelTables.guestOrders[n][3] == -1 && LevelTables.guestOrders[n][4] == -1 && this.bubbleDone[n] && this.menuBubbles[n].currentFrame() >= 12) {
                // Copies columns 0 to 5 of orderTables[level][choice], so each guestOrders row
                // needs at least six entries, and -1 in a column means that part is absent.
                // Clearing bubbleDone prevents a re-roll on the next frame and also stops
                // paintWaiting for the slot.
                GuestRoom.choiceIndex[n] = (short)this.randomChoice();
                for (int n2 = 0; n2 < 6; ++n2) {
                    LevelTables.guestOrders[n][n2] = LevelTables.orderTables[GamePlay.level][GuestRoom.choiceIndex[n]][n2];
                }
                // Both the 90 s limit and the 3 s step count from this moment.
                this.startTimes[n] = System.currentTimeMillis() / 1000L;
                this.bubbleDone[n] = false;
            }
            // A frame of 12 or more marks the order phase. The frame stays there because
            // paintWaiting stops advancing it once an order exists, and the exit paths below and
            // in applyItemMatch set it back to 0.
            if (this.menuBubbles[n].currentFrame() >= 12) {
                if (LevelTables.guestOrders[n][0] != -1 || LevelTables.guestOrders[n][1] != -1 || LevelTables.guestOrders[n][2] != -1 || LevelTables.guestOrders[n][3] != -1 || LevelTables.guestOrders[n][4] != -1) {
                    // The item sprites below are placed relative to talkBubble, which was just
                    // moved to this slot's column.
                    this.talkBubble.frameIndex = 0;
                    this.talkBubble.setPosition(GamePlay.mapBackground.posX + 28 + n * 55, GamePlay.mapBackground.posY + 30);
                    this.talkBubble.draw(graphics);
                    for (int n2 = 0; n2 < this.waitCounts[n]; ++n2) {
                        if (n2 == 0) continue;
                        this.waitBarSprites[n].setFrame(n2);
                        this.waitBarSprites[n].setPosition(this.talkBubble.posX + 4, this.talkBubble.posY + this.talkBubble.height - 10 - n2);
                        this.waitBarSprites[n].paint(graphics);
                    }
                    if (GamePlay.paused) {
                        this.pauseOffset[n] = System.currentTimeMillis() / 1000L - this.clock[n];
                    } else {
                        this.clock[n] = System.currentTimeMillis() / 1000L - this.pauseOffset[n];
                    }
                    // While an order is shown the step is 3 s instead of 2, and bonusTime is
                    // subtracted from the wait. A matched item (bonusTime 30) both removes 10
                    // counts and grants 30 extra seconds before the 90 s limit below.
                    if (this.clock[n] - this.startTimes[n] - this.bonusTime[n] >= this.waitCounts[n] * 3 && this.waitCounts[n] <= 31) {
                        ++this.waitCounts[n];
                    }
                }
                // The layout depends on columns 0 and 1. A drink alone sits inside the bubble, and
                // cake parts alone sit at the left with column 3 above and column 4 up-left. When
                // both are set, the drink moves up-right and the cake moves to the left edge. If
                // both columns are -1, nothing is drawn.
                if (LevelTables.guestOrders[n][0] >= 0 && LevelTables.guestOrders[n][1] < 0) {
                    if (LevelTables.guestOrders[n][0] >= 0) {
                        OptionMenu.drinkSprite.setPosition(this.talkBubble.posX + 5, this.talkBubble.posY + 5);
                        OptionMenu.drinkSprite.frameIndex = LevelTables.guestOrders[n][0];
                        OptionMenu.drinkSprite.draw(graphics);
                    }
                } else if (LevelTables.guestOrders[n][0] < 0 && LevelTables.guestOrders[n][1] >= 0) {
                    if (LevelTables.guestOrders[n][1] >= 0 && LevelTables.guestOrders[n][2] >= 0) {
                        // Column 1 selects the sprite in foodCakeSprites and column 2 selects its
                        // frame, so the cake is drawn only when both are set.
                        OptionMenu.foodCakeSprites[LevelTables.guestOrders[n][1]].setPosition(this.talkBubble.posX + 5, this.talkBubble.posY + 6);
                        OptionMenu.foodCakeSprites[LevelTables.guestOrders[n][1]].frameIndex = LevelTables.guestOrders[n][2];
                        OptionMenu.foodCakeSprites[LevelTables.guestOrders[n][1]].draw(graphics);
                    }
                    // Columns 3 and 4 are each drawn independently of the cake, as a frame of one
                    // shared sprite.
                    if (LevelTables.guestOrders[n][3] >= 0) {
                        OptionMenu.upcakeSprite.setPosition(this.talkBubble.posX + 5, this.talkBubble.posY - 6);
                        OptionMenu.upcakeSprite.frameIndex = LevelTables.guestOrders[n][3];
                        OptionMenu.upcakeSprite.draw(graphics);
                    }
                    if (LevelTables.guestOrders[n][4] >= 0) {
                        OptionMenu.ribbonSprite.setPosition(this.talkBubble.posX - 10, this.talkBubble.posY - 15);
                        OptionMenu.ribbonSprite.frameIndex = LevelTables.guestOrders[n][4];
                        OptionMenu.ribbonSprite.draw(graphics);
                    }
                } else if (LevelTables.guestOrders[n][0] >= 0 && LevelTables.guestOrders[n][1] >= 0) {
                    if (LevelTables.guestOrders[n][0] >= 0) {
                        OptionMenu.drinkSprite.setPosition(this.talkBubble.posX + 18, this.talkBubble.posY - 7);
                        OptionMenu.drinkSprite.frameIndex = LevelTables.guestOrders[n][0];
                        OptionMenu.drinkSprite.draw(graphics);
                    }
                    if (LevelTables.guestOrders[n][1] >= 0 && LevelTables.guestOrders[n][2] >= 0) {
                        OptionMenu.foodCakeSprites[LevelTables.guestOrders[n][1]].setPosition(this.talkBubble.posX, this.talkBubble.posY + 8);
                        OptionMenu.foodCakeSprites[LevelTables.guestOrders[n][1]].frameIndex = LevelTables.guestOrders[n][2];
                        OptionMenu.foodCakeSprites[LevelTables.guestOrders[n][1]].draw(graphics);
                    }
                    if (LevelTables.guestOrders[n][3] >= 0) {
                        OptionMenu.upcakeSprite.setPosition(this.talkBubble.posX, this.talkBubble.posY - 5);
                        OptionMenu.upcakeSprite.frameIndex = LevelTables.guestOrders[n][3];
                        OptionMenu.upcakeSprite.draw(graphics);
                    }
                    if (LevelTables.guestOrders[n][4] >= 0) {
                        OptionMenu.ribbonSprite.setPosition(this.talkBubble.posX - 10, this.talkBubble.posY - 15);
                        OptionMenu.ribbonSprite.frameIndex = LevelTables.guestOrders[n][4];
                        OptionMenu.ribbonSprite.draw(graphics);
                    }
                }
            }
            // A guest with an order leaves once 90 s, plus any 30 s granted by a match, have
            // passed. Order columns 0 to 4 and the granted time are wiped, so the next guest in
            // this slot starts with no order and no extra time.
            if (this.clock[n] - this.startTimes[n] - this.bonusTime[n] < 90 || this.menuBubbles[n].currentFrame() < 12) continue;
            this.leaving[n] = true;
            this.entering[n] = false;
            this.guests[n].setFrameOrder(new int[]{6, 7, 8, 9, 10, 11});
            this.guests[n].frameIndex = 5;
            this.talking[n] = false;
            // Column 5 is left as it was; the next order overwrites all six columns anyway.
            for (int n2 = 0; n2 < 5; ++n2) {
                LevelTables.guestOrders[n][n2] = -1;
            }
            this.startTimes[n] = 0;
            this.clock[n] = 0;
            // Setting the menu frame back to 0 returns the slot to the pre-order phase for the
            // next guest.
            this.menuBubbles[n].frameIndex = 0;
            this.waitCounts[n] = 0;
            this.pauseOffset[n] = 0;
            this.bonusTime[n] = 0;
        }
    }

    /**
     * Serves the slot chosen by GamePlay.stage, where 1, 2 and 3 mean slots 0, 1 and 2; any other
     * stage does nothing. It acts only when that slot's menu bubble has reached frame 12 and its
     * MoneyPanel.slotActive flag is clear. It then checks two item holders, defaultSlotsA and
     * defaultSlotsB, each gated by a 1 in row 0 column 0. The three branches match apart from the
     * slot index.
     */
    public final void applyItemMatch() {
        if (GamePlay.stage == 1 && this.menuBubbles[0].currentFrame() >= 12 && !MoneyPanel.slotActive[0]) {
            // Row 0 column 0 is tested once, so both the drink check and the cake check below can
            // succeed in the same call, even though the first one clears the flag.
            if (LevelTables.defaultSlotsA[0][0] == 1) {
                // Row 1 column 0 holds a drink, which must equal order column 0. On a match, the
                // order column and the holder are cleared, the holder flag goes to 0, bonusTime
                // becomes 30 and waitCounts drops by 10 with a floor of 0, so 14 becomes 4 and 6
                // becomes 0.
                if (LevelTables.defaultSlotsA[1][0] >= 0 && LevelTables.defaultSlotsA[1][0] == LevelTables.guestOrders[0][0]) {
                    LevelTables.guestOrders[0][0] = -1;
                    LevelTables.defaultSlotsA[1][0] = -1;
                    LevelTables.defaultSlotsA[0][0] = 0;
                    this.bonusTime[0] = 30;
                    this.waitCounts[0] = (short)(this.waitCounts[0] - 10);
                    if (this.waitCounts[0] < 0) {
                        this.waitCounts[0] = 0;
                    }
                }
                // Row 2 columns 0 to 3 must equal order columns 1 to 4 exactly, -1 included. A
                // holder with a part the order lacks, or missing a part it has, does not match.
                if (LevelTables.defaultSlotsA[2][0] >= 0 && LevelTables.defaultSlotsA[2][0] == LevelTables.guestOrders[0][1] && LevelTables.defaultSlotsA[2][1] == LevelTables.guestOrders[0][2] && LevelTables.defaultSlotsA[2][2] == LevelTables.guestOrders[0][3] && LevelTables.defaultSlotsA[2][3] == LevelTables.guestOrders[0][4]) {
                    for (int n = 1; n < 5; ++n) {
                        LevelTables.guestOrders[0][n] = -1;
                    }
                    for (int n = 0; n < 4; ++n) {
                        LevelTables.defaultSlotsA[2][n] = -1;
                    }
                    LevelTables.defaultSlotsA[0][0] = 0;
                    // A second match during the same wait sets bonusTime to 30 again instead of
                    // adding to it, while waitCounts drops by another 10.
                    this.bonusTime[0] = 30;
                    this.waitCounts[0] = (short)(this.waitCounts[0] - 10);
                    if (this.waitCounts[0] < 0) {
                        this.waitCounts[0] = 0;
                    }
                }
            }
            if (LevelTables.defaultSlotsB[0][0] == 1) {
                // Holder B uses the same drink rule as holder A.
                if (LevelTables.defaultSlotsB[1][0] >= 0 && LevelTables.defaultSlotsB[1][0] == LevelTables.guestOrders[0][0] && LevelTables.guestOrders[0][0] != -1) {
                    LevelTables.guestOrders[0][0] = -1;
                    LevelTables.defaultSlotsB[1][0] = -1;
                    LevelTables.defaultSlotsB[0][0] = 0;
                    this.bonusTime[0] = 30;
                    this.waitCounts[0] = (short)(this.waitCounts[0] - 10);
                    if (this.waitCounts[0] < 0) {
                        this.waitCounts[0] = 0;
                    }
                }
                if (LevelTables.defaultSlotsB[2][0] >= 0 && LevelTables.defaultSlotsB[2][0] == LevelTables.guestOrders[0][1] && LevelTables.defaultSlotsB[2][1] == LevelTables.guestOrders[0][2] && LevelTables.defaultSlotsB[2][2] == LevelTables.guestOrders[0][3] && LevelTables.defaultSlotsB[2][3] == LevelTables.guestOrders[0][4]) {
                    // Holder B clears only the order columns that are set. The match test requires
                    // column 1 to be set, so the loop always clears holder B at least once.
                    for (int n = 1; n < 5; ++n) {
                        if (LevelTables.guestOrders[0][n] == -1) continue;
                        LevelTables.guestOrders[0][n] = -1;
                        for (int n2 = 0; n2 < 4; ++n2) {
                            LevelTables.defaultSlotsB[2][n2] = -1;
                        }
                        LevelTables.defaultSlotsB[0][0] = 0;
                    }
                    this.bonusTime[0] = 30;
                    this.waitCounts[0] = (short)(this.waitCounts[0] - 10);
                    if (this.waitCounts[0] < 0) {
                        this.waitCounts[0] = 0;
                    }
                }
            }
            // The slot is finished once columns 0 to 4 are all -1, whether they were emptied now
            // or were already empty on entry; otherwise the method returns and the guest keeps
            // waiting.
            if (LevelTables.guestOrders[0][0] != -1 || LevelTables.guestOrders[0][1] != -1 || LevelTables.guestOrders[0][2] != -1 || LevelTables.guestOrders[0][3] != -1 || LevelTables.guestOrders[0][4] != -1) {
                return;
            }
            // Only a talking guest is sent out, but timers, menu frame and bonus are reset either
            // way. Setting slotActive makes maybeEnter and this method skip the slot for as long
            // as it stays set.
            if (this.talking[0]) {
                this.leaving[0] = true;
                this.entering[0] = false;
                this.guests[0].setFrameOrder(new int[]{6, 7, 8, 9, 10, 11});
                this.guests[0].frameIndex = 5;
            }
            this.talking[0] = false;
            this.startTimes[0] = 0;
            this.clock[0] = 0;
            this.pauseOffset[0] = 0;
            this.menuBubbles[0].frameIndex = 0;
            this.waitCounts[0] = 0;
            this.bonusTime[0] = 0;
            MoneyPanel.slotActive[0] = true;
        } else if (GamePlay.stage == 2 && this.menuBubbles[1].currentFrame() >= 12 && !MoneyPanel.slotActive[1]) {
            if (LevelTables.defaultSlotsA[0][0] == 1) {
                if (LevelTables.defaultSlotsA[1][0] >= 0 && LevelTables.defaultSlotsA[1][0] == LevelTables.guestOrders[1][0]) {
                    LevelTables.guestOrders[1][0] = -1;
                    LevelTables.defaultSlotsA[1][0] = -1;
                    LevelTables.defaultSlotsA[0][0] = 0;
                    this.bonusTime[1] = 30;
                    this.waitCounts[1] = (short)(this.waitCounts[1] - 10);
                    if (this.waitCounts[1] < 0) {
                        this.waitCounts[1] = 0;
                    }
                }
                if (LevelTables.defaultSlotsA[2][0] >= 0 && LevelTables.defaultSlotsA[2][0] == LevelTables.guestOrders[1][1] && LevelTables.defaultSlotsA[2][1] == LevelTables.guestOrders[1][2] && LevelTables.defaultSlotsA[2][2] == LevelTables.guestOrders[1][3] && LevelTables.defaultSlotsA[2][3] == LevelTables.guestOrders[1][4]) {
                    for (int n = 1; n < 5; ++n) {
                        LevelTables.guestOrders[1][n] = -1;
                    }
                    for (int n = 0; n < 4; ++n) {
                        LevelTables.defaultSlotsA[2][n] = -1;
                    }
                    LevelTables.defaultSlotsA[0][0] = 0;
                    this.bonusTime[1] = 30;
                    this.waitCounts[1] = (short)(this.waitCounts[1] - 10);
                    if (this.waitCounts[1] < 0) {
                        this.waitCounts[1] = 0;
                    }
                }
            }
            if (LevelTables.defaultSlotsB[0][0] == 1) {
                if (LevelTables.defaultSlotsB[1][0] >= 0 && LevelTables.defaultSlotsB[1][0] == LevelTables.guestOrders[1][0] && LevelTables.guestOrders[1][0] != -1) {
                    LevelTables.guestOrders[1][0] = -1;
                    LevelTables.defaultSlotsB[1][0] = -1;
                    LevelTables.defaultSlotsB[0][0] = 0;
                    this.bonusTime[1] = 30;
                    this.waitCounts[1] = (short)(this.waitCounts[1] - 10);
                    if (this.waitCounts[1] < 0) {
                        this.waitCounts[1] = 0;
                    }
                }
                if (LevelTables.defaultSlotsB[2][0] >= 0 && LevelTables.defaultSlotsB[2][0] == LevelTables.guestOrders[1][1] && LevelTables.defaultSlotsB[2][1] == LevelTables.guestOrders[1][2] && LevelTables.defaultSlotsB[2][2] == LevelTables.guestOrders[1][3] && LevelTables.defaultSlotsB[2][3] == LevelTables.guestOrders[1][4]) {
                    for (int n = 1; n < 5; ++n) {
                        if (LevelTables.guestOrders[1][n] == -1) continue;
                        LevelTables.guestOrders[1][n] = -1;
                        for (int n2 = 0; n2 < 4; ++n2) {
                            LevelTables.defaultSlotsB[2][n2] = -1;
                        }
                        LevelTables.defaultSlotsB[0][0] = 0;
                    }
                    this.bonusTime[1] = 30;
                    this.waitCounts[1] = (short)(this.waitCounts[1] - 10);
                    if (this.waitCounts[1] < 0) {
                        this.waitCounts[1] = 0;
                    }
                }
            }
            if (LevelTables.guestOrders[1][0] != -1 || LevelTables.guestOrders[1][1] != -1 || LevelTables.guestOrders[1][2] != -1 || LevelTables.guestOrders[1][3] != -1 || LevelTables.guestOrders[1][4] != -1) {
                return;
            }
            if (this.talking[1]) {
                this.leaving[1] = true;
                this.entering[1] = false;
                this.guests[1].setFrameOrder(new int[]{6, 7, 8, 9, 10, 11});
                this.guests[1].frameIndex = 5;
            }
            this.talking[1] = false;
            this.startTimes[1] = 0;
            this.clock[1] = 0;
            this.pauseOffset[1] = 0;
            this.menuBubbles[1].frameIndex = 0;
            this.waitCounts[1] = 0;
            this.bonusTime[1] = 0;
            MoneyPanel.slotActive[1] = true;
        } else {
            // Slot 2 is served for stage 3; any other stage, or a slot not ready, returns here.
            if (GamePlay.stage != 3 || this.menuBubbles[2].currentFrame() < 12 || MoneyPanel.slotActive[2]) {
                return;
            }
            if (LevelTables.defaultSlotsA[0][0] == 1) {
                if (LevelTables.defaultSlotsA[1][0] >= 0 && LevelTables.defaultSlotsA[1][0] == LevelTables.guestOrders[2][0]) {
                    LevelTables.guestOrders[2][0] = -1;
                    LevelTables.defaultSlotsA[1][0] = -1;
                    LevelTables.defaultSlotsA[0][0] = 0;
                    this.bonusTime[2] = 30;
                    this.waitCounts[2] = (short)(this.waitCounts[2] - 10);
                    if (this.waitCounts[2] < 0) {
                        this.waitCounts[2] = 0;
                    }
                }
                if (LevelTables.defaultSlotsA[2][0] >= 0 && LevelTables.defaultSlotsA[2][0] == LevelTables.guestOrders[2][1] && LevelTables.defaultSlotsA[2][1] == LevelTables.guestOrders[2][2] && LevelTables.defaultSlotsA[2][2] == LevelTables.guestOrders[2][3] && LevelTables.defaultSlotsA[2][3] == LevelTables.guestOrders[2][4]) {
                    for (int n = 1; n < 5; ++n) {
                        LevelTables.guestOrders[2][n] = -1;
                    }
                    for (int n = 0; n < 4; ++n) {
                        LevelTables.defaultSlotsA[2][n] = -1;
                    }
                    LevelTables.defaultSlotsA[0][0] = 0;
                    this.bonusTime[2] = 30;
                    this.waitCounts[2] = (short)(this.waitCounts[2] - 10);
                    if (this.waitCounts[2] < 0) {
                        this.waitCounts[2] = 0;
                    }
                }
            }
            if (LevelTables.defaultSlotsB[0][0] == 1) {
                if (LevelTables.defaultSlotsB[1][0] >= 0 && LevelTables.defaultSlotsB[1][0] == LevelTables.guestOrders[2][0] && LevelTables.guestOrders[2][0] != -1) {
                    LevelTables.guestOrders[2][0] = -1;
                    LevelTables.defaultSlotsB[1][0] = -1;
                    LevelTables.defaultSlotsB[0][0] = 0;
                    this.bonusTime[2] = 30;
                    this.waitCounts[2] = (short)(this.waitCounts[2] - 10);
                    if (this.waitCounts[2] < 0) {
                        this.waitCounts[2] = 0;
                    }
                }
                if (LevelTables.defaultSlotsB[2][0] >= 0 && LevelTables.defaultSlotsB[2][0] == LevelTables.guestOrders[2][1] && LevelTables.defaultSlotsB[2][1] == LevelTables.guestOrders[2][2] && LevelTables.defaultSlotsB[2][2] == LevelTables.guestOrders[2][3] && LevelTables.defaultSlotsB[2][3] == LevelTables.guestOrders[2][4]) {
                    for (int n = 1; n < 5; ++n) {
                        if (LevelTables.guestOrders[2][n] == -1) continue;
                        LevelTables.guestOrders[2][n] = -1;
                        for (int n2 = 0; n2 < 4; ++n2) {
                            LevelTables.defaultSlotsB[2][n2] = -1;
                        }
                        LevelTables.defaultSlotsB[0][0] = 0;
                    }
                    this.bonusTime[2] = 30;
                    this.waitCounts[2] = (short)(this.waitCounts[2] - 10);
                    if (this.waitCounts[2] < 0) {
                        this.waitCounts[2] = 0;
                    }
                }
            }
            if (LevelTables.guestOrders[2][0] != -1 || LevelTables.guestOrders[2][1] != -1 || LevelTables.guestOrders[2][2] != -1 || LevelTables.guestOrders[2][3] != -1 || LevelTables.guestOrders[2][4] != -1) {
                return;
            }
            if (this.talking[2]) {
                this.leaving[2] = true;
                this.entering[2] = false;
                this.guests[2].setFrameOrder(new int[]{6, 7, 8, 9, 10, 11});
                this.guests[2].frameIndex = 5;
            }
            this.talking[2] = false;
            this.startTimes[2] = 0;
            this.clock[2] = 0;
            this.pauseOffset[2] = 0;
            this.menuBubbles[2].frameIndex = 0;
            this.waitCounts[2] = 0;
            this.bonusTime[2] = 0;
            MoneyPanel.slotActive[2] = true;
        }
    }
}
