/*
 * Runs the program once for all tests and plays the server over a loopback socket. open starts the
 * program and accepts its connection; a reader thread queues every line the program sends, and
 * expect and expectNothing take them from that queue. send writes a line plus a marker line and
 * waits for the marker, so it returns only after the program has handled the line. key and tap
 * return only after the emulated display has handled the event, and deal and roundOne bring the
 * table to a known hand.
 */
package game.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import u.GameBase;
import u.GameCanvas;
import u.GameConfig;
import u.NetMessage;

/**
 * The program as a player meets it: the MIDlet runs once in MicroEmulator's headless host, and a
 * loopback socket of the tests plays the server. Keys and taps go through the emulated display.
 */
final class Table {
    static CardGameScreen screen;
    private static ServerSocket server;
    private static Socket client;
    private static Writer toClient;
    private static final LinkedBlockingQueue<String> sent = new LinkedBlockingQueue<String>();
    /**
     * Counts markers so each marker's name is new.
     */
    private static int syncs;
    // Seat 3's id as the lines sent so far leave it; the marker of send() repeats it.
    private static String seat3Id = "-2";

    /** Starts the program on first use, and joins it to the server again after a test left. */
    static synchronized void open() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port; accepts time out after 10 seconds.
            server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            server.setSoTimeout(10000);
            // Set before the MIDlet starts, since startApp connects to serverAddress.
            GameConfig.serverAddress = "localhost:" + server.getLocalPort();
            Headless.main(new String[] {"--appclassloader", "system", CardGameMIDlet.class.getName()});
            accept();
            screen = ((CardGameMIDlet) MIDletBridge.getCurrentMIDlet()).screen;
        } else if (GameBase.gameState == -2) {
            GameCanvas.connect(GameConfig.serverAddress);
            accept();
        }
    }

    private static void accept() throws Exception {
        client = server.accept();
        toClient = new OutputStreamWriter(client.getOutputStream(), "UTF-8");
        final BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
        // Lines from an earlier connection are dropped.
        sent.clear();
        new Thread() {
            public void run() {
                try {
                    for (String line; (line = in.readLine()) != null; ) {
                        sent.add(line);
                    }
                } catch (Exception e) {
                }
                // Queued at end of stream or on error, so expect("closed") sees the program close
                // its socket.
                sent.add("closed");
            }
        }.start();
        // State 0 shows the program has opened both streams.
        await(() -> GameBase.gameState == 0);
    }

    /** The server drops the client. */
    static void drop() throws Exception {
        client.close();
        await(() -> GameBase.gameState == -2);
    }

    /** Sends one line and waits until the program has handled it. */
    static void send(String line) throws Exception {
        toClient.write(line + "\n");
        // Keeping seat 3's id lets the marker change only the name, leaving seat 3 filled or empty
        // as the tests set it; its avatar still reads 0, as the marker carries none.
        if (line.startsWith("20&seat=3&")) {
            seat3Id = new NetMessage(line).getString("id");
        } else if (line.startsWith("601&idx=3&t=5")) {
            seat3Id = "-2";
        }
        // Lines are handled in order, so a renamed seat 3 shows the line before was handled.
        String marker = "sync" + (++syncs);
        toClient.write("20&seat=3&id=" + seat3Id + "&name=" + marker + "\n");
        toClient.flush();
        await(() -> marker.equals(GameBase.playerNames[3]));
    }

    /** Seats 0..seats-1 and starts a hand; the turn clock runs for delay seconds. */
    static void deal(int seats, int mySeat, int dealer, int delay) throws Exception {
        open();
        for (int seat = 0; seat < 4; seat++) {
            // Seats below seats get ids "100", "101" and so on; the rest are emptied.
            send("20&seat=" + seat + "&id=" + (seat < seats ? "10" + seat : "-2") + "&name=P" + seat + "&avatar=" + seat);
        }
        send("21&myTurn=" + mySeat + "&ZhuangJia_Idx=" + dealer + "&ChuPaiMaxDelay=" + delay + "&MaxLun=5&myCoin=100");
        // Drops anything the program sent while seating and dealing, so expect starts from the
        // first line after the deal.
        sent.clear();
    }

    /** A resync to round 1 with every seat in, the local seat 0 to act and nothing paid yet. */
    static void roundOne(int seats) throws Exception {
        deal(seats, 0, 0, 60);
        // Seat 3 is in only when seats is 4, and every card entry is 0, so nobody holds known
        // cards.
        send("25&myTurn=0&ZhuangJia_Idx=0&CurClientState=101&CurwhosTurn=0&ChuPaiMaxDelay=60&CurwhosTurnUseTime=0"
                + "&MaxLun=5&CurrentLun=1&myCoin=100&allCoin=12&myUseCoin=4&currCoin=2"
                + "&isMing0=0&isMing1=0&isMing2=0&isMing3=0&Status0=2&Status1=1&Status2=1&Status3=" + (seats > 3 ? 1 : 0)
                + "&PaiList=0;0;0;0;0;0;0;0;0;0;0;0");
    }

    /** Presses the key of a game action (Canvas.FIRE...) or a key code (Canvas.KEY_NUM1). */
    static void key(int gameActionOrKeyCode) throws Exception {
        int code = gameActionOrKeyCode;
        // MIDP game actions are small numbers below KEY_NUM0 (48), while digit key codes are 48
        // and up, so a smaller value is mapped to the device's key for that action.
        if (code < Canvas.KEY_NUM0) {
            code = canvas().getKeyCode(gameActionOrKeyCode);
        }
        display().keyPressed(code);
        // Waits for the handler before returning, so the next assertion sees its effect.
        settle();
    }

    static void tap(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        settle();
    }

    /** Waits until the bet options have slid in, so taps find them where they are drawn. */
    static void optionsIn() throws Exception {
        await(() -> screen.scrollSpeed == 0);
    }

    static void expect(String line) throws Exception {
        // poll returns null after 5 seconds, which fails the comparison.
        assertEquals(line, sent.poll(5, TimeUnit.SECONDS));
    }

    static void expectNothing() throws Exception {
        // Any line within 300 ms fails the test.
        assertNull(sent.poll(300, TimeUnit.MILLISECONDS));
    }

    static void await(BooleanSupplier condition) throws Exception {
        // Polls every 10 ms for up to 5 seconds, then fails.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static Canvas canvas() {
        return (Canvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Key and pointer events are queued; a call queued after them runs once they are handled. */
    private static void settle() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // The runnable is queued behind the pending events, so the latch counts down only after
        // they have run.
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
