/*
 * Draws the map sprite at the map background's position on every call. While animating is set, it
 * advances one frame every second unpaused call and stops and resets once currentFrame() reads 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MapOverlay {

    public Sprite2 mapSprite;
    public boolean animating;
    private short frameCounter;

    public MapOverlay() {
        mapSprite = Sprite2.load("map_mi", "/file/newsprite/");
        animating = false;
    }

    public final void drawOverlay(Graphics graphics) {
        mapSprite.setPosition(GamePlay.mapBackground.posX, GamePlay.mapBackground.posY);
        mapSprite.draw(graphics);
        if (animating) {
            if (frameCounter % 2 == 0 && !GamePlay.paused) {
                mapSprite.nextFrame();
            }
            if (!GamePlay.paused) {
                frameCounter++;
            }
            // Checked after the step, so the run ends when the frame index comes back to 0.
            if (mapSprite.currentFrame() == 0) {
                animating = false;
                mapSprite.frameIndex = 0;
                frameCounter = 0;
            }
        }
    }
}
