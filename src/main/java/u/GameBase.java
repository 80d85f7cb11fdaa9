/*
 * Keeps the framework's state in statics and routes everything to the one screen object. These
 * statics are shared by the canvas's event handling, the one-second clock timer and the
 * connection's reader thread. Each server line reaches dispatch, which fills a seat itself, sends
 * a game start to onGameStart and everything else to onMessage, then asks for a repaint. clockTick
 * counts the turn down and lets the screen act on each second; showNotConnected and onSoftKey move
 * the table to state -2. The drawing helpers are shared by screens: a panel, outlined text,
 * seven-segment digits and frames cut from sprite sheets such as the avatar sheet.
 */
package u;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Base of a game screen and the framework's shared state. Game states: 0 at the table before a
 * hand, 101..106 during a hand, -2 not connected (statusMessage says why), -4 after game over until
 * the next hand starts.
 */
public abstract class GameBase {
    /** Seat message: "20&seat=1&id=8&name=Bob&avatar=5"; id "-2" empties the seat. */
    static final int SEAT_MESSAGE = 20;
    /** Game start message, handed to onGameStart. */
    static final int GAME_START_MESSAGE = 21;

    public static String resourcePath;
    public static int mySeat;
    public static int currentTurn = -1;
    public static int gameState;
    /**
     * Seconds left in the current turn; -1 means no clock, as applyGameResult sets it, and
     * clockTick counts only while it is above 0.
     */
    public static int turnTimeLeft = -1;
    /**
     * Indexed by the seat number of server messages; all three arrays have maxPlayers slots, so a
     * seat outside 0..maxPlayers-1 makes dispatch throw ArrayIndexOutOfBoundsException.
     */
    public static String[] playerIds = new String[GameConfig.maxPlayers];
    public static String[] playerNames = new String[GameConfig.maxPlayers];
    public static int[] avatarIds = new int[GameConfig.maxPlayers];
    public static String statusMessage = "";
    /**
     * Set by the GameCanvas constructor from the default font's height.
     */
    public static int textHeight;
    /** 8 frames across and 5 down; one frame is avatarSheetWidth / 8 wide and avatarHeight high. */
    public static Image avatarSheet;
    public static int avatarSheetWidth;
    public static int avatarHeight;
    public static Image softKeyImage;
    public static int softKeyX;
    public static int softKeyY;
    public static int softKeyWidth;
    public static int softKeyHeight;

    /** The screen the canvas shows and the server's messages go to. */
    static GameBase screen;
    /** Ended by the soft key in state -2. */
    public static MIDlet midlet;

    static {
        // Every seat starts empty until a seat message fills it.
        for (int i = 0; i < GameConfig.maxPlayers; i++) {
            // "-2" is the same id a seat message uses to empty a seat.
            playerIds[i] = "-2";
        }
    }

    public abstract void init();

    public abstract void reset();

    protected abstract void onGameStart(NetMessage netMessage);

    public abstract void onMessage(NetMessage netMessage);

    public abstract void paint(Graphics graphics);

    public abstract void onKeyDown(int keyCode, int gameAction);

    public abstract void onPress(int x, int y);

    /** Called on every tick of the turn clock. */
    public abstract void autoFold();

    /** The amount leaving the table now gives up. */
    public abstract int pendingPot();

    public abstract void release();

    /**
     * Loads the framework's avatar sheet and the soft key, which sits at the bottom left in a bar
     * of its own height. Needs the canvas size.
     */
    public static void loadFrameworkImages() throws IOException {
        avatarSheet = Image.createImage("/u/avatars.png");
        avatarSheetWidth = avatarSheet.getWidth();
        // The sheet has five rows of frames, so a frame is a fifth of the image height; the frame
        // width is worked out at drawing time.
        avatarHeight = avatarSheet.getHeight() / 5;
        softKeyImage = Image.createImage("/u/softkey.png");
        softKeyWidth = softKeyImage.getWidth();
        softKeyHeight = softKeyImage.getHeight();
        softKeyX = 0;
        // With screenHeight still 0, as before the canvas is built, this would put the key above
        // the screen.
        softKeyY = GameCanvas.screenHeight - softKeyHeight;
    }

    /** Hands one server message to the seats or the screen. */
    static void dispatch(NetMessage message) {
        // Runs on the connection's reader thread, once per non-empty line, in arrival order.
        switch (message.getType()) {
            case SEAT_MESSAGE:
                // Missing keys read as null or 0, so "20&seat=1&id=-2" leaves playerIds[1] "-2",
                // playerNames[1] null and avatarIds[1] 0.
                int seat = message.getInt("seat");
                playerIds[seat] = message.getString("id");
                playerNames[seat] = message.getString("name");
                avatarIds[seat] = message.getInt("avatar");
                break;
            case GAME_START_MESSAGE:
                // A game start goes only to onGameStart, never also to onMessage.
                screen.onGameStart(message);
                break;
            default:
                screen.onMessage(message);
                break;
        }
        // Repaints after seat messages too, which the screen never receives.
        requestRepaint();
    }

    static void showNotConnected(String message) {
        statusMessage = message;
        gameState = -2;
        requestRepaint();
    }

    /** One second of the turn clock, which runs only during a turn in states 101..106. */
    static void clockTick() {
        // The count only runs above 0, so from 2 the ticks give 1 and then 0, calling autoFold
        // after each; later ticks do nothing until turnTimeLeft is set again.
        if (gameState >= 101 && gameState <= 106 && turnTimeLeft > 0) {
            turnTimeLeft--;
            screen.autoFold();
            requestRepaint();
        }
    }

