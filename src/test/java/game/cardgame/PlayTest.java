/*
 * Drives the running program through Table as a player would: server lines go in through the
 * loopback socket, and keys and taps go through the emulated display. Each test checks the
 * screen's fields, GameBase's statics and the lines the program sends back. Option numbers in
 * betOptions are the t codes of the sent lines: 0 follow, 1 raise, 2 look, 3 compare, 4 give up;
 * t=5 in a server line removes a seat. All tests share one program instance, so each starts with
 * open, deal or roundOne to bring the table to a known point.
 */
package game.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import u.GameBase;
import u.GameCanvas;

/** One test for each job a player does at the table. */
public class PlayTest {
    private static CardGameScreen screen() {
        return Table.screen;
    }

    @Test
    public void startShowsNotConnectedWithoutServerAndConnectsWithOne() throws Exception {
        // open connects first, so drop has a client to close.
        Table.open();
        Table.drop();
        // A port bound and freed again, so nothing listens there and the connect fails.
        ServerSocket nobody = new ServerSocket(0);
        nobody.close();
        // Cleared so the wait below sees only the new failure's text.
        GameBase.statusMessage = "";
        GameCanvas.connect("localhost:" + nobody.getLocalPort());
        Table.await(() -> GameBase.statusMessage.length() > 0);
        assertEquals(-2, GameBase.gameState);
        // In state -2 open connects again to the test server and waits for state 0.
        Table.open();
        assertEquals(0, GameBase.gameState);
    }

    @Test
    public void seatMessageFillsAndEmptiesASeat() throws Exception {
        Table.open();
        Table.send("20&seat=1&id=55&name=王五&avatar=43");
        assertEquals("55", GameBase.playerIds[1]);
        assertEquals("王五", GameBase.playerNames[1]);
        assertEquals(43, GameBase.avatarIds[1]);
        // An emptying line carries only the id.
        Table.send("20&seat=1&id=-2");
        assertEquals("-2", GameBase.playerIds[1]);
    }

    @Test
    public void handStartsWithAntesAndTheDealerToAct() throws Exception {
        // Three seats, local seat 0, dealer 0: my coin drops from 100 to 96 and the pot holds 3 x
        // 4 = 12. The dealer acts first, and as that is my seat the state is 102, with raise, look
        // and give up offered.
        Table.deal(3, 0, 0, 60);
        assertEquals(12, screen().potCoin);
        assertEquals(96, screen().myCoin);
        assertEquals(0, GameBase.currentTurn);
        assertEquals(102, GameBase.gameState);
        assertEquals("[1, 2, 4]", screen().betOptions.toString());
        // With the local seat 1 and dealer 0 to act, the state is 101, another seat's turn.
        Table.deal(3, 1, 0, 60);
        assertEquals(0, GameBase.currentTurn);
        assertEquals(101, GameBase.gameState);
    }

    @Test
    public void followPaysHalfWhileBlindAndPassesTheTurn() throws Exception {
        Table.deal(3, 1, 0, 60);
        // After seat 0 follows, follow joins the options.
        Table.send("601&idx=0&t=0&v=0");
        assertEquals("[0, 1, 2, 4]", screen().betOptions.toString());
        // The cursor starts on follow, so FIRE sends a follow request; nothing moves until the
        // server echoes it with idx=1.
        Table.key(Canvas.FIRE);
        Table.expect("601&t=0");
        Table.send("601&idx=1&t=0&v=0");
        // Seat 0's follow and mine add 1 each: pot 12 to 14, my coin 96 to 95, and the turn passes
        // to seat 2.
        assertEquals(14, screen().potCoin);
        assertEquals(95, screen().myCoin);
        assertEquals(2, GameBase.currentTurn);
        assertEquals(101, GameBase.gameState);
    }

    @Test
    public void raiseSendsTheChosenAmountAndTheBackEntrySendsNothing() throws Exception {
        Table.deal(3, 0, 0, 60);
        // FIRE on raise, the first option, opens the amount list in state 104; the trailing 0 is
        // the back entry.
        Table.key(Canvas.FIRE);
        assertEquals(104, GameBase.gameState);
        assertEquals("[1, 2, 5, 8, 10, 0]", screen().raiseOptions.toString());
        // Two steps right move the cursor from 1 to 5.
        Table.key(Canvas.RIGHT);
        Table.key(Canvas.RIGHT);
        Table.key(Canvas.FIRE);
        Table.expect("601&t=1&v=5");
        Table.send("601&idx=0&t=1&v=5");
        // After the echo the bet is 10, and the 5 paid takes the pot from 12 to 17 and my coin
        // from 96 to 91.
        assertEquals(10, screen().currentBet);
        assertEquals(17, screen().potCoin);
        assertEquals(91, screen().myCoin);

        Table.deal(3, 0, 0, 60);
        Table.key(Canvas.FIRE);
        // LEFT from the first amount lands on the trailing 0, which returns to state 102.
        Table.key(Canvas.LEFT);
        Table.key(Canvas.FIRE);
        assertEquals(102, GameBase.gameState);
        Table.expectNothing();
    }

