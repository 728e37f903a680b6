/*
 * Bridges the MIDP canvas to the game engine. The constructor switches to full-screen mode and
 * takes the engine singleton. start publishes the canvas size into Screen's static fields and then
 * hands the canvas and Display to the engine. Each paint wraps the system Graphics and passes it
 * to the screen manager. Key presses and releases and size changes go to the screen manager,
 * pointer events go to Screen, and showNotify goes to Lifecycle, each before the Canvas behaviour
 * runs; the remaining overrides only delegate to Canvas.
 */
package com.taltevel.plaf.me;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import unnamed.GameEngine;
import unnamed.GraphicsWrapper;
import unnamed.Lifecycle;
import unnamed.Screen;

public final class GameCanvas extends Canvas {
    private GameEngine engine;
    /**
     * Holds the wrapper built by the most recent paint; it is replaced on every paint and is not
     * meant to be reused afterwards.
     */
    private GraphicsWrapper renderer;

    public GameCanvas() {
        // Full-screen mode is set before start reads the size, so Screen.screenWidth and Screen.screenHeight
        // cover the whole display.
        this.setFullScreenMode(true);
        this.engine = GameEngine.getInstance();
    }

    public final void start(Display display) {
        // The size is published before start runs, so it is already set when the engine starts.
        Screen.screenWidth = this.getWidth();
        Screen.screenHeight = this.getHeight();
        this.engine.start(this, display);
    }

    protected final void paint(Graphics g) {
        // The Graphics passed in is valid only during this paint, so each paint wraps its own.
        this.renderer = new GraphicsWrapper(g);

        this.engine.getScreenManager().paint(this.renderer);
    }

    public final int getGameAction(int keyCode) {
        return super.getGameAction(keyCode);
    }

    public final int getKeyCode(int gameAction) {
        return super.getKeyCode(gameAction);
    }

    public final String getKeyName(int keyCode) {
        return super.getKeyName(keyCode);
    }

    public final boolean hasPointerEvents() {
        return super.hasPointerEvents();
    }

    public final boolean hasPointerMotionEvents() {
        return super.hasPointerMotionEvents();
    }

    public final boolean hasRepeatEvents() {
        return super.hasRepeatEvents();
    }

    protected final void hideNotify() {
        // MainMIDlet.pauseApp calls this directly as well as the system, and it adds nothing
        // beyond the Canvas behaviour.
        super.hideNotify();
    }

    public final boolean isDoubleBuffered() {
        return super.isDoubleBuffered();
    }

    protected final void keyPressed(int keyCode) {
        // Only presses and releases reach the screen manager, which also receives the canvas.
        this.engine.getScreenManager().keyPressed(keyCode, this);
        super.keyPressed(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        this.engine.getScreenManager().keyReleased(keyCode, this);
        super.keyReleased(keyCode);
    }

    protected final void keyRepeated(int keyCode) {
        // Repeated keys are not forwarded, so holding a key gives the screen manager one press and
        // one release.
        super.keyRepeated(keyCode);
    }

    protected final void pointerDragged(int x, int y) {
        // Pointer events go to Screen's static handlers rather than to the screen manager that
        // receives key events.
        Screen.pointerDragged(x, y);
        super.pointerDragged(x, y);
    }

    protected final void pointerPressed(int x, int y) {
        Screen.pointerPressed(x, y);
        super.pointerPressed(x, y);
    }

    protected final void pointerReleased(int x, int y) {
        Screen.pointerReleased(x, y);
        super.pointerReleased(x, y);
    }

    public final void setCommandListener(CommandListener listener) {
        super.setCommandListener(listener);
    }

    public final void setFullScreenMode(boolean fullScreen) {
        super.setFullScreenMode(fullScreen);
    }

    protected final void showNotify() {
        // MainMIDlet.startApp also calls showNotify directly, so Lifecycle.onShow can run both
        // from that call and from the system.
        Lifecycle.onShow();
        super.showNotify();
    }

    protected final void sizeChanged(int w, int h) {
        // Only the screen manager learns the new size; this method leaves Screen.screenWidth and
        // Screen.screenHeight as start set them.
        this.engine.getScreenManager().sizeChanged(w, h);
        super.sizeChanged(w, h);
    }
}
