/*
 * Draws one of five map work stations on each call and runs its countdown display. While the
 * station's GamePlay.loaded flag is off, draw shows the empty frame of slot. While it is on, draw
 * shows and animates GamePlay.mapSprites[slotIndex], a clock icon and a bar that grows one pixel
 * row every second unpaused call. Once the bar is complete, draw clears loaded, sets pending and
 * drops the map sprite. Station-specific extras come from OptionMenu sprites and LevelTables, and
 * drawTimer separately steps slot toward a target frame. draw reads and writes only entry
 * slotIndex of its own arrays and of GamePlay's.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SlotTimeBar
{
    /**
     * The slot sprite, the slot index and the base frame number of the slot animation. Frames
     * baseFrame+5 and baseFrame+6 are the thresholds tested in draw.
     */
    public SlotTimeBar(Sprite2 sprite, int index, int firstFrame)
    {
        slot = sprite;
        slotIndex = index;
        baseFrame = firstFrame;
        // frameIndexes holds the bar's top row, from 31 down to -1. tickCounts is the call count
        // that paces the bar, timers is the whole seconds the station has run, and startTimes is
        // the clock second that the run is measured from.
        frameIndexes = new short[5];
        tickCounts = new short[5];
        timers = new long[5];
        startTimes = new long[5];

        // hint is static, so each new instance reloads it and replaces the one that all instances
        // share.
        hint = Sprite2.load("hint", "/file/newsprite/");
        try
        {
            Image img = Image.createImage("/images/ms_timebar.png");
            // img.getHeight() / img.getHeight() is 1, so each frame is one pixel row of the bar
            // image and frame n is row n.
            timeBar = new Sprite(img, img.getWidth(), img.getHeight() / img.getHeight());
            timeIcon = new Sprite(Image.createImage("/images/ms_time.png"));
            System.gc();
        }
        catch (IOException e)
        {
            System.err.println("Failed loading images!");
        }

        resetState();
    }

    /**
     * 31 leaves the bar at a single row, because draw paints rows 32 down to frameIndexes + 1.
     */
    private void resetState()
    {
        for (int i = 0; i < 5; ++i)
        {
            frameIndexes[i] = 31;
            tickCounts[i] = 0;
            timers[i] = 0;
            startTimes[i] = 0;
        }
        hintVisible = false;
    }

    public final void draw(Graphics g)
    {
        // While paused, startTimes moves forward on each call so the elapsed seconds stay fixed.
        // Elapsed 7 at second 1000 gives 993, and at second 1009 gives 1002. On resume at 1010 the
        // count then reads 8, not 17.
        if (GamePlay.paused && GamePlay.loaded[slotIndex])
        {
            startTimes[slotIndex] = System.currentTimeMillis() / 1000
                    - GamePlay.elapsedTimes[slotIndex];
        }

        // 未加載時畫出空位
        if (GamePlay.loaded[slotIndex] == false)
        {
            // The empty station always shows baseFrame at the map origin.
            slot.frameIndex = baseFrame;
            slot.setPosition(
                    GamePlay.mapBackground.posX,
                    GamePlay.mapBackground.posY);
            slot.draw(g);
        }
        // 打開
        else if (GamePlay.loaded[slotIndex] == true)
        {
            GamePlay.mapSprites[slotIndex].setPosition(
                    GamePlay.mapBackground.posX,
                    GamePlay.mapBackground.posY);
            GamePlay.mapSprites[slotIndex].draw(g);

            // A pause or a finished level freezes the open animation, but the sprite is still
            // drawn.
            if (GamePlay.paused || GamePlay.levelDone)
                ;
            else
            {
                // The open animation steps only on calls where tickCounts is even, and tickCounts
                // is raised later in the same call. So, from tickCounts 0, the steps fall on the
                // 1st, 3rd, 5th call while the bar runs. Once the bar stops with tickCounts at 64,
                // every call steps.
                if (GamePlay.mapSprites[slotIndex].currentFrame() < baseFrame + 6)
                {
                    if (tickCounts[slotIndex] % 2 == 0)
                    {
                        GamePlay.mapSprites[slotIndex].nextFrame();
                    }
                }
                // Checked after the advance above, so reaching baseFrame+6 is replaced by the table
                // frame in the same call.
                if (GamePlay.mapSprites[slotIndex].currentFrame() == baseFrame + 6)
                {
                    GamePlay.mapSprites[slotIndex].frameIndex =
                            LevelTables.workLoopFrames[GamePlay.level][slotIndex];
                }
            }
        }

        // While pending, slot 3 stacks a cake display from row 2 of stationCakes. Entry 0 picks
        // the cake sprite, entry 1 sets its frame, entry 2 sets the upcakeSprite frame and entry 3
        // sets the upper ribbon frame.
        if (slotIndex == 3) // 3
        {
            if (GamePlay.pending[slotIndex] == true)
            {
                // A negative entry 2 hides the whole stack.
                if (LevelTables.stationCakes[2][2] >= 0)
                {
                    // The draw order is ribbon frame 3, the cake, upcakeSprite, then the ribbon
                    // again, so the second ribbon lands on top. All positions hang off
                    // upcakeSprite at map +30,+170: the ribbon sits 30 below it and the cake 10
                    // below it.
                    OptionMenu.upcakeSprite.setPosition(GamePlay.mapBackground.posX + 30,
                            GamePlay.mapBackground.posY + 170);

                    // 鞋帶下狀態
                    OptionMenu.ribbonDnSprite.setPosition(
                            OptionMenu.upcakeSprite.posX,
                            OptionMenu.upcakeSprite.posY + 30);
                    OptionMenu.ribbonDnSprite.frameIndex = 3;
                    OptionMenu.ribbonDnSprite.draw(g);

                    // 盒子
                    OptionMenu.foodCakeSprites[LevelTables.stationCakes[2][0]].setPosition(
                            OptionMenu.upcakeSprite.posX,
                            OptionMenu.upcakeSprite.posY + 10);
                    OptionMenu.foodCakeSprites[LevelTables.stationCakes[2][0]].frameIndex =
                            LevelTables.stationCakes[2][1];
                    OptionMenu.foodCakeSprites[LevelTables.stationCakes[2][0]].draw(g);

                    // 展板狀態
                    OptionMenu.upcakeSprite.frameIndex = LevelTables.stationCakes[2][2];
                    OptionMenu.upcakeSprite.draw(g);

                    // 鞋帶上狀態
                    OptionMenu.ribbonDnSprite.setPosition(
                            OptionMenu.upcakeSprite.posX,
                            OptionMenu.upcakeSprite.posY + 30);
                    // The table's frame replaces the fixed frame 3 used for the lower copy.
                    OptionMenu.ribbonDnSprite.frameIndex = LevelTables.stationCakes[2][3];
                    OptionMenu.ribbonDnSprite.draw(g);
                }
            }

            // 加載
            if (GamePlay.loaded[slotIndex] == true)
            {
                // Updates stop once the timer passes 2, so it freezes at 3, or more after a late
                // draw, which the reset check below waits for.
                if (GamePlay.paused || timers[slotIndex] > 2)
                    ;
                else
                {
                    // 獲取經過的時鐘
                    GamePlay.elapsedTimes[slotIndex] =
                            System.currentTimeMillis() / 1000 - startTimes[slotIndex];
                    // timers is elapsedTimes minus GamePlay.startTimes for this station. Both are
                    // whole seconds, because the clock is divided by 1000 before subtracting.
                    timers[slotIndex] = GamePlay.elapsedTimes[slotIndex]
                            - GamePlay.startTimes[slotIndex];
                }

                // 定時器圖標
                timeIcon.setPosition(GamePlay.mapBackground.posX,
                        GamePlay.mapBackground.posY + 110);
                // The icon and the bar are drawn even while paused; only their updates stop.
                timeIcon.paint(g);

                // 定時器條
                if (GamePlay.paused || GamePlay.levelDone)
                {
                }
                // 僅當表已加載足夠長的時間
                else
                {
                    // Resets the slot only when the bar has fully drained (-1), the timer is at
                    // least 3 and the open animation has reached at least baseFrame+5. The slot
                    // becomes pending, its sprite is released and its timer starts again from 0.
                    if (frameIndexes[slotIndex] == -1 && timers[slotIndex] >= 3
                            && GamePlay.mapSprites[slotIndex].currentFrame() >= baseFrame + 5)
                    {
                        // The next call draws the empty station because loaded is now false. In
                        // this resetting call the bar step below still runs with frameIndexes back
                        // at 31, so tickCounts leaves at 1 and the next run's steps fall on odd
                        // calls.
                        GamePlay.loaded[slotIndex] = false;
                        GamePlay.pending[slotIndex] = true;

                        frameIndexes[slotIndex] = 31;
                        tickCounts[slotIndex] = 0;
                        startTimes[slotIndex] = 0;
                        timers[slotIndex] = 0;

                        // draw calls methods on mapSprites[slotIndex] whenever loaded is true, so
                        // whatever sets loaded again must also supply a sprite.
                        if (GamePlay.mapSprites[slotIndex] != null)
                        {
                            GamePlay.mapSprites[slotIndex] = null;
                            System.gc();
                        }
                    }

                    // Thirty-two decrements on even tickCounts carry frameIndexes from 31 to -1.
                    // From tickCounts 0 the bar is complete after 64 unpaused calls, so the
                    // earliest reset comes on call 65.
                    if (frameIndexes[slotIndex] >= 0)
                    {
                        tickCounts[slotIndex]++;
                        if (tickCounts[slotIndex] % 2 == 0)
                        {
                            frameIndexes[slotIndex]--;
                        }
                    }
                }

                // 把它畫出來
                for (int frame = 32; frame > frameIndexes[slotIndex]; --frame)
                {
                    timeBar.setFrame(frame);
                    timeBar.setPosition(GamePlay.mapBackground.posX + 2,
                            GamePlay.mapBackground.posY + 111 + frame);
                    timeBar.paint(g);
                }
            }

            // picture hint
            if (GamePlay.solved[slotIndex] == true)
            {
                // A solved station shows hint frame 11 and clears hintVisible, so frame 13 below
                // is not drawn in the same call.
                hint.frameIndex = 11;
                hint.setPosition(GamePlay.mapBackground.posX,
                        GamePlay.mapBackground.posY + 80);
                hint.draw(g);

                hintVisible = false;
            }
            // hintVisible is public and is set outside this class; here it is only cleared.
            if (hintVisible)
            {
                hint.frameIndex = 13;
                hint.setPosition(GamePlay.mapBackground.posX,
                        GamePlay.mapBackground.posY + 80);
                hint.draw(g);
            }
        }
        else if (slotIndex == 4) // 4
        {
            // 加載
            if (GamePlay.loaded[slotIndex] == true)
            {
                // Slot 4 runs the same timer and bar as slot 3, shifted right, with the icon at
                // map +218,+110 and the bar at +220.
                if (GamePlay.paused || timers[slotIndex] > 2)
                    ;
                else
                {
                    // 獲取經過的時鐘
                    GamePlay.elapsedTimes[slotIndex] =
                            System.currentTimeMillis() / 1000 - startTimes[slotIndex];
                    timers[slotIndex] = GamePlay.elapsedTimes[slotIndex]
                            - GamePlay.startTimes[slotIndex];
                }

                // 定時器圖標
                timeIcon.setPosition(GamePlay.mapBackground.posX + 218,
                        GamePlay.mapBackground.posY + 110);
                timeIcon.paint(g);

                // 定時器條
                if (GamePlay.paused || GamePlay.levelDone)
                {
                }
                // 僅當表已加載足夠長的時間
                else
                {
                    // Slot 4 resets under the same three conditions as slot 3.
                    if (frameIndexes[slotIndex] == -1 && timers[slotIndex] >= 3
                            && GamePlay.mapSprites[slotIndex].currentFrame() >= baseFrame + 5)
                    {
                        GamePlay.loaded[slotIndex] = false;
                        GamePlay.pending[slotIndex] = true;

                        frameIndexes[slotIndex] = 31;
                        tickCounts[slotIndex] = 0;
                        startTimes[slotIndex] = 0;
                        timers[slotIndex] = 0;

                        if (GamePlay.mapSprites[slotIndex] != null)
                        {
                            GamePlay.mapSprites[slotIndex] = null;
                            System.gc();
                        }
                    }

                    if (frameIndexes[slotIndex] >= 0)
                    {
                        tickCounts[slotIndex]++;
                        if (tickCounts[slotIndex] % 2 == 0)
                        {
                            frameIndexes[slotIndex]--;
                        }
                    }
                }

                // 把它畫出來
                for (int frame = 32; frame > frameIndexes[slotIndex]; --frame)
                {
                    timeBar.setFrame(frame);
                    timeBar.setPosition(GamePlay.mapBackground.posX + 220,
                            GamePlay.mapBackground.posY + 111 + frame);
                    timeBar.paint(g);
                }
            }

            // 顯示飲料
            if (GamePlay.pending[slotIndex] == true)
            {
                // While pending, the drink sprite shows frame GamePlay.counts[4].
                OptionMenu.drinkSprite.setPosition(GamePlay.mapBackground.posX + 210,
                        GamePlay.mapBackground.posY + 170);
                OptionMenu.drinkSprite.frameIndex = GamePlay.counts[slotIndex];
                OptionMenu.drinkSprite.draw(g);
            }

            // picture hint
            if (GamePlay.solved[slotIndex] == true)
            {
                // Slot 4 has no hintVisible mark, only the solved mark at map +210,+80.
                hint.frameIndex = 11;
                hint.setPosition(GamePlay.mapBackground.posX + 210,
                        GamePlay.mapBackground.posY + 80);
                hint.draw(g);
            }
        }
        else if (slotIndex == 2) // 2
        {
            // 顯示升級蛋糕
            if (GamePlay.pending[slotIndex] == true)
            {
                // Here the stack has no negative-frame check and no ribbons. Row 1 of stationCakes
                // gives the cake sprite, its frame and the upcakeSprite frame, and the cake is
                // drawn first, at map +10,+250.
                OptionMenu.upcakeSprite.setPosition(GamePlay.mapBackground.posX + 10,
                        GamePlay.mapBackground.posY + 250);
                OptionMenu.foodCakeSprites[LevelTables.stationCakes[1][0]].setPosition(
                        OptionMenu.upcakeSprite.posX,
                        OptionMenu.upcakeSprite.posY + 10);
                OptionMenu.foodCakeSprites[LevelTables.stationCakes[1][0]].frameIndex =
                        LevelTables.stationCakes[1][1];
                OptionMenu.foodCakeSprites[LevelTables.stationCakes[1][0]].draw(g);
                OptionMenu.upcakeSprite.frameIndex = LevelTables.stationCakes[1][2];
                OptionMenu.upcakeSprite.draw(g);
            }

            // 加載
            if (GamePlay.loaded[slotIndex] == true)
            {
                // Slot 2's clock sits lower: the icon is at map +0,+220 and the bar rows start
                // from y +221.
                if (GamePlay.paused || timers[slotIndex] > 2)
                    ;
                else
                {
                    // 獲取經過的時鐘
                    GamePlay.elapsedTimes[slotIndex] =
                            System.currentTimeMillis() / 1000 - startTimes[slotIndex];
                    timers[slotIndex] = GamePlay.elapsedTimes[slotIndex]
                            - GamePlay.startTimes[slotIndex];
                }

                // 定時器圖標
                timeIcon.setPosition(GamePlay.mapBackground.posX,
                        GamePlay.mapBackground.posY + 220);
                timeIcon.paint(g);

                // 定時器條
                if (GamePlay.paused || GamePlay.levelDone)
                {
                }
                // 僅當表已加載足夠長的時間
                else
                {
                    if (frameIndexes[slotIndex] == -1 && timers[slotIndex] >= 3
                            && GamePlay.mapSprites[slotIndex].currentFrame() >= baseFrame + 5)
                    {
                        GamePlay.loaded[slotIndex] = false;
                        GamePlay.pending[slotIndex] = true;

                        frameIndexes[slotIndex] = 31;
                        tickCounts[slotIndex] = 0;
                        startTimes[slotIndex] = 0;
                        timers[slotIndex] = 0;

                        if (GamePlay.mapSprites[slotIndex] != null)
                        {
                            GamePlay.mapSprites[slotIndex] = null;
                            System.gc();
                        }
                    }

                    if (frameIndexes[slotIndex] >= 0)
                    {
                        tickCounts[slotIndex]++;
                        if (tickCounts[slotIndex] % 2 == 0)
                        {
                            frameIndexes[slotIndex]--;
                        }
                    }
                }

                // 把它畫出來
                for (int frame = 32; frame > frameIndexes[slotIndex]; --frame)
                {
                    timeBar.setFrame(frame);
                    timeBar.setPosition(GamePlay.mapBackground.posX + 2,
                            GamePlay.mapBackground.posY + 221 + frame);
                    timeBar.paint(g);
                }
            }

            // Here solved does not clear hintVisible, so when both hold, frame 11 and then frame 9
            // are painted at the same spot, with the later one on top.
            if (GamePlay.solved[slotIndex] == true)
            {
                hint.frameIndex = 11;
                hint.setPosition(GamePlay.mapBackground.posX,
                        GamePlay.mapBackground.posY + 190);
                hint.draw(g);
            }

            if (hintVisible)
            {
                hint.frameIndex = 9;
                hint.setPosition(GamePlay.mapBackground.posX,
                        GamePlay.mapBackground.posY + 190);
                hint.draw(g);
            }
        }
        else if (slotIndex == 1) // 1
        {
            // While pending, slot 1 shows only the cake from row 0 of stationCakes, at map
            // +95,+300, without upcakeSprite.
            if (GamePlay.pending[slotIndex] == true)
            {
                OptionMenu.foodCakeSprites[LevelTables.stationCakes[0][0]].setPosition(
                        GamePlay.mapBackground.posX + 95,
                        GamePlay.mapBackground.posY + 300);
                OptionMenu.foodCakeSprites[LevelTables.stationCakes[0][0]].frameIndex =
                        LevelTables.stationCakes[0][1];
                OptionMenu.foodCakeSprites[LevelTables.stationCakes[0][0]].draw(g);
            }

            // 加載
            if (GamePlay.loaded[slotIndex] == true)
            {
                // Slot 1 uses the same timer logic, with the icon at map +80,+230 and the bar at
                // +82, rows from y +231.
                if (GamePlay.paused || timers[slotIndex] > 2)
                    ;
                else
                {
                    // 獲取經過的時鐘
                    GamePlay.elapsedTimes[slotIndex] =
                            System.currentTimeMillis() / 1000 - startTimes[slotIndex];
                    timers[slotIndex] = GamePlay.elapsedTimes[slotIndex]
                            - GamePlay.startTimes[slotIndex];
                }

                // 定時器圖標
                timeIcon.setPosition(GamePlay.mapBackground.posX + 80,
                        GamePlay.mapBackground.posY + 230);
                timeIcon.paint(g);

                // 定時器條
                if (GamePlay.paused || GamePlay.levelDone)
                {
                }
                // 僅當表已加載足夠長的時間
                else
                {
                    if (frameIndexes[slotIndex] == -1 && timers[slotIndex] >= 3
                            && GamePlay.mapSprites[slotIndex].currentFrame() >= baseFrame + 5)
                    {
                        GamePlay.loaded[slotIndex] = false;
                        GamePlay.pending[slotIndex] = true;

                        frameIndexes[slotIndex] = 31;
                        tickCounts[slotIndex] = 0;
                        startTimes[slotIndex] = 0;
                        timers[slotIndex] = 0;

                        if (GamePlay.mapSprites[slotIndex] != null)
                        {
                            GamePlay.mapSprites[slotIndex] = null;
                            System.gc();
                        }
                    }

                    if (frameIndexes[slotIndex] >= 0)
                    {
                        tickCounts[slotIndex]++;
                        if (tickCounts[slotIndex] % 2 == 0)
                        {
                            frameIndexes[slotIndex]--;
                        }
                    }
                }

                // 把它畫出來
                for (int frame = 32; frame > frameIndexes[slotIndex]; --frame)
                {
                    timeBar.setFrame(frame);
                    timeBar.setPosition(GamePlay.mapBackground.posX + 82,
                            GamePlay.mapBackground.posY + 231 + frame);
                    timeBar.paint(g);
                }
            }

            // As in slot 2, hintVisible survives solved, so frame 10 can be drawn over frame 11.
            if (GamePlay.solved[slotIndex] == true)
            {
                hint.setPosition(GamePlay.mapBackground.posX + 90,
                        GamePlay.mapBackground.posY + 190);
                hint.frameIndex = 11;
                hint.draw(g);
            }
            if (hintVisible)
            {
                hint.frameIndex = 10;
                hint.setPosition(GamePlay.mapBackground.posX + 90,
                        GamePlay.mapBackground.posY + 190);
                hint.draw(g);
            }
        }
        else if (slotIndex == 0) // 0
        {
            // While pending, tasteSprite shows frame GamePlay.counts[0] at map +200,+260.
            if (GamePlay.pending[slotIndex] == true)
            {
                OptionMenu.tasteSprite.setPosition(GamePlay.mapBackground.posX + 200,
                        GamePlay.mapBackground.posY + 260);
                OptionMenu.tasteSprite.frameIndex = GamePlay.counts[0];
                OptionMenu.tasteSprite.draw(g);
            }

            // 加載
            if (GamePlay.loaded[slotIndex] == true)
            {
                // The icon is at map +218,+200 and the bar at +220, rows from y +201.
                if (GamePlay.paused || timers[slotIndex] > 2)
                    ;
                else
                {
                    // 獲取經過的時鐘
                    GamePlay.elapsedTimes[slotIndex] =
                            System.currentTimeMillis() / 1000 - startTimes[slotIndex];
                    timers[slotIndex] = GamePlay.elapsedTimes[slotIndex]
                            - GamePlay.startTimes[slotIndex];
                }

                // 定時器圖標
                timeIcon.setPosition(GamePlay.mapBackground.posX + 218,
                        GamePlay.mapBackground.posY + 200);
                timeIcon.paint(g);

                // 定時器條
                if (GamePlay.paused || GamePlay.levelDone)
                {
                }
                // 僅當表已加載足夠長的時間
                else
                {
                    if (frameIndexes[slotIndex] == -1 && timers[slotIndex] >= 3
                            && GamePlay.mapSprites[slotIndex].currentFrame() >= baseFrame + 5)
                    {
                        GamePlay.loaded[slotIndex] = false;
                        GamePlay.pending[slotIndex] = true;

                        frameIndexes[slotIndex] = 31;
                        tickCounts[slotIndex] = 0;
                        startTimes[slotIndex] = 0;
                        timers[slotIndex] = 0;

                        if (GamePlay.mapSprites[slotIndex] != null)
                        {
                            GamePlay.mapSprites[slotIndex] = null;
                            System.gc();
                        }
                    }

                    if (frameIndexes[slotIndex] >= 0)
                    {
                        tickCounts[slotIndex]++;
                        if (tickCounts[slotIndex] % 2 == 0)
                        {
                            frameIndexes[slotIndex]--;
                        }
                    }
                }

                // 把它畫出來
                for (int frame = 32; frame > frameIndexes[slotIndex]; --frame)
                {
                    timeBar.setFrame(frame);
                    timeBar.setPosition(GamePlay.mapBackground.posX + 220,
                            GamePlay.mapBackground.posY + 201 + frame);
                    timeBar.paint(g);
                }
            }

            // picture delivered
            if (GamePlay.solved[slotIndex] == true)
            {
                // Slot 0 has no hintVisible mark.
                hint.frameIndex = 11;
                hint.setPosition(GamePlay.mapBackground.posX + 210,
                        GamePlay.mapBackground.posY + 190);
                hint.draw(g);
            }
        }
    }

    /**
     * Draws nothing unless both frames are at least 0, or current is negative and target is 0.
     * Below the target, the animation waits until tickCounter exceeds spawnDelay*20 (e.g. delay 2
     * waits 40 calls), then advances every second call and holds at baseFrame+5.
     */
    public final void drawTimer(
            Graphics g,
            int currentFrame,
            int targetFrame,
            int spawnDelay)
    {
        // A negative currentFrame or targetFrame skips both checks below.
        if (currentFrame < 0 || targetFrame < 0)
            ;
        else
        {
            // 繪製計時器
            if (targetFrame > currentFrame)
            {
                // Below the target, the slot is drawn before it steps, so a frame change shows on
                // the next call.
                slot.setPosition(GamePlay.mapBackground.posX,
                        GamePlay.mapBackground.posY);
                slot.draw(g);

                // Frames at or past baseFrame + 5 are pulled back to it, so the animation holds
                // there until a call arrives with currentFrame equal to targetFrame.
                if (slot.currentFrame() < baseFrame + 5)
                {
                    // tickCounter is never reset, so the wait counts calls since construction.
                    // After 100 calls, a delay of 2 (over 40) is already met and stepping starts
                    // at once.
                    if (tickCounter > spawnDelay * 20)
                    {
                        if (tickCounter % 2 == 0)
                        {
                            // Stepping only on even tickCounter gives one frame every second call.
                            slot.nextFrame();
                        }
                    }
                }
                else if (slot.currentFrame() >= baseFrame + 5)
                {
                    slot.frameIndex = baseFrame + 5;
                }
            }
            // Equal frames move slot straight to targetFrame. With both frames non-negative and
            // the target below current, neither branch runs and nothing is drawn.
            if (targetFrame == currentFrame)
            {
                slot.frameIndex = targetFrame;
                slot.setPosition(GamePlay.mapBackground.posX,
                        GamePlay.mapBackground.posY);
                slot.draw(g);
            }
        }

        // The slot jumps to frame 0 regardless of where its animation stood.
        if (currentFrame < 0 && targetFrame == 0)
        {
            slot.frameIndex = targetFrame;
            slot.setPosition(GamePlay.mapBackground.posX,
                    GamePlay.mapBackground.posY);
            slot.draw(g);
        }

        // A counter shared by every call and never reset here.
        tickCounter++;
    }

    /**
     * draw sets this sprite's frame to baseFrame for empty stations and drawTimer moves it, so
     * both paths share its frame state.
     */
    public Sprite2 slot;
    private int slotIndex = 0;
    /**
     * baseFrame + 5 is where drawTimer holds and the lowest frame a reset accepts. Reaching
     * baseFrame + 6 in draw swaps in the level's workLoopFrames entry.
     */
    private int baseFrame = 0;
    private Sprite timeBar, timeIcon;
    public static Sprite2 hint;

    private short frameIndexes[];
    private short tickCounts[];
    private long timers[];
    private long startTimes[];

    /**
     * Only drawTimer raises this; draw paces itself with tickCounts.
     */
    private int tickCounter;
    public boolean hintVisible;
}