    @Test
    public void lookShowsTheOwnCardsAndTheSeenOptions() throws Exception {
        Table.deal(3, 0, 0, 60);
        // RIGHT moves the cursor from raise to look.
        Table.key(Canvas.RIGHT);
        Table.key(Canvas.FIRE);
        Table.expect("601&t=2");
        // The echo carries my three card entries, after which my cards are showing.
        Table.send("601&idx=0&t=2&v=0&PaiList=13;26;39");
        assertEquals(3, screen().hands[0].size());
        assertEquals(1, screen().isShowing[0]);
        assertEquals(102, GameBase.gameState);
        assertEquals("[1, 4]", screen().betOptions.toString());
    }

    @Test
    public void compareChoosesASeatByKeysAndPutsTheLoserOut() throws Exception {
        // Four seats in round 1 with the local seat 0 to act, so all five options are offered.
        Table.roundOne(4);
        assertEquals("[0, 1, 2, 3, 4]", screen().betOptions.toString());
        // From the first option, two steps left wrap past give up to compare.
        Table.key(Canvas.LEFT);
        Table.key(Canvas.LEFT);
        Table.key(Canvas.FIRE);
        assertEquals(106, GameBase.gameState);
        // Target choice in state 106: UP picks the opposite seat 2, LEFT seat 3, RIGHT seat 1.
        Table.key(Canvas.UP);
        assertEquals(2, screen().targetSeat);
        Table.key(Canvas.LEFT);
        assertEquals(3, screen().targetSeat);
        Table.key(Canvas.RIGHT);
        assertEquals(1, screen().targetSeat);
        // KEY_NUM1 leaves the choice without sending and returns to state 102.
        Table.key(Canvas.KEY_NUM1);
        assertEquals(102, GameBase.gameState);
        Table.expectNothing();

        // The cursor stays on compare, so FIRE reopens the choice.
        Table.key(Canvas.FIRE);
        Table.key(Canvas.UP);
        Table.key(Canvas.FIRE);
        Table.expect("601&t=3&from=0&to=2");
        // In the echo seat 2 loses: the result shows, seat 2 gets status 3 (out) and the turn
        // moves to seat 1.
        Table.send("601&idx=0&t=3&v=0&Win=0&from=0&to=2");
        assertTrue(screen().showingResult);
        assertEquals(3, CardGameScreen.playerStatus[2]);
        assertEquals(1, GameBase.currentTurn);
    }

    @Test
    public void giveUpByKeyAndByTheTurnClock() throws Exception {
        Table.deal(3, 0, 0, 60);
        // LEFT wraps from raise to give up, the last of [1, 2, 4].
        Table.key(Canvas.LEFT);
        Table.key(Canvas.FIRE);
        Table.expect("601&t=4");
        Table.send("601&idx=0&t=4&v=0");
        assertEquals(3, CardGameScreen.playerStatus[0]);

        // A two-second clock: once it runs out the program sends give up with no key pressed.
        Table.deal(3, 0, 0, 2);
        Table.expect("601&t=4");
    }

    @Test
    public void otherSeatsActionsMoveThePotPriceAndTurn() throws Exception {
        Table.deal(3, 0, 1, 60);
        // Dealer 1 acts first. Its raise of 2 sets the bet to 4 and adds 2 to the pot, 12 to 14;
        // seat 2's follow adds 2 more, and the turn reaches the local seat 0.
        Table.send("601&idx=1&t=1&v=2");
        assertEquals(4, screen().currentBet);
        assertEquals(14, screen().potCoin);
        Table.send("601&idx=2&t=0&v=0");
        assertEquals(16, screen().potCoin);
        assertEquals(0, GameBase.currentTurn);
        assertEquals(102, GameBase.gameState);
        assertEquals("[0, 1, 2, 4]", screen().betOptions.toString());

        // Four seats this time, so after seat 2 leaves, the turn can skip it and reach seat 3.
        Table.deal(4, 0, 1, 60);
        Table.send("601&idx=1&t=4&v=0");
        assertEquals(3, CardGameScreen.playerStatus[1]);
        // t=5 empties seat 2 in the seat table as well as passing the turn.
        Table.send("601&idx=2&t=5&v=0");
        assertEquals("-2", GameBase.playerIds[2]);
        assertEquals(3, GameBase.currentTurn);
    }

