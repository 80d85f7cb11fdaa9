/*
 * Builds the table once, on the first startApp. It creates the screen and the canvas that
 * registers it with GameBase, then loads the framework images. It then shows the canvas and starts
 * the server connection on its own thread; destroyApp releases the screen.
 */
package game.cardgame;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import u.GameBase;
import u.GameCanvas;
import u.GameConfig;

/**
 * Starts the table: the canvas with a CardGameScreen on it, and the connection to the server
 * that GameConfig names.
 */
public final class CardGameMIDlet extends MIDlet {
    CardGameScreen screen;
    private GameCanvas canvas;

    protected void startApp() {
        // startApp runs again after a pause; the table is only built once.
        if (this.canvas != null) {
            return;
        }
        this.screen = new CardGameScreen();
        // The canvas constructor records the screen size, which loadFrameworkImages reads to place
        // the soft key, so the canvas must exist first.
        this.canvas = new GameCanvas(this.screen);
        // Set before any connection starts, so the soft key in state -2 can end the program.
        GameBase.midlet = this;
        try {
            GameBase.loadFrameworkImages();
        } catch (IOException e) {
        }
        this.screen.init();
        Display.getDisplay(this).setCurrent(this.canvas);
        GameCanvas.connect(GameConfig.serverAddress);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        this.screen.release();
    }
}
