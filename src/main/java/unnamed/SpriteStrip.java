/*
 * Draws a row or column of equal cells from one sprite sheet, one slot per entry of frames, and
 * animates the strip sliding by one cell. Callers set horizontal and frames, call loadSprite and
 * setClipRect, then call paint each frame. slideOut or slideIn sets a target offset, and paint
 * eases offset toward it. When the offset arrives, the frames array is rotated and the offset
 * reset, so the strip rests on its slot grid again with the caller's clip restored after drawing.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * SpriteStrip — Multi-frame sprite strip UI component.
 *
 * Displays a horizontal or vertical strip of sprite frames with slide animation.
 */
public final class SpriteStrip {

    // ─── Fields ───────────────────────────────────────────────────────────────
    private Sprite sprite;
    /**
     * Never changed after initialisation, so getCurrentFrame always reports the frame in slot 0.
     */
    private byte frameIndex = 0;
    public boolean horizontal = false;
    /**
     * Frame numbers shown in each slot, first slot nearest the origin; paint rotates this array in
     * place after each completed slide.
     */
    public byte[] frames;
    private byte gap = 1;
    private short origin = 0;
    private short target = 0;
    /**
     * Current slide displacement in pixels, eased toward target; both are 0 when the strip is at
     * rest.
     */
    private short offset = 0;
    /**
     * Stays all zeros until setClipRect is called, and such an empty clip lets paint draw nothing.
     */
    private short[] clip      = { 0, 0, 0, 0 };
    private short[] savedClip = { 0, 0, 0, 0 };
    public short posX;
    public short posY;

    // ─── Load ─────────────────────────────────────────────────────────────────
    /**
     * Load the sprite strip image and prepare for display.
     *
     * @param atX       screen X position
     * @param atY       screen Y position
     * @param file      image path
     * @param maxSheets number of frame columns in the sheet
     * @param totalFrames number of frame rows in the sheet
     */
    public final void loadSprite(int atX, int atY, String file,
                                  int maxSheets, int totalFrames) {
        try {
            Image sheet = Image.createImage(file);
            // Cell size is the sheet split into maxSheets columns and totalFrames rows, e.g. a
            // 64x32 sheet with 4 and 2 gives 16x16 cells.
            sprite = new Sprite(sheet,
                    sheet.getWidth()  / maxSheets,
                    sheet.getHeight() / totalFrames);
            System.gc();
        } catch (IOException e) {
            System.err.println("Failed loading images");
        } catch (Exception e) {
            e.printStackTrace();
        }
        posX   = (short) atX;
        posY   = (short) atY;
        // Every slot is laid out from origin along the strip axis, one cell plus gap apart, so
        // horizontal must be set before loading.
        origin = horizontal ? posX : posY;
        sprite.setPosition(posX, posY);
    }

    // ─── Clip ─────────────────────────────────────────────────────────────────
    public final void setClipRect(int x, int y, int w, int h) {
        clip[0] = (short) x;
        clip[1] = (short) y;
        clip[2] = (short) w;
        clip[3] = (short) h;
    }

    // ─── Slide Control ────────────────────────────────────────────────────────
    /** Start a slide-out animation. */
    public final void slideOut() {
        int spriteDimension = horizontal
                ? sprite.getWidth()
                : sprite.getHeight();
        // A 16-pixel cell with gap 1 gives target -17, exactly one slot toward the origin.
        target = (short) -(spriteDimension + gap);
    }

    /** Start a slide-in animation. */
    public final void slideIn() {
        int spriteDimension = horizontal
                ? sprite.getWidth()
                : sprite.getHeight();
        target = (short) (spriteDimension + gap);
    }

    // ─── Advance ──────────────────────────────────────────────────────────────
    private void advance() {
        if (!isSettled()) {
            offset += computeStep(offset, target);
        }
    }

    public final boolean isSettled() {
        return offset == target;
    }

