/*
 * Shows the one GameBase screen full-screen and feeds it the platform's paint, key and pointer
 * events, repainting after each input. The constructor must run before anything repaints or draws.
 * It records size, touch support and font in statics, registers itself and the screen with
 * GameBase, and starts a timer that calls GameBase.clockTick once a second. connect keeps the
 * ServerConnection it starts, for getConnection.
 */
package u;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas that shows a GameBase screen, hands it keys and taps, counts the turn
 * clock and holds the connection to the game server.
 */
public final class GameCanvas extends Canvas {
    public static int screenWidth;
    public static int screenHeight;
    public static boolean hasTouch;
    public static Font font;
    static GameCanvas instance;
    private static ServerConnection connection;
    private static int waitState;
    private final Timer clock = new Timer();

    public GameCanvas(GameBase screen) {
        setFullScreenMode(true);
        instance = this;
        GameBase.screen = screen;
        screenWidth = getWidth();
        screenHeight = getHeight();
        hasTouch = hasPointerEvents();
        font = Font.getDefaultFont();
        GameBase.textHeight = font.getHeight();
        // The turn clock counts in seconds; the screen's own timer only animates.
        this.clock.schedule(new TimerTask() {
            public void run() {
                GameBase.clockTick();
            }
        }, 1000, 1000);
    }

    protected void paint(Graphics graphics) {
        GameBase.screen.paint(graphics);
    }

    protected void keyPressed(int keyCode) {
        GameBase.screen.onKeyDown(keyCode, getGameAction(keyCode));
        repaint();
    }

    protected void pointerPressed(int x, int y) {
        GameBase.screen.onPress(x, y);
        repaint();
    }

    /** Opens the connection to host:port in its own thread, which then reads the messages. */
    public static void connect(String address) {
        connection = new ServerConnection(address);
        // run() opens the socket and then blocks reading, so it needs a thread of its own; connect
        // returns at once.
        new Thread(connection).start();
    }

    public static ServerConnection getConnection() {
        return connection;
    }

    public static void setWaitState(int state) {
        waitState = state;
    }
}
