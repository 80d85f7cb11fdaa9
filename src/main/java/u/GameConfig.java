package u;

/**
 * Fixed settings of the table.
 */
public final class GameConfig {
    /** Seats at a table; the screen lays out four relative seats (0 bottom .. 3 left). */
    public static final int maxPlayers = 4;

    /** host:port of the game server. The default is this machine, where the stand-in listens. */
    public static String serverAddress = "localhost:6001";
}
