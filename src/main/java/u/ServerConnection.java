/*
 * Runs on its own thread: run opens the socket, marks the table connected, then cuts the bytes it
 * reads into lines at '\n' and hands each non-empty line to GameBase.dispatch. When reading ends,
 * by end of stream or an error, run reports the loss unless close() came first, and closes
 * everything. send may be called from other threads meanwhile and writes one line per message.
 */
package u;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The socket to the game server. Each message is one UTF-8 line each way; the thread that runs
 * this reads the server's lines and dispatches them.
 */
public final class ServerConnection implements Runnable {
    private final String address;
    private StreamConnection socket;
    private InputStream in;
    private OutputStream out;
    // Set by close(), so that the reader's end is not reported as a lost connection.
    private boolean closed;

    ServerConnection(String address) {
        this.address = address;
    }

    public void run() {
        try {
            // Opened here rather than in the constructor, so a slow or failing connect blocks only
            // this thread.
            this.socket = (StreamConnection) Connector.open("socket://" + this.address);
            this.out = this.socket.openOutputStream();
            this.in = this.socket.openInputStream();
            // Connected: the table waits for the seats and a hand.
            GameBase.gameState = 0;
            GameBase.requestRepaint();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = this.in.read()) != -1) {
                // Bytes are kept until the newline and decoded as a whole, so the bytes of a
                // multi-byte UTF-8 character are never decoded apart; bytes after the last newline
                // at end of stream are never dispatched.
                if (b != '\n') {
                    line.write(b);
                    continue;
                }
                String text = new String(line.toByteArray(), "UTF-8");
                line.reset();
                // Drops the carriage return of a CRLF line ending.
                if (text.endsWith("\r")) {
                    text = text.substring(0, text.length() - 1);
                }
                if (text.length() > 0) {
                    GameBase.dispatch(new NetMessage(text));
                }
            }
        } catch (IOException e) {
        }
        if (!this.closed) {
            // out stays null when opening the socket or its streams failed, which picks the
            // could-not-connect text over the connection-lost one.
            GameBase.showNotConnected(this.out == null ? "无法连接服务器" : "与服务器的连接已断开");
        }
        // Runs on every exit path, also after a close() from another thread.
        close();
    }

    /** Writes one message line; nothing is sent before the connection is open or after it ends. */
    public synchronized void send(String message) {
        if (this.out == null || this.closed) {
            return;
        }
        try {
            this.out.write((message + "\n").getBytes("UTF-8"));
            this.out.flush();
        } catch (IOException e) {
        }
    }

    public void close() {
        // Set before the streams close, so the reader that fails on the closed stream sees it.
        this.closed = true;
        try {
            if (this.socket != null) {
                this.in.close();
                this.out.close();
                this.socket.close();
            }
        } catch (IOException e) {
        }
    }
}
