package com.fenvinix.title;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;

/**
 * GameMidlet — J2ME MIDlet entry point.
 * Creates MainCanvas on first start, passing it the MIDlet's Display.
 */
public class GameMidlet extends MIDlet {

    private MainCanvas canvas;

    /** Singleton reference so other screens can call quit(). */
    public static GameMidlet instance;

    public GameMidlet() {
        instance = this;
    }

    public void startApp() {
        // startApp runs again when the MIDlet resumes after pauseApp, so the null check keeps one
        // MainCanvas for the MIDlet's whole life.
        if (canvas == null) {
            canvas = new MainCanvas(Display.getDisplay(this));
        }
    }

    public void pauseApp() {}

    public void destroyApp(boolean unconditional) {}

    /** Exits the application cleanly. */
    public final void quit() {
        // Called here because the platform does not call destroyApp after the MIDlet itself calls
        // notifyDestroyed.
        destroyApp(true);
        notifyDestroyed();
    }
}