    /**
     * The soft key ends the program when not connected, and leaves the table while another seat
     * acts (state 101), naming the pot that leaving gives up.
     */
    public static void onSoftKey() {
        // The screen is released here because the platform does not call destroyApp after
        // notifyDestroyed.
        if (gameState == -2) {
            screen.release();
            midlet.notifyDestroyed();
        } else if (gameState == 101) {
            // Read before the connection closes, so the status text can name the pot given up: a
            // pot of 12 puts 12 in the text.
            int pot = screen.pendingPot();
            // close() marks the connection closed, so when the reader thread ends it does not
            // replace this status text with the lost-connection one.
            GameCanvas.getConnection().close();
            // A pot of 0 picks the second text, which names no amount.
            showNotConnected(pot > 0 ? "已离开, 放弃 " + pot : "已离开牌桌");
        }
    }

    /** The framework's share of the end of a hand: the turn clock stops. */
    public static void applyGameResult(NetMessage netMessage) {
        // Only the clock stops here; netMessage is not read.
        turnTimeLeft = -1;
    }

    public static boolean isInRect(int px, int py, int x, int y, int width, int height) {
        // Half-open bounds: x 10 with width 5 takes px 10 to 14, and 15 falls outside.
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    public static void requestRepaint() {
        // Only queues a repaint, so it may be called from the reader and timer threads; it needs
        // instance, which the GameCanvas constructor sets.
        GameCanvas.instance.repaint();
    }

    /** The light box behind bubbles and notices; callers draw black text on it. */
    public static void drawPanel(Graphics g, int x, int y, int width, int height) {
        g.setColor(0xFFFFE0);
        g.fillRect(x, y, width, height);
        g.setColor(0x806000);
        // drawRect covers width + 1 by height + 1 pixels, so the minus one keeps the border inside
        // the filled box.
        g.drawRect(x, y, width - 1, height - 1);
    }

    public static void drawTitle(Graphics g, String text, int x, int y, int anchor) {
        g.setColor(0xFFFF00);
        g.drawString(text, x, y, anchor);
    }

    /** text in colour with a 1 px outline, and shade drawn 1 px below right behind it. */
    public static void drawOutlinedText(Graphics g, int outline, int colour, int shade, String text, int x, int y, int anchor) {
        g.setColor(outline);
        // Outline first, then the shade, then the text colour last so it sits on top of both.
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(shade);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(colour);
        g.drawString(text, x, y, anchor);
    }

    /** Segments a, b, c, d, e, f, g of the digits 0..9, bit 0 being a (the top). */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    /**
     * One seven-segment clock digit in a width x height cell on a black ground. The two flags are
     * part of the callers' form; every digit is drawn the same way here.
     */
    public static void drawDigit(char digit, int x, int y, int width, int height, int colour, boolean flag, boolean flag2, Graphics g) {
        g.setColor(0);
        // The cell is cleared first so segments of the previous digit do not show through.
        g.fillRect(x, y, width, height);
        // Only '0' to '9' index the table; any other char throws ArrayIndexOutOfBoundsException.
        int bits = SEGMENTS[digit - '0'];
        int middle = y + height / 2;
        int bottom = y + height - 1;
        int right = x + width - 1;
        g.setColor(colour);
        // The masks 1 to 64 light top, upper right, lower right, bottom, lower left, upper left
        // and middle in turn; the upper and lower verticals meet at middle.
        if ((bits & 1) != 0) {
            g.drawLine(x, y, right, y);
        }
        if ((bits & 2) != 0) {
            g.drawLine(right, y, right, middle);
        }
        if ((bits & 4) != 0) {
            g.drawLine(right, middle, right, bottom);
        }
        if ((bits & 8) != 0) {
            g.drawLine(x, bottom, right, bottom);
        }
        if ((bits & 16) != 0) {
            g.drawLine(x, middle, x, bottom);
        }
        if ((bits & 32) != 0) {
            g.drawLine(x, y, x, middle);
        }
        if ((bits & 64) != 0) {
            g.drawLine(x, middle, right, middle);
        }
    }

    /** Cell (column, row) of an image cut into columns x rows equal cells, drawn at x, y. */
    public static void drawImageCell(Graphics g, Image image, int x, int y, int columns, int rows, int column, int row) {
        // The whole image is the sheet, so its own width is the base of the frame width and its
        // own height is the cap.
        drawSheetFrame(g, image.getWidth(), image.getHeight(), image, x, y, columns, rows, column, row);
    }

    /**
     * One frame of a sheet of columns x rows frames, each width / columns wide, drawn at x, y and
     * at most height high. A column past the last goes on into the next rows, so frame n of a
     * sheet can be asked for as column n of row 0.
     */
    public static void drawSheetFrame(Graphics g, int width, int height, Image image, int x, int y, int columns, int rows, int column, int row) {
        // Flattening and splitting again lets a column run past the last: with 8 columns, column
        // 10 of row 0 is frame 10, drawn from source column 2, row 1.
        int frame = row * columns + column;
        int frameWidth = width / columns;
        // Frame height always comes from the image, while height only caps the drawn region.
        int frameHeight = image.getHeight() / rows;
        g.drawRegion(image, (frame % columns) * frameWidth, (frame / columns) * frameHeight, frameWidth, Math.min(frameHeight, height), 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** The avatar frame of a seat at x, y; the flag is part of the callers' form and not used. */
    public static void drawAvatar(Graphics g, int seat, int x, int y, boolean flag) {
        // 8 x 5 gives 40 frames, so the id wraps: avatar 43 draws frame 3, column 3 of the top
        // row, one eighth of the sheet wide.
        drawSheetFrame(g, avatarSheetWidth, avatarHeight, avatarSheet, x, y, 8, 5, avatarIds[seat] % 40, 0);
    }
}