    // ─── Render ───────────────────────────────────────────────────────────────
    public final void paint(Graphics g) {
        // Each paint call moves offset by one easing step, so the slide speed depends on how often
        // paint runs.
        advance();

        // Save old clip
        savedClip[0] = (short) g.getClipX();
        savedClip[1] = (short) g.getClipY();
        savedClip[2] = (short) g.getClipWidth();
        savedClip[3] = (short) g.getClipHeight();

        // Saving the clip first lets the restore at the end return the caller's clip after this
        // narrower one.
        g.setClip(clip[0], clip[1], clip[2], clip[3]);

        if (target == 0) {
            // Static display: show frames at current origin
            for (int i = 0; i < frames.length; i++) {
                if (horizontal) {
                    sprite.setPosition(
                            origin + (i * (sprite.getWidth() + gap)),
                            sprite.getY());
                } else {
                    sprite.setPosition(
                            sprite.getX(),
                            origin + (i * (sprite.getHeight() + gap)));
                }
                if (i >= sprite.getRawFrameCount()) {
                    sprite.setFrame(frames[i - sprite.getRawFrameCount()]);
                } else {
                    sprite.setFrame(frames[i]);
                }
                sprite.paint(g);
            }
        } else if (target < 0) {
            // Sliding out (→left/up)
            for (int i = 0; i < frames.length + 1; i++) {
                // Draws one extra slot past the end showing frames[0], so the first frame
                // reappears at the far end as the strip moves toward the origin.
                if (horizontal) {
                    sprite.setPosition(
                            origin + (i * (sprite.getWidth() + gap)) + offset,
                            sprite.getY());
                } else {
                    sprite.setPosition(
                            sprite.getX(),
                            origin + (i * (sprite.getHeight() + gap)) + offset);
                }
                if (i >= frames.length) {
                    sprite.setFrame(frames[0]);
                } else {
                    sprite.setFrame(frames[i]);
                }
                sprite.paint(g);
            }
            if (offset == target) {
                offset = 0;
                target = 0;
                // Once a full slot is travelled, resetting offset and rotating left redraws the
                // same picture from the rest position, e.g. frames {a,b,c} become {b,c,a}.
                rotateLeft(frames);
            }
        } else {
            // Sliding in (→right/down)
            for (int i = frames.length - 1; i >= -1; i--) {
                // Runs from the last slot down to slot -1, which sits one cell before the origin
                // and shows the last frame entering from that side.
                if (horizontal) {
                    sprite.setPosition(
                            origin + (i * (sprite.getWidth() + gap)) + offset,
                            sprite.getY());
                } else {
                    sprite.setPosition(
                            sprite.getX(),
                            origin + (i * (sprite.getHeight() + gap)) + offset);
                }
                if (i < 0) {
                    sprite.setFrame(frames[frames.length - 1]);
                } else {
                    sprite.setFrame(frames[i]);
                }
                sprite.paint(g);
            }
            if (offset == target) {
                offset = 0;
                target = 0;
                // Rotating right moves the last frame to slot 0, e.g. {a,b,c} becomes {c,a,b},
                // matching what slot -1 displayed.
                rotateRight(frames);
            }
        }

        // Restore old clip
        g.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
    }

    // ─── Accessors ────────────────────────────────────────────────────────────
    public final int getCurrentFrame() {
        return frames[frameIndex];
    }

    public final int getClipWidth() {
        return clip[2];
    }

    // ─── Static Helpers ───────────────────────────────────────────────────────
    private static void rotateLeft(byte[] arr) {
        // Each pass swaps arr[0] with arr[i] by addition and subtraction; byte arithmetic wraps
        // modulo 256 so the swap stays exact, and i never reaches 0. {a,b,c} becomes {c,b,a}, then
        // {b,c,a}.
        for (int i = arr.length - 1; i > 0; i--) {
            arr[0] += arr[i];
            arr[i] = (byte) (arr[0] - arr[i]);
            arr[0] -= arr[i];
        }
    }

    private static void rotateRight(byte[] arr) {
        for (int i = 0; i < arr.length - 1; i++) {
            // Swaps arr[i] with the last element the same way, i never reaching the last index;
            // {a,b,c} becomes {c,b,a}, then {c,a,b}.
            arr[i] += arr[arr.length - 1];
            arr[arr.length - 1] = (byte) (arr[i] - arr[arr.length - 1]);
            arr[i] -= arr[arr.length - 1];
        }
    }

    /** Incremental easing step: half the distance, at least 1. */
    private static short computeStep(int current, int target) {
        int diff = target - current;
        if (diff == 0) return 0;
        if (diff > 2 || diff < -2) {
            // Halving uses an arithmetic shift, which rounds toward negative infinity, so from 0
            // toward -17 the offset runs -9, -13, -15, -16, -17, and toward 17 it runs 8, 12, 14,
            // 15, 16, 17.
            return (short) (diff >> 1);
        }
        return (short) (diff > 0 ? 1 : -1);
    }
}
