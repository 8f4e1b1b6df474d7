/*
 * Moves a character body sprite from an anchor point to a target picked from GamePlay.stage, poses
 * it on arrival and draws what it carries. refreshTarget sets anchor and target and picks a
 * walking pose through chooseBodyState. Each unpaused updateAndDraw then steps posX/posY by speed
 * until the target is reached or passed, where chooseStateFromStage snaps to it, sets the arrival
 * pose and sets stateReady. After that, updateAndDraw picks the body asset from which of
 * defaultSlotsA and defaultSlotsB are filled, and drawBody layers their items at the pose offsets.
 * loadSprites must run before the others, as it sets the start point and loads both sprites.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteCharacter {

    public MainCanvas canvas;
    /**
     * Distance in pixels covered per unpaused updateAndDraw call along the straight
     * anchor-to-target line, as read by stepToward.
     */
    private int speed = 8;
    /**
     * Selects the "r" variant of the body asset in loadBodySprite and loadBodyAction; poses for
     * moves toward larger x set it true.
     */
    private boolean mirrored;
    /**
     * offsetX/offsetY place defaultSlotsA contents and effect mode 0; altOffsetX/altOffsetY place
     * defaultSlotsB contents and mode 1. Each pose preset sets all four.
     */
    private int offsetX;
    private int offsetY;
    private int altOffsetX;
    private int altOffsetY;
    /**
     * Loaded only by loadSprites and drawn only by drawBody, when both slots are filled and
     * animating is set.
     */
    private Sprite2 effectSprite;
    public Sprite2 sprite;
    /**
     * Current drawn position, held as doubles so fractional steps add up; updateAndDraw truncates
     * it to int when placing the sprite.
     */
    public double posX;
    public double posY;
    /**
     * Destination of the current move; refreshTarget sets it from GamePlay.stage and
     * chooseStateFromStage copies it into posX/posY on arrival.
     */
    public double targetX;
    public double targetY;
    /**
     * Start point of the current move. Its sign relative to the target decides the step direction,
     * the arrival test and the walking pose.
     */
    public double anchorX;
    public double anchorY;
    /**
     * Set once the character has arrived and its arrival pose is chosen; chooseBodyState clears it
     * at the start of each move. While it is set, updateAndDraw re-picks bodyIndex on every call.
     */
    public boolean stateReady;
    /**
     * Number appended to "body" to name the body asset; updateAndDraw sets it to 0 through 3 from
     * the slot tables.
     */
    public int bodyIndex;
    /**
     * With mode and frameCounter, drives the effect sprite in drawBody: mode 0 or 1 picks which
     * slot offset it sits at, and it advances on even counts.
     */
    public boolean animating;
    public short mode;
    public short frameCounter;

    public SpriteCharacter(MainCanvas owner, Graphics graphics) {
        canvas = owner;
        resetFields();
    }

    /**
     * Clears every motion and animation field to zero or false; sprites, offsets and mirrored are
     * left as they are.
     */
    private void resetFields() {
        posX = 0.0D;
        posY = 0.0D;
        targetX = 0.0D;
        targetY = 0.0D;
        anchorX = 0.0D;
        anchorY = 0.0D;
        stateReady = false;
        bodyIndex = 0;
        animating = false;
        mode = 0;
        frameCounter = 0;
    }

    /**
     * Loads the default body and the effect sprite and centres the body with a +15, +30 shift; for
     * example, a 240x320 canvas and a 40x60 sprite give an anchor of (115, 160). Target and
     * position are set equal to the anchor, so updateAndDraw moves nothing until refreshTarget
     * sets a new target.
     */
    public final void loadSprites() {
        sprite = Sprite2.load("body0", "/file/newsprite/");
        sprite.frameIndex = 29;
        sprite.setPosition((canvas.getWidth() - sprite.width) / 2 + 15, (canvas.getHeight() - sprite.height) / 2 + 30);
        anchorX = (short) ((canvas.getWidth() - sprite.width) / 2 + 15);
        anchorY = (short) ((canvas.getHeight() - sprite.height) / 2 + 30);
        effectSprite = Sprite2.load("choose", "/file/newsprite/");
        targetX = anchorX;
        targetY = anchorY;
        posX = anchorX;
        posY = anchorY;
    }

    /**
     * After this, sprite must be loaded again before the next updateAndDraw or drawBody;
     * loadBodyAction reloads it only while stateReady is set.
     */
    public final void releaseSprite() {
        if (sprite != null) {
            sprite = null;
            System.gc();
        }
    }

    /**
     * Advances one movement step unless paused, re-picks the body asset once arrived, then draws
     * the body at the truncated position.
     */
    public final void updateAndDraw(Graphics graphics) {
        if (!GamePlay.paused) {
            // A move with any horizontal part is tracked and ended by x alone. For example, anchor
            // (115, 160) to target (60, 80) ends when posX drops to 60 or below, and y is snapped
            // to 80 at the same time.
            if (anchorX != targetX) {
                if (anchorX - targetX > 0.0D) {
                    // Reaching or passing the target snaps to it. Because pos then stays equal to
                    // target, this branch runs on every later call, and chooseStateFromStage only
                    // resets the frame once stateReady is set.
                    if (posX <= targetX) {
                        chooseStateFromStage();
                    } else {
                        // A step may overshoot the target; the test on the next call catches that
                        // and snaps back.
                        stepToward(speed, targetX, targetY, anchorX, anchorY);
                        sprite.nextFrame();
                    }
                } else if (anchorX - targetX < 0.0D) {
                    if (posX >= targetX) {
                        chooseStateFromStage();
                    } else {
                        stepToward(speed, targetX, targetY, anchorX, anchorY);
                        sprite.nextFrame();
                    }
                }
            }
            // Purely vertical moves use y in the same way. When anchor equals target on both axes,
            // neither block runs, so nothing moves and stateReady keeps its value.
            if (anchorX == targetX) {
                if (anchorY - targetY > 0.0D) {
                    if (posY <= targetY) {
                        chooseStateFromStage();
                    } else {
                        stepToward(speed, targetX, targetY, anchorX, anchorY);
                        sprite.nextFrame();
                    }
                } else if (anchorY - targetY < 0.0D) {
                    if (posY >= targetY) {
                        chooseStateFromStage();
                    } else {
                        stepToward(speed, targetX, targetY, anchorX, anchorY);
                        sprite.nextFrame();
                    }
                }
            }
        }
        // Exactly one branch matches, as each [0][0] is zero or not: defaultSlotsA only gives body 2,
        // defaultSlotsB only body 1, both body 3, neither body 0.
        if (stateReady) {
            if (LevelTables.defaultSlotsA[0][0] != 0 && LevelTables.defaultSlotsB[0][0] == 0) {
                // A changed body drops the sprite so that loadBodyAction, which loads only when
                // sprite is null, reads the new asset; an unchanged body keeps the loaded sprite.
                if (bodyIndex != 2 && sprite != null) {
                    sprite = null;
                    System.gc();
                }
                bodyIndex = 2;
                loadBodyAction();
            } else if (LevelTables.defaultSlotsA[0][0] == 0 && LevelTables.defaultSlotsB[0][0] != 0) {
                if (bodyIndex != 1 && sprite != null) {
                    sprite = null;
                    System.gc();
                }
                bodyIndex = 1;
                loadBodyAction();
            } else if (LevelTables.defaultSlotsA[0][0] != 0 && LevelTables.defaultSlotsB[0][0] != 0) {
                if (bodyIndex != 3 && sprite != null) {
                    sprite = null;
                    System.gc();
                }
                bodyIndex = 3;
                loadBodyAction();
            } else if (LevelTables.defaultSlotsA[0][0] == 0 && LevelTables.defaultSlotsB[0][0] == 0) {
                if (bodyIndex != 0 && sprite != null) {
                    sprite = null;
                    System.gc();
                }
                bodyIndex = 0;
                loadBodyAction();
            }
        }
        // sprite is non-null here whenever stateReady is set, since a body change has just
        // reloaded it through loadBodyAction.
        sprite.setPosition((int) posX, (int) posY);
        sprite.draw(graphics);
    }

    /**
     * Draws the contents of the filled slots at the body's sprite position plus the pose offsets.
     * Because it reads sprite.posX/posY, the items follow wherever updateAndDraw last placed the
     * body. If neither slot's [0][0] is nonzero, it draws nothing and leaves GamePlay.moved alone;
     * otherwise it clears that flag.
     */
    public final void drawBody(Graphics graphics) {
        if (LevelTables.defaultSlotsA[0][0] != 0 && LevelTables.defaultSlotsB[0][0] == 0) {
            GamePlay.moved = false;
            // Per slot, a non-negative [1][0] means a drink drawn with that frame, and it wins
            // over the cake layers. Otherwise the length of the run of non-negative entries in row
            // [2], counted from index 0, picks one of four layer sets (4, 3, 2 or 1). Any other
            // pattern draws nothing.
            if (LevelTables.defaultSlotsA[1][0] >= 0) {
                OptionMenu.drinkSprite.setPosition(sprite.posX + offsetX, sprite.posY + offsetY);
                OptionMenu.drinkSprite.frameIndex = LevelTables.defaultSlotsA[1][0];
                OptionMenu.drinkSprite.draw(graphics);
            } else if (LevelTables.defaultSlotsA[2][3] >= 0 && LevelTables.defaultSlotsA[2][2] >= 0 && LevelTables.defaultSlotsA[2][1] >= 0 && LevelTables.defaultSlotsA[2][0] >= 0) {
                // upcakeSprite is placed first because the ribbon and cake take their positions
                // from it: the ribbon sits at +30 and the cake at +10.
                OptionMenu.upcakeSprite.setPosition(sprite.posX + offsetX, sprite.posY + offsetY);
                OptionMenu.ribbonDnSprite.setPosition(OptionMenu.upcakeSprite.posX, OptionMenu.upcakeSprite.posY + 30);
                // The ribbon is drawn twice at the same spot: frame 3 under the cake, then frame
                // [2][3] over the upcake.
                OptionMenu.ribbonDnSprite.frameIndex = 3;
                OptionMenu.ribbonDnSprite.draw(graphics);
                // [2][0] picks the foodCakeSprites entry and must be a valid index into it; [2][1]
                // is that sprite's frame.
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsA[2][0]].setPosition(OptionMenu.upcakeSprite.posX, OptionMenu.upcakeSprite.posY + 10);
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsA[2][0]].frameIndex = LevelTables.defaultSlotsA[2][1];
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsA[2][0]].draw(graphics);
                OptionMenu.upcakeSprite.frameIndex = LevelTables.defaultSlotsA[2][2];
                OptionMenu.upcakeSprite.draw(graphics);
                OptionMenu.ribbonDnSprite.setPosition(OptionMenu.upcakeSprite.posX, OptionMenu.upcakeSprite.posY + 30);
                OptionMenu.ribbonDnSprite.frameIndex = LevelTables.defaultSlotsA[2][3];
                OptionMenu.ribbonDnSprite.draw(graphics);
            } else if (LevelTables.defaultSlotsA[2][3] < 0 && LevelTables.defaultSlotsA[2][2] >= 0 && LevelTables.defaultSlotsA[2][1] >= 0 && LevelTables.defaultSlotsA[2][0] >= 0) {
                // Three layers: the full set without either ribbon draw.
                OptionMenu.upcakeSprite.setPosition(sprite.posX + offsetX, sprite.posY + offsetY);
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsA[2][0]].setPosition(OptionMenu.upcakeSprite.posX, OptionMenu.upcakeSprite.posY + 10);
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsA[2][0]].frameIndex = LevelTables.defaultSlotsA[2][1];
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsA[2][0]].draw(graphics);
                OptionMenu.upcakeSprite.frameIndex = LevelTables.defaultSlotsA[2][2];
                OptionMenu.upcakeSprite.draw(graphics);
            } else if (LevelTables.defaultSlotsA[2][3] < 0 && LevelTables.defaultSlotsA[2][2] < 0 && LevelTables.defaultSlotsA[2][1] >= 0 && LevelTables.defaultSlotsA[2][0] >= 0) {
                // Two layers: the cake alone, placed directly at the slot offset.
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsA[2][0]].setPosition(sprite.posX + offsetX, sprite.posY + offsetY);
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsA[2][0]].frameIndex = LevelTables.defaultSlotsA[2][1];
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsA[2][0]].draw(graphics);
            } else if (LevelTables.defaultSlotsA[2][3] < 0 && LevelTables.defaultSlotsA[2][2] < 0 && LevelTables.defaultSlotsA[2][1] < 0 && LevelTables.defaultSlotsA[2][0] >= 0) {
                // One layer: here [2][0] becomes the frame of tasteSprite instead of an array
                // index.
                OptionMenu.tasteSprite.setPosition(sprite.posX + offsetX, sprite.posY + offsetY);
                OptionMenu.tasteSprite.frameIndex = LevelTables.defaultSlotsA[2][0];
                OptionMenu.tasteSprite.draw(graphics);
            }
        } else if (LevelTables.defaultSlotsA[0][0] == 0 && LevelTables.defaultSlotsB[0][0] != 0) {
            // Same drink and layer rules as defaultSlotsA, placed at the alternate offsets.
            GamePlay.moved = false;
            if (LevelTables.defaultSlotsB[1][0] >= 0) {
                OptionMenu.drinkSprite.setPosition(sprite.posX + altOffsetX, sprite.posY + altOffsetY);
                OptionMenu.drinkSprite.frameIndex = LevelTables.defaultSlotsB[1][0];
                OptionMenu.drinkSprite.draw(graphics);
            } else if (LevelTables.defaultSlotsB[2][3] >= 0 && LevelTables.defaultSlotsB[2][2] >= 0 && LevelTables.defaultSlotsB[2][1] >= 0 && LevelTables.defaultSlotsB[2][0] >= 0) {
                OptionMenu.upcakeSprite.setPosition(sprite.posX + altOffsetX, sprite.posY + altOffsetY);
                OptionMenu.ribbonDnSprite.setPosition(OptionMenu.upcakeSprite.posX, OptionMenu.upcakeSprite.posY + 30);
                OptionMenu.ribbonDnSprite.frameIndex = 3;
                OptionMenu.ribbonDnSprite.draw(graphics);
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsB[2][0]].setPosition(OptionMenu.upcakeSprite.posX, OptionMenu.upcakeSprite.posY + 10);
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsB[2][0]].frameIndex = LevelTables.defaultSlotsB[2][1];
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsB[2][0]].draw(graphics);
                OptionMenu.upcakeSprite.frameIndex = LevelTables.defaultSlotsB[2][2];
                OptionMenu.upcakeSprite.draw(graphics);
                OptionMenu.ribbonDnSprite.setPosition(OptionMenu.upcakeSprite.posX, OptionMenu.upcakeSprite.posY + 30);
                OptionMenu.ribbonDnSprite.frameIndex = LevelTables.defaultSlotsB[2][3];
                OptionMenu.ribbonDnSprite.draw(graphics);
            } else if (LevelTables.defaultSlotsB[2][3] < 0 && LevelTables.defaultSlotsB[2][2] >= 0 && LevelTables.defaultSlotsB[2][1] >= 0 && LevelTables.defaultSlotsB[2][0] >= 0) {
                OptionMenu.upcakeSprite.setPosition(sprite.posX + altOffsetX, sprite.posY + altOffsetY);
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsB[2][0]].setPosition(OptionMenu.upcakeSprite.posX, OptionMenu.upcakeSprite.posY + 10);
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsB[2][0]].frameIndex = LevelTables.defaultSlotsB[2][1];
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsB[2][0]].draw(graphics);
                OptionMenu.upcakeSprite.frameIndex = LevelTables.defaultSlotsB[2][2];
                OptionMenu.upcakeSprite.draw(graphics);
            } else if (LevelTables.defaultSlotsB[2][3] < 0 && LevelTables.defaultSlotsB[2][2] < 0 && LevelTables.defaultSlotsB[2][1] >= 0 && LevelTables.defaultSlotsB[2][0] >= 0) {
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsB[2][0]].setPosition(sprite.posX + altOffsetX, sprite.posY + altOffsetY);
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsB[2][0]].frameIndex = LevelTables.defaultSlotsB[2][1];
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsB[2][0]].draw(graphics);
            } else if (LevelTables.defaultSlotsB[2][3] < 0 && LevelTables.defaultSlotsB[2][2] < 0 && LevelTables.defaultSlotsB[2][1] < 0 && LevelTables.defaultSlotsB[2][0] >= 0) {
                OptionMenu.tasteSprite.setPosition(sprite.posX + altOffsetX, sprite.posY + altOffsetY);
                OptionMenu.tasteSprite.frameIndex = LevelTables.defaultSlotsB[2][0];
                OptionMenu.tasteSprite.draw(graphics);
            }
        } else if (LevelTables.defaultSlotsA[0][0] != 0 && LevelTables.defaultSlotsB[0][0] != 0) {
            // Both slots filled: defaultSlotsA is drawn first, so defaultSlotsB's contents cover it where they
            // overlap. Only this case draws the effect sprite.
            GamePlay.moved = false;
            if (LevelTables.defaultSlotsA[1][0] >= 0) {
                OptionMenu.drinkSprite.setPosition(sprite.posX + offsetX, sprite.posY + offsetY);
                OptionMenu.drinkSprite.frameIndex = LevelTables.defaultSlotsA[1][0];
                OptionMenu.drinkSprite.draw(graphics);
            } else if (LevelTables.defaultSlotsA[2][3] >= 0 && LevelTables.defaultSlotsA[2][2] >= 0 && LevelTables.defaultSlotsA[2][1] >= 0 && LevelTables.defaultSlotsA[2][0] >= 0) {
                OptionMenu.upcakeSprite.setPosition(sprite.posX + offsetX, sprite.posY + offsetY);
                OptionMenu.ribbonDnSprite.setPosition(OptionMenu.upcakeSprite.posX, OptionMenu.upcakeSprite.posY + 30);
                OptionMenu.ribbonDnSprite.frameIndex = 3;
                OptionMenu.ribbonDnSprite.draw(graphics);
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsA[2][0]].setPosition(OptionMenu.upcakeSprite.posX, OptionMenu.upcakeSprite.posY + 10);
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsA[2][0]].frameIndex = LevelTables.defaultSlotsA[2][1];
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsA[2][0]].draw(graphics);
                OptionMenu.upcakeSprite.frameIndex = LevelTables.defaultSlotsA[2][2];
                OptionMenu.upcakeSprite.draw(graphics);
                OptionMenu.ribbonDnSprite.setPosition(OptionMenu.upcakeSprite.posX, OptionMenu.upcakeSprite.posY + 30);
                OptionMenu.ribbonDnSprite.frameIndex = LevelTables.defaultSlotsA[2][3];
                OptionMenu.ribbonDnSprite.draw(graphics);
            } else if (LevelTables.defaultSlotsA[2][3] < 0 && LevelTables.defaultSlotsA[2][2] >= 0 && LevelTables.defaultSlotsA[2][1] >= 0 && LevelTables.defaultSlotsA[2][0] >= 0) {
                OptionMenu.upcakeSprite.setPosition(sprite.posX + offsetX, sprite.posY + offsetY);
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsA[2][0]].setPosition(OptionMenu.upcakeSprite.posX, OptionMenu.upcakeSprite.posY + 10);
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsA[2][0]].frameIndex = LevelTables.defaultSlotsA[2][1];
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsA[2][0]].draw(graphics);
                OptionMenu.upcakeSprite.frameIndex = LevelTables.defaultSlotsA[2][2];
                OptionMenu.upcakeSprite.draw(graphics);
            } else if (LevelTables.defaultSlotsA[2][3] < 0 && LevelTables.defaultSlotsA[2][2] < 0 && LevelTables.defaultSlotsA[2][1] >= 0 && LevelTables.defaultSlotsA[2][0] >= 0) {
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsA[2][0]].setPosition(sprite.posX + offsetX, sprite.posY + offsetY);
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsA[2][0]].frameIndex = LevelTables.defaultSlotsA[2][1];
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsA[2][0]].draw(graphics);
            } else if (LevelTables.defaultSlotsA[2][3] < 0 && LevelTables.defaultSlotsA[2][2] < 0 && LevelTables.defaultSlotsA[2][1] < 0 && LevelTables.defaultSlotsA[2][0] >= 0) {
                OptionMenu.tasteSprite.setPosition(sprite.posX + offsetX, sprite.posY + offsetY);
                OptionMenu.tasteSprite.frameIndex = LevelTables.defaultSlotsA[2][0];
                OptionMenu.tasteSprite.draw(graphics);
            }
            if (LevelTables.defaultSlotsB[1][0] >= 0) {
                OptionMenu.drinkSprite.setPosition(sprite.posX + altOffsetX, sprite.posY + altOffsetY);
                OptionMenu.drinkSprite.frameIndex = LevelTables.defaultSlotsB[1][0];
                OptionMenu.drinkSprite.draw(graphics);
            } else if (LevelTables.defaultSlotsB[2][3] >= 0 && LevelTables.defaultSlotsB[2][2] >= 0 && LevelTables.defaultSlotsB[2][1] >= 0 && LevelTables.defaultSlotsB[2][0] >= 0) {
                OptionMenu.upcakeSprite.setPosition(sprite.posX + altOffsetX, sprite.posY + altOffsetY);
                OptionMenu.ribbonDnSprite.setPosition(OptionMenu.upcakeSprite.posX, OptionMenu.upcakeSprite.posY + 30);
                OptionMenu.ribbonDnSprite.frameIndex = 3;
                OptionMenu.ribbonDnSprite.draw(graphics);
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsB[2][0]].setPosition(OptionMenu.upcakeSprite.posX, OptionMenu.upcakeSprite.posY + 10);
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsB[2][0]].frameIndex = LevelTables.defaultSlotsB[2][1];
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsB[2][0]].draw(graphics);
                OptionMenu.upcakeSprite.frameIndex = LevelTables.defaultSlotsB[2][2];
                OptionMenu.upcakeSprite.draw(graphics);
                OptionMenu.ribbonDnSprite.setPosition(OptionMenu.upcakeSprite.posX, OptionMenu.upcakeSprite.posY + 30);
                OptionMenu.ribbonDnSprite.frameIndex = LevelTables.defaultSlotsB[2][3];
                OptionMenu.ribbonDnSprite.draw(graphics);
            } else if (LevelTables.defaultSlotsB[2][3] < 0 && LevelTables.defaultSlotsB[2][2] >= 0 && LevelTables.defaultSlotsB[2][1] >= 0 && LevelTables.defaultSlotsB[2][0] >= 0) {
                OptionMenu.upcakeSprite.setPosition(sprite.posX + altOffsetX, sprite.posY + altOffsetY);
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsB[2][0]].setPosition(OptionMenu.upcakeSprite.posX, OptionMenu.upcakeSprite.posY + 10);
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsB[2][0]].frameIndex = LevelTables.defaultSlotsB[2][1];
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsB[2][0]].draw(graphics);
                OptionMenu.upcakeSprite.frameIndex = LevelTables.defaultSlotsB[2][2];
                OptionMenu.upcakeSprite.draw(graphics);
            } else if (LevelTables.defaultSlotsB[2][3] < 0 && LevelTables.defaultSlotsB[2][2] < 0 && LevelTables.defaultSlotsB[2][1] >= 0 && LevelTables.defaultSlotsB[2][0] >= 0) {
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsB[2][0]].setPosition(sprite.posX + altOffsetX, sprite.posY + altOffsetY);
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsB[2][0]].frameIndex = LevelTables.defaultSlotsB[2][1];
                OptionMenu.foodCakeSprites[LevelTables.defaultSlotsB[2][0]].draw(graphics);
            } else if (LevelTables.defaultSlotsB[2][3] < 0 && LevelTables.defaultSlotsB[2][2] < 0 && LevelTables.defaultSlotsB[2][1] < 0 && LevelTables.defaultSlotsB[2][0] >= 0) {
                OptionMenu.tasteSprite.setPosition(sprite.posX + altOffsetX, sprite.posY + altOffsetY);
                OptionMenu.tasteSprite.frameIndex = LevelTables.defaultSlotsB[2][0];
                OptionMenu.tasteSprite.draw(graphics);
            }
            // The effect advances on even frameCounter values, so one frame per two unpaused
            // draws. Paused draws still show it but neither advance nor count. Any mode other than
            // 0 or 1 leaves it at its previous position.
            if (animating) {
                if (mode == 0) {
                    effectSprite.setPosition(sprite.posX + offsetX, sprite.posY + offsetY);
                } else if (mode == 1) {
                    effectSprite.setPosition(sprite.posX + altOffsetX, sprite.posY + altOffsetY);
                }
                if (frameCounter % 2 == 0 && !GamePlay.paused) {
                    effectSprite.nextFrame();
                }
                effectSprite.draw(graphics);
                if (!GamePlay.paused) {
                    frameCounter++;
                }
            }
        }
    }

    // Moves the current position back along the anchor-to-target direction by one speed step.
    private void stepToward(double dx, double targetX, double targetY, double anchorX, double anchorY) {
        // For anchor (115, 160) and target (60, 80), the length is sqrt(55*55 + 80*80) ≈ 97.08, so
        // each step moves pos by about (-4.53, -6.59), which is 8 pixels toward the target.
        // Callers run this only when anchor and target differ on the axis they test, so the length
        // is never zero.
        double length = Math.sqrt((anchorX - targetX) * (anchorX - targetX) + (anchorY - targetY) * (anchorY - targetY));
        dx = (anchorX - targetX) / length * speed;
        double dy = (anchorY - targetY) / length * speed;
        posX -= dx;
        posY -= dy;
    }

    /**
     * Starts a new move. It clears stateReady and, from the sign of anchor minus target on each
     * axis, picks one of eight walking poses. Each pose reloads the body asset with its facing and
     * sets a frame order and the four item offsets. Moves toward larger x use the mirrored asset.
     * With anchor equal to target, nothing is reloaded. Every path ends on frame 5.
     */
    private void chooseBodyState() {
        stateReady = false;
        if (anchorX > targetX && anchorY == targetY) {
            mirrored = false;
            // loadBodySprite always builds a new sprite, so the frame order has to be set after
            // it, on that new sprite.
            loadBodySprite();
            sprite.setFrameOrder(LevelTables.slotIdsThree);
            offsetX = 2;
            offsetY = 36;
            altOffsetX = -18;
            altOffsetY = 24;
        } else if (anchorX < targetX && anchorY == targetY) {
            mirrored = true;
            loadBodySprite();
            sprite.setFrameOrder(LevelTables.slotIdsTwo);
            offsetX = 27;
            offsetY = 24;
            altOffsetX = 12;
            altOffsetY = 36;
        } else if (anchorX == targetX && anchorY > targetY) {
            mirrored = false;
            loadBodySprite();
            sprite.setFrameOrder(LevelTables.slotIdsFive);
            offsetX = -22;
            offsetY = 22;
            altOffsetX = 30;
            altOffsetY = 22;
        } else if (anchorX == targetX && anchorY < targetY) {
            mirrored = false;
            loadBodySprite();
            sprite.setFrameOrder(LevelTables.slotIdsOne);
            offsetX = 29;
            offsetY = 32;
            altOffsetX = -20;
            altOffsetY = 32;
        } else if (anchorX > targetX && anchorY > targetY) {
            mirrored = false;
            loadBodySprite();
            sprite.setFrameOrder(LevelTables.slotIdsFour);
            offsetX = -20;
            offsetY = 30;
            altOffsetX = 28;
            altOffsetY = 11;
        } else if (anchorX < targetX && anchorY > targetY) {
            mirrored = true;
            loadBodySprite();
            sprite.setFrameOrder(LevelTables.slotIdsThree);
            offsetX = -16;
            offsetY = 10;
            altOffsetX = 30;
            altOffsetY = 30;
        } else if (anchorX > targetX && anchorY < targetY) {
            mirrored = false;
            loadBodySprite();
            sprite.setFrameOrder(LevelTables.slotIdsTwo);
            offsetX = 15;
            offsetY = 37;
            altOffsetX = -18;
            altOffsetY = 22;
        } else if (anchorX < targetX && anchorY < targetY) {
            mirrored = true;
            loadBodySprite();
            sprite.setFrameOrder(LevelTables.slotIdsOne);
            offsetX = 28;
            offsetY = 22;
            altOffsetX = -5;
            altOffsetY = 37;
        } else {
            sprite.frameIndex = 5;
            return;
        }
        sprite.frameIndex = 5;
    }

    /**
     * Ends a move by snapping position to target. On the first call after a move, it picks the
     * arrival pose from GamePlay.stage, reusing chooseBodyState's presets: stages 0 to 3 use the
     * move toward smaller y, stages 4 and 7 the move toward smaller x, stage 6 toward larger x,
     * stage 8 toward larger y, and stages 9 and 10 the two diagonals toward larger y. It then sets
     * stateReady and frame 5, which repeats on each later call.
     */
    private void chooseStateFromStage() {
        posX = targetX;
        posY = targetY;
        // Guarded so the asset is reloaded once per arrival, not on every call while the body is
        // parked at the target.
        if (!stateReady) {
            if (GamePlay.stage == 0) {
                mirrored = false;
                loadBodySprite();
                sprite.setFrameOrder(LevelTables.slotIdsFive);
                offsetX = -22;
                offsetY = 22;
                altOffsetX = 30;
                altOffsetY = 22;
            } else if (GamePlay.stage == 1) {
                mirrored = false;
                loadBodySprite();
                sprite.setFrameOrder(LevelTables.slotIdsFive);
                offsetX = -22;
                offsetY = 22;
                altOffsetX = 30;
                altOffsetY = 22;
            } else if (GamePlay.stage == 2) {
                mirrored = false;
                loadBodySprite();
                sprite.setFrameOrder(LevelTables.slotIdsFive);
                offsetX = -22;
                offsetY = 22;
                altOffsetX = 30;
                altOffsetY = 22;
            } else if (GamePlay.stage == 3) {
                mirrored = false;
                loadBodySprite();
                sprite.setFrameOrder(LevelTables.slotIdsFive);
                offsetX = -22;
                offsetY = 22;
                altOffsetX = 30;
                altOffsetY = 22;
            } else if (GamePlay.stage == 4) {
                mirrored = false;
                loadBodySprite();
                sprite.setFrameOrder(LevelTables.slotIdsThree);
                offsetX = 2;
                offsetY = 36;
                altOffsetX = -18;
                altOffsetY = 24;
            } else if (GamePlay.stage == 6) {
                mirrored = true;
                loadBodySprite();
                sprite.setFrameOrder(LevelTables.slotIdsTwo);
                offsetX = 27;
                offsetY = 24;
                altOffsetX = 12;
                altOffsetY = 36;
            } else if (GamePlay.stage == 7) {
                mirrored = false;
                loadBodySprite();
                sprite.setFrameOrder(LevelTables.slotIdsThree);
                offsetX = 2;
                offsetY = 36;
                altOffsetX = -18;
                altOffsetY = 24;
            } else if (GamePlay.stage == 8) {
                mirrored = false;
                loadBodySprite();
                sprite.setFrameOrder(LevelTables.slotIdsOne);
                offsetX = 29;
                offsetY = 32;
                altOffsetX = -20;
                altOffsetY = 32;
            } else if (GamePlay.stage == 9) {
                mirrored = true;
                loadBodySprite();
                sprite.setFrameOrder(LevelTables.slotIdsOne);
                offsetX = 28;
                offsetY = 22;
                altOffsetX = -5;
                altOffsetY = 37;
            } else if (GamePlay.stage == 10) {
                mirrored = false;
                loadBodySprite();
                sprite.setFrameOrder(LevelTables.slotIdsTwo);
                offsetX = 15;
                offsetY = 37;
                altOffsetX = -18;
                altOffsetY = 22;
            } else {
                stateReady = true;
                sprite.frameIndex = 5;
                return;
            }
        }
        stateReady = true;
        sprite.frameIndex = 5;
    }

    /**
     * Starts a move from wherever the body sprite is now: its integer position becomes both anchor
     * and current position, the target comes from GamePlay.stage, and chooseBodyState picks the
     * walking pose. Any stage other than 1 to 4 and 6 to 10 keeps the previous target; if that
     * equals the new anchor, no move happens.
     */
    public final void refreshTarget() {
        anchorX = sprite.posX;
        anchorY = sprite.posY;
        posX = anchorX;
        posY = anchorY;
        if (GamePlay.stage != 0) {
            if (GamePlay.stage == 1) {
                targetX = 60.0D;
                targetY = 80.0D;
            } else if (GamePlay.stage == 2) {
                targetX = 113.0D;
                targetY = 80.0D;
            } else if (GamePlay.stage == 3) {
                targetX = 148.0D;
                targetY = 80.0D;
            } else if (GamePlay.stage == 4) {
                targetX = 50.0D;
                // Same formula as loadSprites' start y, so while the sprite height is unchanged a
                // stage 4 move from the start point is purely horizontal; for example, a 320
                // canvas and a 60 sprite give 160.
                targetY = (short) ((canvas.getHeight() - sprite.height) / 2 + 30);
            } else if (GamePlay.stage == 6) {
                targetX = 148.0D;
                // Twenty pixels above the stage 4 row; with the same sizes this gives 140.
                targetY = (short) ((canvas.getHeight() - sprite.height) / 2 + 10);
            } else if (GamePlay.stage == 7) {
                targetX = 50.0D;
                targetY = 200.0D;
            } else if (GamePlay.stage == 8) {
                targetX = 95.0D;
                targetY = 210.0D;
            } else if (GamePlay.stage == 9) {
                targetX = 148.0D;
                targetY = 195.0D;
            } else if (GamePlay.stage == 10) {
                targetX = 50.0D;
                targetY = 220.0D;
            } else {
                chooseBodyState();
                return;
            }
        }
        chooseBodyState();
    }

    /**
     * Always replaces the body sprite: it drops the old one and loads "body" + bodyIndex, with an
     * "r" suffix when mirrored (for example "body2r"). Callers set mirrored before calling and the
     * frame order after.
     */
    private void loadBodySprite() {
        if (sprite != null) {
            sprite = null;
            System.gc();
        }
        if (sprite == null) {
            if (!mirrored) {
                sprite = Sprite2.load("body" + bodyIndex, "/file/newsprite/");
            } else {
                sprite = Sprite2.load("body" + bodyIndex + "r", "/file/newsprite/");
            }
            // Places the new sprite at the current truncated position so a reload mid-move keeps
            // the body where it was.
            sprite.setPosition((int) posX, (int) posY);
        }
    }

    /**
     * Reloads the body only when sprite is null, which updateAndDraw arranges after a body change.
     * Called on every frame while stateReady is set, it does nothing as long as the sprite stays
     * loaded.
     */
    private void loadBodyAction() {
        if (sprite == null) {
            if (!mirrored) {
                sprite = Sprite2.load("body" + bodyIndex, "/file/newsprite/");
            } else {
                sprite = Sprite2.load("body" + bodyIndex + "r", "/file/newsprite/");
            }
            // Same stage-to-order mapping as chooseStateFromStage, so a body swap after arrival
            // keeps the arrival pose's frame order; stages outside it keep the order the asset
            // loads with.
            if (GamePlay.stage == 0) {
                sprite.setFrameOrder(LevelTables.slotIdsFive);
            } else if (GamePlay.stage == 1) {
                sprite.setFrameOrder(LevelTables.slotIdsFive);
            } else if (GamePlay.stage == 2) {
                sprite.setFrameOrder(LevelTables.slotIdsFive);
            } else if (GamePlay.stage == 3) {
                sprite.setFrameOrder(LevelTables.slotIdsFive);
            } else if (GamePlay.stage == 4) {
                sprite.setFrameOrder(LevelTables.slotIdsThree);
            } else if (GamePlay.stage == 6) {
                sprite.setFrameOrder(LevelTables.slotIdsTwo);
            } else if (GamePlay.stage == 7) {
                sprite.setFrameOrder(LevelTables.slotIdsThree);
            } else if (GamePlay.stage == 8) {
                sprite.setFrameOrder(LevelTables.slotIdsOne);
            } else if (GamePlay.stage == 9) {
                sprite.setFrameOrder(LevelTables.slotIdsOne);
            } else if (GamePlay.stage == 10) {
                sprite.setFrameOrder(LevelTables.slotIdsTwo);
            }
            sprite.setPosition((int) posX, (int) posY);
            sprite.frameIndex = 5;
        }
    }

    /**
     * Forces the unmirrored body0 sprite in place of any loaded one, without setting its position
     * or frame order. stateReady is not changed, so if it is set the next updateAndDraw re-picks
     * bodyIndex from the slot tables and may replace this sprite.
     */
    public final void resetBody() {
        mirrored = false;
        bodyIndex = 0;
        if (sprite != null) {
            sprite = null;
            System.gc();
        }
        if (sprite == null) {
            if (!mirrored) {
                sprite = Sprite2.load("body" + bodyIndex, "/file/newsprite/");
            } else {
                sprite = Sprite2.load("body" + bodyIndex + "r", "/file/newsprite/");
            }
        }
    }
}
