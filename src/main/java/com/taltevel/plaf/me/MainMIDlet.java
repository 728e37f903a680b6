/*
 * Serves as the MIDlet entry point. It stores itself in the static instance, builds the canvas,
 * reports start, pause and end to Platform, starts the canvas only on first launch and shows it on
 * every startApp; quit runs destroyApp itself before notifyDestroyed.
 */
package com.taltevel.plaf.me;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.Platform;

public class MainMIDlet extends MIDlet {
    private GameCanvas canvas;
    private Display display;
    public static MainMIDlet instance;

    public MainMIDlet() {
        instance = this;
        this.canvas = new GameCanvas();
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        Platform.onEnd();
    }

    public final void quit() {
        try {
            // notifyDestroyed does not call destroyApp, so quit calls it first to make
            // Platform.onEnd run.
            destroyApp(true);
        } catch (MIDletStateChangeException e) {
            e.printStackTrace();
        }

        this.notifyDestroyed();
    }

    protected void pauseApp() {
        Platform.onPause();
        if (this.canvas != null) {
            this.canvas.hideNotify();
        }

    }

    protected void startApp() {
        // Runs on every startApp, including a resume after pauseApp.
        Platform.onStart(this, "YOUR_API_KEY");
        Display display = Display.getDisplay(this);
        Displayable current = display.getCurrent();
        // getCurrent is null only before anything has been shown, so canvas.start runs once; a
        // resume reuses the display field saved here.
        if (current == null) {
            this.display = Display.getDisplay(this);
            this.canvas.start(this.display);
        }

        this.display.setCurrent(this.canvas);
        this.canvas.showNotify();
    }
}
