/*
 * Shows the title menu over one of four background images and loops until the exit key. The
 * constructor loads the two Sprite2 assets and a background chosen at random, then positions them.
 * run repeats reading keys and redrawing every 33 ms. Each listed key press advances a cursor that
 * selects which intro frame is drawn, and the key matched as -7 sets done, which ends run.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * TitleScreen — Title screen.
 *
 * Loads "intro" and "gmenu" sprites from /file/newsprite/, displays a
 * randomly-selected background image, and runs the interactive menu.
 */
public final class TitleScreen {

    // ─── State ────────────────────────────────────────────────────────────────
    private long    frameDelay;
    private boolean done;

    // ─── References ───────────────────────────────────────────────────────────
    public MainCanvas canvas;
    public Graphics   graphics;

    // ─── Assets ───────────────────────────────────────────────────────────────
    private Sprite  background;
    private Sprite2 introMenu;
    private Sprite2 gameMenu;

    // ─── RNG ──────────────────────────────────────────────────────────────────
    private Random random;

    public TitleScreen(MainCanvas canvas, Graphics graphics) {
        this.canvas   = canvas;
        this.graphics = graphics;
        canvas.setFullScreenMode(true);
        this.frameDelay = 33L;
        loadResources();
    }

    private void loadResources() {
        random = new Random();
        // Assets are created only while introMenu is still unset.
        if (introMenu == null) {
            introMenu = Sprite2.load("intro",  "/file/newsprite/");
            gameMenu  = Sprite2.load("gmenu",  "/file/newsprite/");

            // Load random background from images/
            int idx = randomImageIndex();
            try {
                Image bg = Image.createImage("/images/m_" + idx + ".png");
                background = new Sprite(bg);
                System.gc();
            } catch (IOException e) {
                System.err.println("Failed loading images!");
            }

            // Position elements
            background.setPosition(
                    (canvas.getWidth()  - background.getWidth())  / 2,
                    (canvas.getHeight() - background.getHeight()) / 2);
            // Centres the game menu horizontally and aligns its bottom edge with the background's
            // bottom edge.
            gameMenu.setPosition(
                    (canvas.getWidth()  - gameMenu.width)  / 2,
                    background.getY() + background.getHeight() - gameMenu.height);
        }
    }

    private int randomImageIndex() {
        // The remainder of nextInt() by 4 lies in -3..3, and abs folds it to 0..3, e.g. -7 % 4 =
        // -3 gives image m_3.
        return Math.abs(random.nextInt() % 4); // 0-3
    }

    // ─── Main Loop ────────────────────────────────────────────────────────────
    public final void run() {
        while (!done) {
            handleKeys();
            render(graphics);
            try { Thread.sleep(frameDelay); } catch (InterruptedException ignored) {}
        }
    }

    // ─── Input ────────────────────────────────────────────────────────────────
    private short cursor;

    private void handleKeys() {
        // Exact value match: every listed key advances the cursor, -7 ends the loop, and any other
        // value is ignored.
        switch (canvas.getKeyStates()) {
            case Canvas.KEY_STAR:
            case Canvas.KEY_NUM0: 
            case Canvas.KEY_NUM1: 
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3: 
            case Canvas.KEY_NUM4: 
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6: 
            case Canvas.KEY_NUM7: 
            case Canvas.KEY_NUM8:
            case Canvas.KEY_NUM9: 
            case Canvas.KEY_POUND:
            case -1:
            case -2:
            case -3:
            case -4:
            case -5:
            case -6:
                moveCursor();
                break;
                
            case -7:
                done = true;
                break;
        }
    }

    private void moveCursor() {
        // Counts 0 through 5 and then wraps, so six presses return it to 0.
        cursor++;
        if (cursor > 5) {
            cursor = 0;
        }
    }

    // ─── Render ───────────────────────────────────────────────────────────────
    private void render(Graphics g) {
        g.setColor(0x000000);
        // The black fill clears the previous frame before the background, which may be smaller
        // than the screen, is drawn centred.
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());

        background.paint(g);
        
        // The cursor is copied into the intro sprite's frameIndex on every frame before drawing.
        introMenu.frameIndex = cursor;
        introMenu.draw(g);
        gameMenu.draw(g);

        canvas.flushGraphics();
    }
}
