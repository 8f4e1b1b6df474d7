/*
 * Runs a blocking options loop that lets the player pick sound on or off and then hands control
 * back. The constructor loads the two images and lays them out. runLoop then repeats four steps
 * until finished is set: read keys, move the toggle sprite, redraw, and sleep 33 ms. Confirming a
 * choice sets the volume through MainCanvas and writes 1 to SceneThread.sceneId before the loop
 * ends. The key matched as -7 instead ends the loop and quits the MIDlet through
 * GameMidlet.instance.
 */
package unnamed;

import com.fenvinix.title.GameMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * OptionsScreen — Options screen with a sound on/off toggle.
 */
public final class OptionsScreen {

    // ─── State ────────────────────────────────────────────────────────────────
    private long    frameDelay;
    private boolean finished;

    // ─── References ───────────────────────────────────────────────────────────
    public MainCanvas canvas;
    public Graphics   graphics;

    // ─── Assets ───────────────────────────────────────────────────────────────
    private Sprite musicIcon;
    private Sprite toggleIcon;

    // ─── Selection ────────────────────────────────────────────────────────────
    private short selection;  // 0 = sound on, 1 = sound off
    /**
     * Volume level chosen by applyOption, 3 for on and 0 for off; setVolume receives it times 20.
     */
    private short option;

    // ─── Construction ─────────────────────────────────────────────────────────
    public OptionsScreen(MainCanvas canvas, Graphics graphics) {
        this.canvas   = canvas;
        this.graphics = graphics;
        canvas.setFullScreenMode(true);
        this.frameDelay = 33L;
        loadImages();
        // Must run after loadImages because it reads the loaded sprite sizes.
        layoutSprites();
    }

    private void loadImages() {
        try {
            musicIcon = new Sprite(Image.createImage("/images/musicbg.png"));
            Image toggleImg = Image.createImage("/images/onoff.png");
            // The toggle sheet is split into two frames stacked vertically, each the full image
            // width and half its height; frame 0 is drawn for sound on and frame 1 for sound off.
            toggleIcon = new Sprite(toggleImg, toggleImg.getWidth(),
                    toggleImg.getHeight() / 2);
            System.gc();
        } catch (IOException e) {
            System.err.println("Failed loading images!");
        }
    }

    private void layoutSprites() {
        // Centres the music panel, e.g. a 176-pixel-wide canvas and a 120-pixel panel give x = 28.
        musicIcon.setPosition(
                (canvas.getWidth()  - musicIcon.getWidth())  / 2,
                (canvas.getHeight() - musicIcon.getHeight()) / 2);
        toggleIcon.setFrame(0);
        toggleIcon.setPosition(musicIcon.getX() + 22, musicIcon.getY() + 50);
        selection = 0;
    }

    // ─── Main Loop ────────────────────────────────────────────────────────────
    public final void runLoop() {
        while (!finished) {
            handleKeys();
            updateToggle();
            render(graphics);
            try { Thread.sleep(frameDelay); } catch (InterruptedException ignored) {}
        }
    }

    // ─── Input ────────────────────────────────────────────────────────────────
    private void handleKeys() {
        // The returned value is matched exactly against each case, so only a value equal to one of
        // them acts and any other value is ignored.
        switch (canvas.getKeyStates()) {
            case -1: // up
            case Canvas.KEY_NUM2:
                selection--;
                // Wraps around: up from 0 gives -1, which becomes 1, and down from 1 likewise
                // wraps to 0.
                if (selection < 0) { selection = 1; }
                break;

            case -2: // down
            case Canvas.KEY_NUM8:
                selection++;
                if (selection > 1) { selection = 0; }
                break;

            case -5: // fire
            case Canvas.KEY_NUM5:
                applyOption();
                break;

            case -6:
            case -3:
            case -4:
                // ignored
                break;

            case -7:
                finished = true;
                GameMidlet.instance.quit();
                break;
        }
    }

    private void applyOption() {
        if (selection == 0) {
            option = 3;
            // Sound on passes 3 * 20 = 60; sound off passes 0.
            MainCanvas.setVolume(option * 20);
        } else if (selection == 1) {
            option = 0;
            MainCanvas.setVolume(option * 20);
        }
        finishOptions();
    }

    private void updateToggle() {
        if (selection == 0) {
            toggleIcon.setFrame(0);
            toggleIcon.setPosition(musicIcon.getX() + 22, musicIcon.getY() + 50);
        } else if (selection == 1) {
            toggleIcon.setFrame(1);
            // The off state sits 14 pixels lower than the on state, at offset 64 instead of 50
            // from the panel top.
            toggleIcon.setPosition(musicIcon.getX() + 22, musicIcon.getY() + 64);
        }
    }

    // ─── Render ───────────────────────────────────────────────────────────────
    private void render(Graphics g) {
        // White background fill
        g.setColor(255, 255, 255);
        // The whole screen is refilled every frame so the toggle's previous position is cleared
        // before repainting.
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());

        musicIcon.paint(g);
        toggleIcon.paint(g);

        canvas.flushGraphics();
    }

    // ─── Transition ───────────────────────────────────────────────────────────
    private void finishOptions() {
        finished = true;
        SceneThread.sceneId = 1;
        System.gc();
    }
}
