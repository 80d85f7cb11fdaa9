/*
 * Checks the rules under the player's jobs. It calls the screen's turn order and option builders
 * directly with prepared statuses, bets and coins, and parses protocol lines and card entries.
 * Status 3 marks a seat that is out.
 */
package game.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import u.GameBase;
import u.NetMessage;

/** The rules the jobs rest on. */
public class RulesTest {
    /**
     * Writes the four seat statuses straight into the screen, overriding what the last hand left.
     */
    private static void statuses(int s0, int s1, int s2, int s3) {
        CardGameScreen.playerStatus[0] = s0;
        CardGameScreen.playerStatus[1] = s1;
        CardGameScreen.playerStatus[2] = s2;
        CardGameScreen.playerStatus[3] = s3;
    }

    @Test
    public void turnOrderWrapsSkipsOutSeatsAndEndsRoundsAtTheDealer() throws Exception {
        Table.deal(4, 0, 0, 60);
        CardGameScreen screen = Table.screen;
        statuses(3, 1, 1, 1);
        // From seat 3 the walk wraps past the out seat 0 to seat 1.
        assertEquals(1, CardGameScreen.nextActivePlayer(3));
        statuses(1, 3, 3, 3);
        // With only seat 0 in, the walk from it comes back to seat 0; from seat 4, outside the
        // table, it gives -1.
        assertEquals(0, CardGameScreen.nextActivePlayer(0));
        assertEquals(-1, CardGameScreen.nextActivePlayer(4));
        statuses(1, 1, 1, 1);
        // Dealer 0: seat 3 closes the round, seat 1 does not.
        assertTrue(screen.isLastToAct(3));
        assertFalse(screen.isLastToAct(1));
        // The dealer ends the walk even when out, and out seats before it are passed over.
        statuses(3, 1, 3, 3);
        assertTrue(screen.isLastToAct(1));
    }

    @Test
    public void roundAdvancesWhenTheClosingSeatActsButNotWhenItLooks() throws Exception {
        Table.deal(3, 1, 0, 60);
        Table.send("601&idx=0&t=0&v=0");
        Table.send("601&idx=1&t=0&v=0");
        // A look does not close the round; the follow by seat 2, the last before dealer 0, does,
        // and the turn returns to the dealer.
        Table.send("601&idx=2&t=2&v=0");
        assertEquals(0, Table.screen.currentRound);
        Table.send("601&idx=2&t=0&v=0");
        assertEquals(1, Table.screen.currentRound);
        assertEquals(0, GameBase.currentTurn);
    }

    @Test
    public void aSeatOutOfTurnIsIgnoredUnlessItFlees() throws Exception {
        Table.deal(4, 0, 1, 60);
        // Seat 1 is to act, so seat 2's raise changes nothing: pot 16, bet 2 and the turn all
        // stay.
        Table.send("601&idx=2&t=1&v=5");
        assertEquals(16, Table.screen.potCoin);
        assertEquals(2, Table.screen.currentBet);
        assertEquals(1, GameBase.currentTurn);
        // A flee is applied even out of turn: the seat empties and is out, while the turn stays
        // with seat 1.
        Table.send("601&idx=3&t=5&v=0");
        assertEquals("-2", GameBase.playerIds[3]);
        assertEquals(3, CardGameScreen.playerStatus[3]);
        assertEquals(1, GameBase.currentTurn);
    }

    private static String betOptions(int currentBet, int myCoin) {
        Table.screen.currentBet = currentBet;
        Table.screen.myCoin = myCoin;
        Table.screen.buildBetOptions();
        return Table.screen.betOptions.toString();
    }

    @Test
    public void betOptionsAtTheirEdges() throws Exception {
        Table.deal(3, 1, 0, 60);
        // Bet 4 while blind: coin 1 gives no follow and coin 2 does, the half price of a blind
        // follow.
        assertEquals("[1, 2, 4]", betOptions(4, 1));
        assertEquals("[0, 1, 2, 4]", betOptions(4, 2));
        Table.screen.currentRound = 1;
        assertEquals("[0, 1, 2, 4]", betOptions(4, 3));
        // Once seat 1 has looked, look leaves the list. At bet 4, coin 7 lacks compare and coin 8
        // has it; at bet 20 with coin 40, raise drops out.
        Table.screen.isShowing[1] = 1;
        assertEquals("[0, 1, 4]", betOptions(4, 7));
        assertEquals("[0, 1, 3, 4]", betOptions(4, 8));
        assertEquals("[0, 3, 4]", betOptions(20, 40));
    }

    @Test
    public void raiseOptionsStartAtTheLevelAndStopAtTheCoin() throws Exception {
        Table.deal(3, 1, 0, 60);
        CardGameScreen screen = Table.screen;
        screen.myCoin = 9;
        // Level 3 starts the steps at 5; with coin 9 the step 10 is left out, and the 0 back entry
        // ends the list.
        screen.buildRaiseOptions(3, false);
        assertEquals("[5, 8, 0]", screen.raiseOptions.toString());
        screen.myCoin = 10;
        // With the flag the steps are doubled, 2, 4 and 10, and 16 passes the coin of 10.
        screen.buildRaiseOptions(1, true);
        assertEquals("[2, 4, 10, 0]", screen.raiseOptions.toString());
        screen.myCoin = 0;
        // With no coin only the back entry remains.
        screen.buildRaiseOptions(1, false);
        assertEquals("[0]", screen.raiseOptions.toString());
    }

    @Test
    public void netMessageReadsTypeAndValues() {
        // Covers a non-ASCII value, a value holding ';', a value holding '=' and a missing key.
        NetMessage message = new NetMessage("601&idx=2&PaiList=1;2;3&name=张三&note=a=b");
        assertEquals(601, message.getType());
        assertEquals(2, message.getInt("idx"));
        assertEquals("1;2;3", message.getString("PaiList"));
        assertEquals("张三", message.getString("name"));
        assertEquals("a=b", message.getString("note"));
        assertNull(message.getString("isStageEnd"));
        assertEquals(0, message.getInt("isStageEnd"));
        assertEquals(25, new NetMessage("25").getType());
    }

    @Test
    public void cardEntriesMapToSheetCells() {
        CardGameScreen screen = new CardGameScreen();
        // The expected cells fit suit x 13 + (rank + 1) % 13: the ace, rank 12, takes the first
        // cell of its row, so "13" gives 0 and "39" gives 26.
        assertEquals(1, screen.cardValue(new Card("1")));
        assertEquals(0, screen.cardValue(new Card("13")));
        assertEquals(18, screen.cardValue(new Card("18")));
        assertEquals(26, screen.cardValue(new Card("39")));
        assertEquals(-1, new Card("0").rank);
    }
}