    @Test
    public void showdownSetsEveryHandAndEndsTheGame() throws Exception {
        Table.deal(3, 1, 0, 60);
        // Twelve entries, three per seat in seat order, with seat 3's all 0 for no card;
        // isStageEnd and gameWin end the game with seat 1 winning.
        Table.send("601&idx=0&t=4&v=0&isStageEnd=1&gameWin=1&PaiList=1;2;3;14;15;16;27;28;29;0;0;0");
        assertTrue(screen().gameOver);
        assertEquals(1, CardGameScreen.gameWinner);
        assertEquals(3, screen().hands[2].size());
        // The end of the hand stops the turn clock.
        assertEquals(-1, GameBase.turnTimeLeft);
        // FIRE after game over moves to state -4.
        Table.key(Canvas.FIRE);
        assertEquals(-4, GameBase.gameState);
    }

    @Test
    public void resyncRebuildsTheHandAndOffersTheOptions() throws Exception {
        Table.deal(3, 0, 1, 60);
        // A resync for local seat 2 with dealer 0 and seat 2 to act, 20 of 60 seconds used. Seat 2
        // has already looked (isMing2=1), and only its three entries, the 7th to 9th, are cards.
        Table.send("25&myTurn=2&ZhuangJia_Idx=0&CurClientState=101&CurwhosTurn=2&ChuPaiMaxDelay=60&CurwhosTurnUseTime=20"
                + "&MaxLun=5&CurrentLun=2&myCoin=80&allCoin=40&myUseCoin=20&currCoin=4"
                + "&isMing0=0&isMing1=0&isMing2=1&isMing3=0&Status0=1&Status1=3&Status2=2&Status3=0"
                + "&PaiList=0;0;0;0;0;0;5;18;31;0;0;0");
        assertEquals(2, GameBase.mySeat);
        assertEquals(3, screen().hands[2].size());
        assertEquals(0, screen().hands[0].size());
        // 60 - 20 = 40 seconds left; the pot comes from allCoin.
        assertEquals(40, GameBase.turnTimeLeft);
        assertEquals(40, screen().potCoin);
        assertEquals(102, GameBase.gameState);
        // My seat is to act, so the state is 102; look is not offered to a seat that has already
        // looked.
        assertEquals("[0, 1, 3, 4]", screen().betOptions.toString());
    }

    @Test
    public void softKeyLeavesTheTableAndNamesThePotGivenUp() throws Exception {
        Table.deal(3, 1, 0, 60);
        GameBase.turnTimeLeft = 50;
        // Seat 0 acts in state 101, so the soft key leaves: the pot of 12 is named, and the test
        // server's reader sees the socket close.
        Table.tap(GameBase.softKeyX + 1, GameBase.softKeyY + 1);
        assertEquals(-2, GameBase.gameState);
        assertTrue(GameBase.statusMessage.indexOf("12") >= 0);
        Table.expect("closed");
    }

    @Test
    public void tapsSelectThenAct() throws Exception {
        Table.deal(3, 0, 0, 60);
        Table.optionsIn();
        // Bet option entries lie 18 pixels apart from betOptionsX, and +5 lands inside an entry.
        int y = CardGameScreen.buttonY + 5;
        // The first tap on an entry only moves the cursor; a second tap on the same entry acts.
        Table.tap(screen().betOptionsX + 18 + 5, y);
        assertEquals(1, screen().betCursor);
        Table.expectNothing();
        Table.tap(screen().betOptionsX + 18 + 5, y);
        Table.expect("601&t=2");

        // Compare against the left seat by tapping its avatar: once to choose, once to send.
        Table.roundOne(4);
        Table.optionsIn();
        // Entry 3 is compare; two taps select it and open the target choice.
        Table.tap(screen().betOptionsX + 3 * 18 + 5, y);
        Table.tap(screen().betOptionsX + 3 * 18 + 5, y);
        assertEquals(106, GameBase.gameState);
        // The left seat's avatar sits 3 pixels from the left edge and is centred vertically;
        // avatarSheetWidth / 16 is half a frame's width.
        int avatarY = GameCanvas.screenHeight / 2 - GameBase.avatarHeight / 2;
        Table.tap(3 + GameBase.avatarSheetWidth / 16, avatarY);
        assertEquals(3, screen().targetSeat);
        assertFalse(GameBase.currentTurn == -1);
        Table.tap(3 + GameBase.avatarSheetWidth / 16, avatarY);
        Table.expect("601&t=3&from=0&to=3");
    }
}
