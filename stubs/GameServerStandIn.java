/*
 * Stand-in for the game server, which is not part of this project. It listens on this machine,
 * takes one client, sends it each line typed on standard input and prints each line it sends.
 * The person running it plays the server and the other seats (README lists the lines).
 *
 * Run: java stubs/GameServerStandIn.java [port]   (6001 by default, the port of
 * GameConfig.serverAddress)
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class GameServerStandIn {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 6001;
        try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            System.out.println("listening on port " + port);
            Socket client = server.accept();
            System.out.println("client connected; type lines to send");
            BufferedReader fromClient = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            Thread printer = new Thread(() -> {
                try {
                    for (String line; (line = fromClient.readLine()) != null; ) {
                        System.out.println("client> " + line);
                    }
                } catch (IOException e) {
                }
                System.out.println("client left");
                System.exit(0);
            });
            printer.setDaemon(true);
            printer.start();
            Writer toClient = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader typed = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = typed.readLine()) != null; ) {
                toClient.write(line + "\n");
                toClient.flush();
            }
            client.close();
        }
    }
}
