/*
 * Runs the table screen of a card game drawn as four relative seats, each holding three cards. It
 * turns server messages into table state and player input into outgoing action strings.
 * onGameStart and the type-25 snapshot handled by doVerifyMsg set up a hand. onMessage routes
 * every type-601 action echo to onActionMsg, which moves pot and coin totals, seat statuses and
 * the current turn, and ends the hand through onShowdown. Keys and taps pick among the bet row
 * (state 102), the raise chips (104) or a compare target (106); the choice is sent, and
 * currentTurn stays -1 until the server answers. A 200 ms TimerTask from startTimer slides the
 * rows, counts down the bubble and result screen, and requests repaints of what paint draws from
 * these shared fields.
 */
package game.cardgame;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import u.GameBase;
import u.GameCanvas;
import u.GameConfig;
import u.NetMessage;

public final class CardGameScreen extends GameBase {
    /**
     * One Vector of Card per seat, indexed by absolute seat number. doVerifyMsg and onShowdown
     * fill them three entries per seat from a flat card list, and this player's own look action
     * refills only their seat.
     */
    Vector[] hands;
    /**
     * Seat numbers, held as strings, of players whose compare with this player has been resolved;
     * drawRevealedHands shows those hands face up at game over. Only onGameStart clears it, so a
     * snapshot keeps earlier entries.
     */
    Vector settledPlayers;
    static Image buttonImage;
    static Image cardBackImage;
    /**
     * Card sheet read as 13 columns by 4 rows; loadImages derives cardWidth and cardHeight from
     * it, and the layout depends on both.
     */
    static Image cardsImage;
    static Image chipImage;
    static Image backImage;
    static Image backImage1;
    /**
     * Top-left corner of each relative seat's card row as [x, y], indexed 0 bottom (this player),
     * 1 right, 2 top, 3 left. init computes them once from the card size and screen size.
     */
    int[][] seatPositions;
    /**
     * Y of the option row, shared by bet buttons, raise chips, their tap hit tests, the cursor
     * frames and the bottom seat's timer position.
     */
    static int buttonY;
    static int buttonWidth;
    static int buttonHeight;
    /**
     * Bet codes "0" to "4" as strings. Each code is both the cell index drawn from buttonImage and
     * the action number passed to doAction, so the order of the image cells and the codes must
     * agree.
     */
    Vector betOptions;
    /**
     * Raise amounts as strings; drawChip maps each to a chip cell, and doRaise sends the chosen
     * one as the v value.
     */
    Vector raiseOptions;
    /**
     * Highlighted index in betOptions or raiseOptions. LEFT/RIGHT and taps move them with
     * wraparound, and every action from another seat resets both to 0.
     */
    int betCursor;
    int raiseCursor;
    /**
     * Pixels per 200 ms tick by which the bet row slides left after betOptionsX is set to
     * screenWidth; 0 means the row has settled and the timer stops moving it.
     */
    int scrollSpeed;
    /**
     * Slide speed of the raise row: 10 while it enters, -10 after a raise is sent so the row moves
     * right until it passes screenWidth, and 0 when it is still.
     */
    int raiseScroll;
    int betOptionsX;
    int raiseOptionsX;
    /**
     * Absolute seat of the dealer, -1 until a start or snapshot message arrives. isLastToAct uses
     * it to find the end of a betting round, and in round 0 the dealer is not offered the call
     * button.
     */
    int dealerIndex = -1;
    int potCoin;
    /**
     * What this player has put into the hand; myCoin is what they have left. Both change only for
     * this player's own call, raise and compare, while potCoin also grows from other seats'
     * actions.
     */
    int myBetTotal;
    int myCoin;
    /**
     * Stake on the seen scale: a seat that has looked pays currentBet to call and a seat that has
     * not pays half. Example: after a blind raise of 5 the stake becomes 10, so a blind caller
     * pays 5 and a seen caller 10.
     */
    int currentBet;
    /**
     * Betting round counter. onActionMsg raises it when the acting seat is the last before the
     * dealer; compare is offered only from round 1, and the last-round hint appears in round
     * maxRounds - 1.
     */
    int currentRound;
    int maxRounds;
    int winFrom;
    int winTo;
    /**
     * True while the full-screen compare result is shown. Any key or tap, or resultCountdown
     * reaching 0, clears it and picks the next state.
     */
    boolean showingResult = false;
    /**
     * Absolute seat chosen as compare target in state 106. A second tap on the same avatar, or
     * FIRE, sends the compare against it.
     */
    int targetSeat;
    /**
     * Count left on the compare screen. It is set to 13 or 10 and counted down once per five 200
     * ms ticks, so once per second.
     */
    int resultCountdown = 0;
    /**
     * Turn length in the server's units, read from the start or snapshot message and 66 before
     * that. Each accepted action resets turnTimeLeft and timeoutMark to it.
     */
    static int turnTimeout = 66;
    /**
     * Seat that won the latest compare, as named by the action echo; drawResult prints this name.
     */
    static int winner;
    /**
     * Seat named as winner of the whole hand by the showdown message; drawWinMessage and
     * drawRevealedHands read it.
     */
    static int gameWinner;
    /**
     * Per seat, 1 once that seat has looked at its cards and 0 before. It sets blind or seen
     * prices, which bet codes are offered, and whether backs or faces are drawn.
     */
    int[] isShowing;
    /**
     * Per seat: 0 empty, 1 in play, 2 the seat whose turn it is, 3 out after a fold, a lost
     * compare or leaving. Static so the static nextActivePlayer can read it.
     */
    static int[] playerStatus;
    boolean gameOver;
    int cardWidth;
    int cardHeight = 0;
    /**
     * Set after this player sends an action and cleared when the server echoes it; the turn timer
     * is hidden meanwhile.
     */
    boolean waitingAction;
    /**
     * turnTimeLeft as it stood when the current turn began; pendingPot subtracts the live value
     * from it to measure elapsed time.
     */
    int timeoutMark = 0;
    Timer timer;
    TimerTask timerTask;
    String actionText = "";
    /**
     * Remaining 200 ms ticks for the action bubble; the value 5 used everywhere gives one second.
     */
    int actionTextTimer = 0;
    int actionPlayer;
    /**
     * True while paint runs; other methods skip requestRepaint while it is set.
     */
    boolean painting = false;

    public CardGameScreen() {
        // Sets the shared resource folder that loadImages reads from, so it must be in place
        // before init.
        GameBase.resourcePath = "/g/";
    }

    /**
     * Allocates the per-seat containers, loads images and computes the fixed layout. It must run
     * before reset or onGameStart, which use the arrays and vectors created here.
     */
    public final void init() {
        this.hands = new Vector[GameConfig.maxPlayers];
        this.settledPlayers = new Vector();
        this.betOptions = new Vector();
        this.raiseOptions = new Vector();
        for (int i = 0; i < this.hands.length; i++) {
            this.hands[i] = new Vector();
        }
        // Images load before the layout because the seat positions need cardWidth and cardHeight.
        // A failed load is swallowed and leaves both sizes at 0.
        try {
            loadImages();
        } catch (Exception e) {
        }
        this.isShowing = new int[GameConfig.maxPlayers];
        playerStatus = new int[GameConfig.maxPlayers];
        // The button row sits above the bottom avatar: screen height minus the avatar height, an 8
        // px margin and 23 px for the row, and also above the soft key on touch screens. Example:
        // height 320 and avatar 32 without touch give 257.
        buttonY = (GameCanvas.screenHeight - GameBase.avatarHeight) - 8;
        buttonY -= 23;
        if (GameCanvas.hasTouch) {
            buttonY -= GameBase.softKeyHeight;
        }
        buttonWidth = 17;
        buttonHeight = 17;
        // avatarSheetWidth / 8 is the width of one avatar frame, because the avatar sheet is drawn
        // as eight columns.
        this.seatPositions = new int[4][2];
        int keyPadHeight = 0;
        if (GameCanvas.hasTouch) {
            keyPadHeight = GameBase.softKeyHeight;
        }
        // If three cards with 2 px gaps fit in the half of the width left of a centered avatar,
        // the cards go just left of that avatar; otherwise they are anchored to the screen center.
        // Example: width 240, frame 32, cardWidth 20: 66 < 104, so x = 104 - 20 - 5 = 79.
        if (((this.cardWidth + 2) * 3) < ((GameCanvas.screenWidth - (GameBase.avatarSheetWidth / 8)) / 2)) {
            this.seatPositions[0][0] = (((GameCanvas.screenWidth - (GameBase.avatarSheetWidth / 8)) / 2) - this.cardWidth) - 5;
            this.seatPositions[2][0] = this.seatPositions[0][0];
        } else {
            this.seatPositions[0][0] = (GameCanvas.screenWidth / 2) - this.cardWidth;
            this.seatPositions[0][0] = this.seatPositions[0][0] - 5;
            this.seatPositions[2][0] = this.seatPositions[0][0];
        }
        // The top seat sits 3 px from the top, the bottom seat 3 px above the bottom edge less the
        // soft key, and both side seats avatarHeight above mid-screen.
        this.seatPositions[2][1] = 3;
        this.seatPositions[0][1] = ((GameCanvas.screenHeight - 3) - this.cardHeight) - keyPadHeight;
        this.seatPositions[1][1] = (GameCanvas.screenHeight / 2) - GameBase.avatarHeight;
        this.seatPositions[3][1] = this.seatPositions[1][1];
        // The right seat's cards end left of its avatar and the left seat's start right of its
        // avatar, each with a 5 px gap.
        this.seatPositions[1][0] = ((GameCanvas.screenWidth - 3) - (GameBase.avatarSheetWidth / 8)) - this.cardWidth;
        this.seatPositions[1][0] = this.seatPositions[1][0] - 5;
        this.seatPositions[3][0] = 3 + (GameBase.avatarSheetWidth / 8);
        this.seatPositions[3][0] = this.seatPositions[3][0] + 5;
    }

    /**
     * Clears per-hand state but keeps images, layout, settledPlayers and coin totals; onGameStart
     * and doVerifyMsg call it first and then fill those from the message.
     */
    public final void reset() {
        this.showingResult = false;
        // -1 marks no running turn until a start or snapshot message sets a real time; pendingPot
        // then sees no elapsed time.
        GameBase.turnTimeLeft = -1;
        this.timeoutMark = -1;
        for (int i = 0; i < this.hands.length; i++) {
            this.hands[i].removeAllElements();
        }
        for (int i2 = 0; i2 < GameConfig.maxPlayers; i2++) {
            this.isShowing[i2] = 0;
        }
        // A player id of "-2" marks an empty seat; every other seat starts the hand in play with
        // status 1.
        for (int i3 = 0; i3 < GameConfig.maxPlayers; i3++) {
            if (GameBase.playerIds[i3].equals("-2")) {
                playerStatus[i3] = 0;
            } else {
                playerStatus[i3] = 1;
            }
        }
        this.currentRound = 0;
        this.betCursor = 0;
        this.raiseCursor = 0;
        this.raiseScroll = 0;
        this.waitingAction = false;
        this.gameOver = false;
        this.actionText = "";
        this.actionTextTimer = 0;
        this.actionPlayer = -1;
        this.resultCountdown = 0;
        this.painting = false;
    }

    /**
     * Starts a fresh hand in which every occupied seat has already paid 4 and the stake is 2, so a
     * blind call costs 1. Example: three occupied seats give potCoin 12 and take 4 from myCoin.
     * The dealer acts first, and this player gets the sliding bet row if that seat is theirs.
     */
    protected final void onGameStart(NetMessage netMessage) {
        reset();
        this.settledPlayers.removeAllElements();
        GameBase.mySeat = Integer.parseInt(netMessage.getString("myTurn"));
        this.dealerIndex = netMessage.getInt("ZhuangJia_Idx");
        GameBase.currentTurn = this.dealerIndex;
        turnTimeout = Integer.parseInt(netMessage.getString("ChuPaiMaxDelay"));
        this.maxRounds = netMessage.getInt("MaxLun");
        this.myCoin = netMessage.getInt("myCoin");
        this.currentBet = 2;
        this.myBetTotal = 4;
        int activePlayerCount = 0;
        for (int i = 0; i < GameConfig.maxPlayers; i++) {
            if (!GameBase.playerIds[i].equals("-2")) {
                activePlayerCount++;
            }
        }
        this.potCoin = this.myBetTotal * activePlayerCount;
        this.myCoin -= this.myBetTotal;
        // Marks the dealer as the seat to act, which drawTimer and nextActivePlayer rely on.
        playerStatus[GameBase.currentTurn] = 2;
        this.scrollSpeed = 0;
        if (GameBase.currentTurn == GameBase.mySeat) {
            GameBase.gameState = 102;
            buildBetOptions();
            this.betOptionsX = GameCanvas.screenWidth;
            this.scrollSpeed = 10;
        } else {
            GameBase.gameState = 101;
        }
        // Builds a first blind raise list from level 1; doAction rebuilds it whenever the raise
        // button is chosen.
        buildRaiseOptions(this.currentBet / 2, false);
        // Restarts the 200 ms tick task for the new hand, cancelling any previous one.
        startTimer();
        GameBase.turnTimeLeft = turnTimeout;
        this.timeoutMark = GameBase.turnTimeLeft;
        // painting is forced false so the repaint request below is issued.
        this.painting = false;
        if (!this.painting) {
            GameBase.requestRepaint();
        }
    }

    // Splits a ';'-separated list into the first count entries.
    private static final void splitString(String text, String[] parts, int count) {
        int start = 0;
        for (int i = 0; i < count; i++) {
            int end = text.indexOf(';', start);
            String part;
            if (end == -1) {
                part = text.substring(start);
            } else {
                part = text.substring(start, end);
            }
            parts[i] = part;
            // After the last piece end is -1, so start returns to 0; if the text holds fewer than
            // count pieces, the remaining slots are filled again from the beginning. Example:
            // "a;b" with count 3 gives a, b, a. parts must hold at least count entries.
            start = end + 1;
        }
    }

    /**
     * Loads every sheet from resourcePath. cardWidth and cardHeight come from the card sheet's 13
     * × 4 grid, and backImage1, the touch back button, is loaded only on touch screens.
     */
    private final void loadImages() throws IOException {
        cardsImage = Image.createImage(new StringBuffer().append(GameBase.resourcePath).append("cards.png").toString());
        this.cardHeight = cardsImage.getHeight() / 4;
        this.cardWidth = cardsImage.getWidth() / 13;
        cardBackImage = Image.createImage(new StringBuffer().append(GameBase.resourcePath).append("CardBack.png").toString());
        buttonImage = Image.createImage(new StringBuffer().append(GameBase.resourcePath).append("imgButton.png").toString());
        chipImage = Image.createImage(new StringBuffer().append(GameBase.resourcePath).append("imgMa.png").toString());
        backImage = Image.createImage(new StringBuffer().append(GameBase.resourcePath).append("imgBack.png").toString());
        if (GameCanvas.hasTouch) {
            backImage1 = Image.createImage(new StringBuffer().append(GameBase.resourcePath).append("imgBack1.png").toString());
        }
    }

    /**
     * Rebuilds the bet row for this player from the stake, remaining coins, round and look flag;
     * callers reset betOptionsX afterwards so the new row slides in.
     */
    final void buildBetOptions() {
        this.betOptions.removeAllElements();
        // Call ("0") is withheld from the dealer in round 0 and needs coins for half the stake
        // when blind or the full stake when seen. Example: stake 4, blind, 2 coins left: call is
        // offered.
        if ((this.dealerIndex != GameBase.mySeat || this.currentRound != 0) && ((this.myCoin >= this.currentBet / 2 && this.isShowing[GameBase.mySeat] == 0) || (this.myCoin >= this.currentBet && this.isShowing[GameBase.mySeat] == 1))) {
            this.betOptions.addElement("0");
        }
        // Raise ("1") is dropped once the stake reaches 20, the top seen step.
        if (this.currentBet < 20) {
            this.betOptions.addElement("1");
        }
        // Look ("2") is offered only before this player has looked.
        if (this.isShowing[GameBase.mySeat] == 0) {
            this.betOptions.addElement("2");
        }
        // Compare ("3") needs round 1 or later and coins for the full stake when blind or double
        // when seen, the same amounts onActionMsg charges for it.
        if (((this.isShowing[GameBase.mySeat] == 0 && this.currentBet <= this.myCoin) || (this.isShowing[GameBase.mySeat] == 1 && this.currentBet * 2 <= this.myCoin)) && this.currentRound > 0) {
            this.betOptions.addElement("3");
        }
        // Fold ("4") is added in every case and comes last, so betOptions is never empty and
        // betCursor 0 is always valid.
        this.betOptions.addElement("4");
    }

    /**
     * Offers every raise step from level up that myCoin can pay. Blind steps are 1, 2, 5, 8,
     * 10; seen steps are twice those: 2, 4, 10, 16, 20. "0" always comes last as the back entry,
     * and doRaise recognises it by position. Example: level 3, blind, myCoin 9 gives 5, 8, 0.
     */
    final void buildRaiseOptions(int level, boolean seen) {
        this.raiseOptions.removeAllElements();
        // Each step is offered when level is at or below it, so doAction's currentBet / 2 + 1
        // keeps only steps above the present stake. Example: level 6 skips 1, 2 and 5 and leaves 8
        // and 10 blind.
        if (level == 1) {
            if (seen) {
                if (this.myCoin >= 2) {
                    this.raiseOptions.addElement("2");
                }
            } else if (this.myCoin >= 1) {
                this.raiseOptions.addElement("1");
            }
        }
        if (level <= 2) {
            if (seen) {
                if (this.myCoin >= 4) {
                    this.raiseOptions.addElement("4");
                }
            } else if (this.myCoin >= 2) {
                this.raiseOptions.addElement("2");
            }
        }
        if (level <= 5) {
            if (seen) {
                if (this.myCoin >= 10) {
                    this.raiseOptions.addElement("10");
                }
            } else if (this.myCoin >= 5) {
                this.raiseOptions.addElement("5");
            }
        }
        if (level <= 8) {
            if (seen) {
                if (this.myCoin >= 16) {
                    this.raiseOptions.addElement("16");
                }
            } else if (this.myCoin >= 8) {
                this.raiseOptions.addElement("8");
            }
        }
        if (level <= 10) {
            if (seen) {
                if (this.myCoin >= 20) {
                    this.raiseOptions.addElement("20");
                }
            } else if (this.myCoin >= 10) {
                this.raiseOptions.addElement("10");
            }
        }
        this.raiseOptions.addElement("0");
    }

    /**
     * Handles a tap. The first tap on a button or avatar selects it and a second tap on the same
     * one acts. The result and game-over screens consume any tap before table input is considered.
     */
    public final void onPress(int x, int y) {
        if (this.showingResult) {
            this.showingResult = false;
            // Leaving the result screen: a seat that is out (status 3) goes to state 105, this
            // player's turn to the bet row (102), otherwise waiting (101).
            if (playerStatus[GameBase.mySeat] == 3) {
                GameBase.gameState = 105;
            } else if (GameBase.currentTurn == GameBase.mySeat) {
                GameBase.gameState = 102;
            } else {
                GameBase.gameState = 101;
            }
        } else if (this.gameOver && GameBase.gameState != -2) {
            // At game over, statuses are rebuilt from seat occupancy as reset does, and the state
            // becomes -4.
            for (int i3 = 0; i3 < GameConfig.maxPlayers; i3++) {
                if (GameBase.playerIds[i3].equals("-2")) {
                    playerStatus[i3] = 0;
                } else {
                    playerStatus[i3] = 1;
                }
            }
            GameBase.gameState = -4;
        } else if ((GameBase.gameState != 101 && GameBase.gameState != -2) || !GameBase.isInRect(x, y, GameBase.softKeyX, GameBase.softKeyY, GameBase.softKeyWidth, GameBase.softKeyHeight)) {
            if (GameBase.gameState == 102) {
                for (int i4 = 0; i4 < this.betOptions.size(); i4++) {
                    int option = Integer.parseInt((String) this.betOptions.elementAt(i4));
                    // Button i spans x = betOptionsX + (buttonWidth + 1) × i, 18 px per button
                    // with buttonWidth 17, matching drawBetOptions, so the hit boxes follow the
                    // row while it slides.
                    if (GameBase.isInRect(x, y, this.betOptionsX + ((buttonWidth + 1) * i4), buttonY, buttonWidth, buttonHeight)) {
                        if (this.betCursor == i4) {
                            doAction(option);
                        } else {
                            this.betCursor = i4;
                        }
                    }
                }
            } else if (GameBase.gameState == 104) {
                for (int i5 = 0; i5 < this.raiseOptions.size(); i5++) {
                    if (GameBase.isInRect(x, y, this.raiseOptionsX + ((buttonWidth + 1) * i5), buttonY, buttonWidth, buttonHeight)) {
                        if (this.raiseCursor == i5) {
                            doRaise(i5);
                        } else {
                            this.raiseCursor = i5;
                        }
                    }
                }
            } else if (GameBase.gameState == 106) {
                if (GameBase.currentTurn == GameBase.mySeat) {
                    // Hit box of the back button, which paint draws with its bottom-right corner
                    // at (screenWidth - 2, screenHeight - 2).
                    if (GameBase.isInRect(x, y, (GameCanvas.screenWidth - backImage1.getWidth()) - 2, (GameCanvas.screenHeight - backImage1.getHeight()) - 2, backImage1.getWidth(), backImage1.getHeight())) {
                        GameBase.gameState = 102;
                        buildBetOptions();
                        this.betOptionsX = GameCanvas.screenWidth;
                        this.scrollSpeed = 10;
                        return;
                    }
                    // The boxes match the avatar frames drawSeat draws for relative seats 1
                    // (right), 2 (top) and 3 (left), 2 px outside each avatar.
                    int boxX = 1;
                    int boxY = (GameCanvas.screenHeight / 2) - 2;
                    for (int relativeSeat = 1; relativeSeat <= 3; relativeSeat++) {
                        switch (relativeSeat) {
                            case 1:
                                boxX = ((GameCanvas.screenWidth - (GameBase.avatarSheetWidth / 8)) - 4) - 2;
                                boxY = ((GameCanvas.screenHeight / 2) - GameBase.avatarHeight) - 2;
                                break;
                            case 2:
                                if (((this.cardWidth + 2) * 3) < ((GameCanvas.screenWidth - (GameBase.avatarSheetWidth / 8)) / 2)) {
                                    boxX = ((GameCanvas.screenWidth - (GameBase.avatarSheetWidth / 8)) / 2) - 2;
                                } else {
                                    boxX = (GameCanvas.screenWidth / 2) - 2;
                                }
                                boxY = 1;
                                break;
                            case 3:
                                boxX = 1;
                                boxY = ((GameCanvas.screenHeight / 2) - GameBase.avatarHeight) - 2;
                                break;
                        }
                        if (GameBase.isInRect(x, y, boxX, boxY, (GameBase.avatarSheetWidth / 8) + 4, GameBase.avatarHeight + 4)) {
                            // Turns the relative seat back into an absolute one. Example: four
                            // seats, mySeat 3 and relative seat 2 give seat 1.
                            int seat = (relativeSeat + GameBase.mySeat) % GameConfig.maxPlayers;
                            if (this.targetSeat == seat) {
                                GameCanvas.setWaitState(0);
                                // Sends the compare request as 601&t=3&from=<mySeat>&to=<target>.
                                // currentTurn -1 then blocks doAction and doRaise, and
                                // waitingAction hides the timer until the echo arrives.
                                StringBuffer stringBuffer = new StringBuffer();
                                stringBuffer.append(601);
                                stringBuffer.append("&t=").append(3);
                                stringBuffer.append("&from=").append(GameBase.mySeat);
                                stringBuffer.append("&to=").append(this.targetSeat);
                                GameCanvas.getConnection().send(stringBuffer.toString());
                                GameBase.currentTurn = -1;
                                GameBase.turnTimeLeft = 5;
                                this.timeoutMark = GameBase.turnTimeLeft;
                                this.waitingAction = true;
                                return;
                            }
                            this.targetSeat = seat;
                            return;
                        }
                    }
                }
            }
        } else {
            GameBase.onSoftKey();
        }
    }

    public final void onKeyDown(int keyCode, int gameAction) {
        // Keys are ignored while disconnected (state -2).
        if (GameBase.gameState == -2) {
            return;
        }
        onKey(keyCode, gameAction);
    }

    /**
     * Key handling mirrors onPress: the result and game-over screens take any key, LEFT/RIGHT move
     * the cursor or the seat target, UP targets the seat across, and FIRE acts on the highlighted
     * entry.
     */
    public final void onKey(int keyCode, int gameAction) {
        if (this.showingResult) {
            this.showingResult = false;
            if (playerStatus[GameBase.mySeat] == 3) {
                GameBase.gameState = 105;
            } else if (GameBase.currentTurn == GameBase.mySeat) {
                GameBase.gameState = 102;
            } else {
                GameBase.gameState = 101;
            }
        } else if (this.gameOver) {
            for (int i3 = 0; i3 < GameConfig.maxPlayers; i3++) {
                if (GameBase.playerIds[i3].equals("-2")) {
                    playerStatus[i3] = 0;
                } else {
                    playerStatus[i3] = 1;
                }
            }
            GameBase.gameState = -4;
        } else {
            // The '1' key leaves seat picking, as the on-screen hint says.
            if (keyCode == Canvas.KEY_NUM1 && GameBase.gameState == 106 && GameBase.currentTurn == GameBase.mySeat) {
                GameBase.gameState = 102;
                buildBetOptions();
                this.betOptionsX = GameCanvas.screenWidth;
                this.scrollSpeed = 10;
            }
            // In seat picking, UP targets the seat across (+2).
            switch (gameAction) {
                case Canvas.UP:
                    // Only a seat with status 1 can become the target; empty or out seats leave
                    // targetSeat unchanged.
                    if (GameBase.gameState == 106 && playerStatus[(GameBase.mySeat + 2) % GameConfig.maxPlayers] == 1) {
                        this.targetSeat = (GameBase.mySeat + 2) % GameConfig.maxPlayers;
                        return;
                    }
                    return;
                case Canvas.LEFT:
                    selectPrevious();
                    return;
                case Canvas.RIGHT:
                    selectNext();
                    return;
                case Canvas.FIRE:
                    if (GameBase.gameState == 102) {
                        // FIRE in the bet row runs the highlighted option's code through doAction.
                        doAction(Integer.parseInt((String) this.betOptions.elementAt(this.betCursor)));
                        return;
                    } else if (GameBase.gameState == 104) {
                        doRaise(this.raiseCursor);
                        return;
                    } else if (GameBase.gameState == 106 && GameBase.currentTurn == GameBase.mySeat) {
                        // targetSeat is -1 when nextActivePlayer was handed an out-of-range seat;
                        // nothing is sent then.
                        if (this.targetSeat < 0) {
                            return;
                        }
                        GameCanvas.setWaitState(0);
                        // Same compare request as the tap path in onPress.
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(601);
                        stringBuffer.append("&t=").append(3);
                        stringBuffer.append("&from=").append(GameBase.mySeat);
                        stringBuffer.append("&to=").append(this.targetSeat);
                        GameBase.currentTurn = -1;
                        GameCanvas.getConnection().send(stringBuffer.toString());
                        GameBase.currentTurn = -1;
                        GameBase.turnTimeLeft = 5;
                        this.timeoutMark = GameBase.turnTimeLeft;
                        this.waitingAction = true;
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Moves right: the cursor wraps from the last entry to 0, and in seat picking the target
     * becomes the next seat if its status is 1. Example: four seats and mySeat 2 target seat 3.
     */
    final void selectNext() {
        if (GameBase.gameState == 102) {
            if (this.betCursor < this.betOptions.size() - 1) {
                this.betCursor++;
            } else {
                this.betCursor = 0;
            }
        } else if (GameBase.gameState == 104) {
            if (this.raiseCursor < this.raiseOptions.size() - 1) {
                this.raiseCursor++;
            } else {
                this.raiseCursor = 0;
            }
        } else if (GameBase.gameState == 106 && playerStatus[(GameBase.mySeat + 1) % GameConfig.maxPlayers] == 1 && GameBase.currentTurn == GameBase.mySeat) {
            this.targetSeat = (GameBase.mySeat + 1) % GameConfig.maxPlayers;
        }
        if (!this.painting) {
            GameBase.requestRepaint();
        }
    }

    /**
     * Moves left with the mirror wrap, from 0 to the last entry. In seat picking it targets seat
     * mySeat + 3 modulo the seat count, which is the previous seat when there are four seats.
     */
    final void selectPrevious() {
        if (GameBase.gameState == 102) {
            if (this.betCursor > 0) {
                this.betCursor--;
            } else {
                this.betCursor = this.betOptions.size() - 1;
            }
        } else if (GameBase.gameState == 104) {
            if (this.raiseCursor > 0) {
                this.raiseCursor--;
            } else {
                this.raiseCursor = this.raiseOptions.size() - 1;
            }
        } else if (GameBase.gameState == 106 && playerStatus[(GameBase.mySeat + 3) % GameConfig.maxPlayers] == 1 && GameBase.currentTurn == GameBase.mySeat) {
            this.targetSeat = (GameBase.mySeat + 3) % GameConfig.maxPlayers;
        }
        if (!this.painting) {
            GameBase.requestRepaint();
        }
    }

    /**
     * Runs a bet code for this player, only while it is their turn. Codes 0, 2 and 4 send at once;
     * 1 and 3 open the raise row or seat picking instead.
     */
    final void doAction(int code) {
        if (GameBase.currentTurn != GameBase.mySeat) {
            return;
        }
        switch (code) {
            // Call sends code 0 without charging; the echo in onActionMsg charges the cost. The
            // turn is cleared locally and given 5 units while waiting.
            case 0:
                this.actionText = "跟";
                this.actionTextTimer = 5;
                this.actionPlayer = GameBase.mySeat;
                this.scrollSpeed = 0;
                this.betOptionsX = GameCanvas.screenWidth;
                sendAction(0, 0);
                GameCanvas.setWaitState(0);
                GameBase.currentTurn = -1;
                GameBase.turnTimeLeft = 5;
                this.timeoutMark = GameBase.turnTimeLeft;
                this.waitingAction = true;
                return;
            case 1:
                GameBase.gameState = 104;
                // The dealer's opening raise at stake 2 in round 0 may start from level 1;
                // otherwise the level is one above currentBet / 2. Example: stake 4 gives level 3,
                // so blind steps 5, 8 and 10 are offered when myCoin covers them.
                if (this.currentBet == 2 && GameBase.mySeat == this.dealerIndex && this.currentRound == 0) {
                    buildRaiseOptions(this.currentBet / 2, this.isShowing[GameBase.mySeat] == 1);
                } else {
                    buildRaiseOptions((this.currentBet / 2) + 1, this.isShowing[GameBase.mySeat] == 1);
                }
                this.scrollSpeed = 0;
                this.betOptionsX = GameCanvas.screenWidth;
                this.raiseScroll = 10;
                this.raiseOptionsX = GameCanvas.screenWidth;
                return;
            case 2:
                // Look keeps currentTurn, so this player still acts after the server returns the
                // cards and onActionMsg reopens the bet row.
                this.waitingAction = true;
                this.actionText = "看牌";
                this.actionTextTimer = 5;
                this.actionPlayer = GameBase.mySeat;
                this.waitingAction = true;
                sendAction(2, 0);
                this.scrollSpeed = 0;
                this.betOptionsX = GameCanvas.screenWidth;
                return;
            case 3:
                this.scrollSpeed = 0;
                this.betOptionsX = GameCanvas.screenWidth;
                // Preselects the next seat in play as the compare target before entering seat
                // picking (106).
                this.targetSeat = nextActivePlayer(GameBase.mySeat);
                GameBase.gameState = 106;
                return;
            case 4:
                // Fold sends code 4; onActionMsg marks this player out (status 3) when the echo
                // arrives.
                this.scrollSpeed = 0;
                this.betOptionsX = GameCanvas.screenWidth;
                this.actionText = "不要了";
                this.actionTextTimer = 5;
                this.actionPlayer = GameBase.mySeat;
                this.waitingAction = true;
                sendAction(4, 0);
                GameBase.currentTurn = -1;
                GameBase.turnTimeLeft = 5;
                this.timeoutMark = GameBase.turnTimeLeft;
                this.waitingAction = true;
                return;
            default:
                return;
        }
    }

    /**
     * Acts on the raise entry at index: the last entry returns to the bet row, and any other sends
     * its amount as a code-1 action.
     */
    final void doRaise(int index) {
        if (GameBase.currentTurn != GameBase.mySeat) {
            return;
        }
        if (index == this.raiseOptions.size() - 1) {
            GameBase.gameState = 102;
            buildBetOptions();
            this.betOptionsX = GameCanvas.screenWidth;
            this.scrollSpeed = 10;
            this.raiseScroll = 0;
            this.raiseOptionsX = GameCanvas.screenWidth;
            return;
        }
        // The chosen amount is sent as v and shown in the bubble; coins and stake change only when
        // onActionMsg gets the echo.
        int amount = Integer.parseInt((String) this.raiseOptions.elementAt(index));
        this.actionText = Integer.toString(amount);
        this.actionTextTimer = 5;
        this.actionPlayer = GameBase.mySeat;
        sendAction(1, amount);
        // -10 makes the timer slide the raise row right until it passes screenWidth.
        this.raiseScroll = -10;
        GameBase.currentTurn = -1;
        GameBase.turnTimeLeft = 5;
        this.timeoutMark = GameBase.turnTimeLeft;
        this.waitingAction = true;
    }

    /**
     * Builds the outgoing action "601&t=<code>" and adds "&v=<amount>" only for a raise (code 1).
     * Example: a raise of 5 sends 601&t=1&v=5.
     */
    public final void sendAction(int t, int v) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(601);
        stringBuffer.append("&t=").append(t);
        if (t == 1) {
            stringBuffer.append("&v=").append(v);
        }
        GameCanvas.getConnection().send(stringBuffer.toString());
    }

    /**
     * Draws the table: seats first, then, only in states 101 to 106, timer, stakes, hands and
     * overlays; in state 106 only the touch back button is added. An exception ends drawing for
     * that frame and is swallowed.
     */
    public final void paint(Graphics graphics) {
        this.painting = true;
        try {
            graphics.setColor(2716939);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            for (int i = 0; i < GameConfig.maxPlayers; i++) {
                drawSeat(graphics, i);
            }
            if (GameCanvas.hasTouch) {
                // Anchor 20 is TOP | LEFT.
                graphics.drawImage(GameBase.softKeyImage, GameBase.softKeyX, GameBase.softKeyY, 20);
            }
            if (GameBase.gameState == -2) {
                drawNotConnected(graphics);
                return;
            }
            // Outside states 101–106 only the background and seats are drawn.
            if (GameBase.gameState < 101 || GameBase.gameState > 106) {
                return;
            }
            drawTimer(graphics, GameBase.turnTimeLeft);
            drawBetInfo(graphics);
            if (this.gameOver) {
                drawRevealedHands(graphics);
            } else {
                drawHands(graphics);
            }
            if (GameBase.gameState != 106) {
                drawBetOptions(graphics);
                if (this.showingResult) {
                    drawResult(this.winFrom, this.winTo, graphics);
                }
                drawWinMessage(graphics);
                drawActionBubble(graphics);
                drawLastRoundHint(graphics);
            } else if (GameCanvas.hasTouch) {
                // Anchor 40 is BOTTOM | RIGHT, so the image ends 2 px inside the screen corner.
                graphics.drawImage(backImage1, GameCanvas.screenWidth - 2, GameCanvas.screenHeight - 2, 40);
            }
        } catch (Exception e) {
        }
        this.painting = false;
    }

    /**
     * Shown at game over once the compare screen is gone: a win or lose line for this player below
     * mid-screen and a press-any-key line under it. Anchor 17 centers each line horizontally at
     * its top.
     */
    final void drawWinMessage(Graphics graphics) {
        if (this.showingResult) {
            return;
        }
        if (!this.gameOver) {
            return;
        }
        graphics.setColor(65280);
        graphics.drawString(gameWinner != GameBase.mySeat ? "你输了！" : "你赢了！", GameCanvas.screenWidth / 2, (GameCanvas.screenHeight / 2) + GameBase.avatarHeight, 17);
        graphics.drawString("任意键继续...", GameCanvas.screenWidth / 2, graphics.getFont().getHeight() + 2 + (GameCanvas.screenHeight / 2) + GameBase.avatarHeight, 17);
    }

    /**
     * Compare result for seats from and to with a two-digit countdown. Avatar frames use id % 40
     * because the sheet holds 8 × 5 frames, e.g. id 43 shows frame 3.
     */
    final void drawResult(int from, int to, Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameBase.drawTitle(graphics, "比牌", GameCanvas.screenWidth / 2, 10, 17);
        int i3 = 15;
        int i4 = (GameCanvas.screenWidth - 16) - 10;
        int i5 = 0;
        char c = '0';
        char c2 = '0';
        // Splits the countdown into two digit characters: 13 gives '1','3', 7 gives '0','7', and a
        // negative value leaves '0','0'.
        if (this.resultCountdown >= 10) {
            c = Integer.toString(this.resultCountdown).charAt(0);
            c2 = Integer.toString(this.resultCountdown).charAt(1);
        } else if (this.resultCountdown >= 0) {
            c2 = Integer.toString(this.resultCountdown).charAt(0);
        }
        GameBase.drawDigit(c, i4, i3, 7, 13, -65536, true, true, graphics);
        GameBase.drawDigit(c2, i4 + 9, i3, 7, 13, -65536, true, true, graphics);
        int i6 = GameCanvas.screenHeight / 4;
        graphics.setColor(0, 51, 0);
        // The "from" player's avatar box sits a quarter of the way down the screen, with "VS" and
        // the "to" player's box below it.
        graphics.fillRect(1, i6 - 2, GameBase.avatarHeight + 4, GameBase.avatarHeight + 4);
        graphics.setColor(39168);
        graphics.drawRect(1, i6 - 2, GameBase.avatarHeight + 4, GameBase.avatarHeight + 4);
        GameBase.drawSheetFrame(graphics, GameBase.avatarSheetWidth, GameBase.avatarHeight, GameBase.avatarSheet, 3, i6, 8, 5, GameBase.avatarIds[from] % 40, 0);
        graphics.setColor(16777215);
        graphics.drawString(GameBase.playerNames[from], (3 + (GameBase.avatarSheetWidth / 8)) + 7, i6 + 2, 20);
        int height = i6 + GameBase.avatarHeight + 5;
        graphics.drawString("VS", (GameCanvas.screenWidth / 2) - 10, height, 20);
        int height2 = height + GameCanvas.font.getHeight() + 5;
        graphics.setColor(0, 51, 0);
        graphics.fillRect(1, height2 - 2, GameBase.avatarHeight + 4, GameBase.avatarHeight + 4);
        graphics.setColor(39168);
        graphics.drawRect(1, height2 - 2, GameBase.avatarHeight + 4, GameBase.avatarHeight + 4);
        GameBase.drawSheetFrame(graphics, GameBase.avatarSheetWidth, GameBase.avatarHeight, GameBase.avatarSheet, 3, height2, 8, 5, GameBase.avatarIds[to] % 40, 0);
        graphics.setColor(16777215);
        graphics.drawString(GameBase.playerNames[to], (3 + (GameBase.avatarSheetWidth / 8)) + 7, height2 + 2, 20);
        graphics.setColor(16711680);
        // The winner line uses the static winner from the latest compare echo, not gameWinner.
        graphics.drawString(new StringBuffer().append(GameBase.playerNames[winner]).append("获胜.").toString(), GameCanvas.screenWidth / 2, (height2 + GameBase.avatarHeight) + 15, 17);
    }

    /**
     * Draws the stake chip and the pot near the top center, this player's remaining and bet coins
     * at the bottom beside their avatar, and in seat picking the key hint above the bottom avatar.
     */
    final void drawBetInfo(Graphics graphics) {
        int i;
        int width = (GameCanvas.screenWidth / 2) - (chipImage.getWidth() / 8);
        int i2 = ((3 + GameBase.avatarHeight) + 4) + 5;
        // The chip shows what this player pays to call: half the stake when blind, the full stake
        // when seen. Example: stake 4 shows the 2 chip blind and the 4 chip seen.
        if (this.isShowing[GameBase.mySeat] == 0) {
            drawChip(graphics, width - 5, i2, this.currentBet / 2);
        } else {
            drawChip(graphics, width - 5, i2, this.currentBet);
        }
        drawNumber(graphics, this.potCoin, GameCanvas.screenWidth / 2, i2 + ((chipImage.getHeight() - GameBase.textHeight) / 2));
        graphics.setColor(16711680);
        String stringBuffer = new StringBuffer().append("余:").append(this.myCoin).toString();
        // Same fit test as init, so the coin text starts just right of the bottom avatar in either
        // layout.
        if (((this.cardWidth + 2) * 3) < ((GameCanvas.screenWidth - (GameBase.avatarSheetWidth / 8)) / 2)) {
            i = ((GameCanvas.screenWidth - (GameBase.avatarSheetWidth / 8)) / 2) + (GameBase.avatarSheetWidth / 8);
        } else {
            i = (GameCanvas.screenWidth / 2) + (GameBase.avatarSheetWidth / 8);
        }
        int i3 = i + 5;
        int i4 = (GameCanvas.screenHeight - 3) - GameBase.textHeight;
        graphics.drawString(stringBuffer, i3, i4, 20);
        graphics.drawString(new StringBuffer().append("投:").append(this.myBetTotal).toString(), i3, i4 - (3 + GameBase.textHeight), 20);
        if (GameBase.gameState == 106) {
            String str = "按2,4,6键选择,1键返回.";
            graphics.setColor(16711680);
            int height = ((GameCanvas.screenHeight - 3) - GameBase.avatarHeight) - 4;
            int i5 = height - 7;
            if (GameCanvas.hasTouch) {
                i5 -= GameBase.softKeyHeight;
            }
            graphics.drawString(str, GameCanvas.screenWidth / 2, i5 - GameCanvas.font.getHeight(), 17);
        }
    }

    /**
     * Shows the last-round warning while a bubble is active and the turn has come back to the
     * dealer in round maxRounds - 1.
     */
    final void drawLastRoundHint(Graphics graphics) {
        if (this.actionTextTimer <= 0) {
            return;
        }
        if (this.currentRound == this.maxRounds - 1 && GameBase.currentTurn == this.dealerIndex) {
            int stringWidth = GameCanvas.font.stringWidth("本局最后一轮下注!") + 12;
            int height = GameCanvas.font.getHeight() + 8;
            int i = (GameCanvas.screenWidth - stringWidth) / 2;
            int i2 = (GameCanvas.screenHeight - height) / 2;
            GameBase.drawPanel(graphics, i, i2, stringWidth, height);
            graphics.drawString("本局最后一轮下注!", i + (stringWidth / 2), i2 + 3, 17);
        }
    }

    /**
     * Draws the latest action text in a panel beside the acting seat: at the bottom for this
     * player, and at the right, top or left for relative seats 1 to 3.
     */
    final void drawActionBubble(Graphics graphics) {
        if (this.actionTextTimer <= 0) {
            return;
        }
        // The panel is at least as wide as the fold text plus padding, so short texts share one
        // size.
        int stringWidth = GameCanvas.font.stringWidth("不要了") + 12;
        int stringWidth2 = GameCanvas.font.stringWidth(this.actionText) + 12;
        if (stringWidth2 > stringWidth) {
            stringWidth = stringWidth2;
        }
        int height = GameCanvas.font.getHeight() + 12;
        // Relative seat = (absolute seat - mySeat) modulo the seat count; adding hands.length
        // first keeps it non-negative. Example: four seats, mySeat 3 and actionPlayer 1 give 2,
        // the top.
        int length = ((this.actionPlayer + this.hands.length) - GameBase.mySeat) % this.hands.length;
        int i = (GameCanvas.screenWidth - stringWidth) / 2;
        int i2 = GameCanvas.screenHeight / 2;
        switch (length) {
            case 0:
                i2 = (GameCanvas.screenHeight - height) - 5;
                break;
            case 1:
                i = (GameCanvas.screenWidth - stringWidth) - 4;
                break;
            case 2:
                i2 = 5;
                break;
            case 3:
                i = 3;
                break;
        }
        GameBase.drawPanel(graphics, i, i2, stringWidth, height);
        graphics.drawString(this.actionText, i + (stringWidth / 2), i2 + 3, 17);
    }

    /**
     * Draws the sliding bet buttons or raise chips at buttonY, one every buttonWidth + 1 px, and a
     * double frame around the cursor entry.
     */
    final void drawBetOptions(Graphics graphics) {
        if (this.gameOver) {
            return;
        }
        if (GameBase.gameState == 102) {
            for (int i = 0; i < this.betOptions.size(); i++) {
                GameBase.drawImageCell(graphics, buttonImage, this.betOptionsX + ((buttonWidth + 1) * i), buttonY, 5, 1, Integer.parseInt((String) this.betOptions.elementAt(i)), 0);
            }
            graphics.setColor(65280);
            graphics.drawRect(this.betOptionsX + (this.betCursor * (buttonWidth + 1)), buttonY, buttonWidth, buttonHeight);
            graphics.drawRect((this.betOptionsX + (this.betCursor * (buttonWidth + 1))) - 1, buttonY - 1, buttonWidth + 2, buttonHeight + 2);
        } else if (GameBase.gameState == 104) {
            for (int i2 = 0; i2 < this.raiseOptions.size(); i2++) {
                drawChip(graphics, this.raiseOptionsX + ((buttonWidth + 1) * i2), buttonY, Integer.parseInt((String) this.raiseOptions.elementAt(i2)));
            }
            graphics.setColor(65280);
            graphics.drawRect(this.raiseOptionsX + (this.raiseCursor * (buttonWidth + 1)), buttonY, buttonWidth, buttonHeight);
            graphics.drawRect((this.raiseOptionsX + (this.raiseCursor * (buttonWidth + 1))) - 1, buttonY - 1, buttonWidth + 2, buttonHeight + 2);
        }
    }

    /**
     * Maps a raise amount to its cell in the eight-cell chip sheet: 1, 2, 5, 8 and 10 use cells
     * 0–4, and 4, 16 and 20 use 5–7. 0 draws backImage instead, and any other amount falls through
     * to cell 0.
     */
    final void drawChip(Graphics graphics, int x, int y, int amount) {
        int i4 = 0;
        switch (amount) {
            case 0:
                graphics.drawImage(backImage, x, y, 20);
                return;
            case 1:
                i4 = 0;
                break;
            case 2:
                i4 = 1;
                break;
            case 4:
                i4 = 5;
                break;
            case 5:
                i4 = 2;
                break;
            case 8:
                i4 = 3;
                break;
            case 10:
                i4 = 4;
                break;
            case 16:
                i4 = 6;
                break;
            case 20:
                i4 = 7;
                break;
        }
        GameBase.drawImageCell(graphics, chipImage, x, y, 8, 1, i4, 0);
    }

    /**
     * Draws the value as outlined text with its top-left corner at (x, y).
     */
    final void drawNumber(Graphics graphics, int value, int x, int y) {
        GameBase.drawOutlinedText(graphics, 6291882, 16777215, 16777215, String.valueOf(value), x, y, 20);
    }

    /**
     * Index of a card in the 13-column sheet: the row is the suit, rank 12 takes column 0 and
     * every other rank r takes r + 1. Example: suit 2 and rank 5 give 2 × 13 + 6 = 32, drawn at
     * column 6, row 2.
     */
    public final int cardValue(Card card) {
        int column;
        int rank = card.rank;
        if (rank == 12) {
            column = 0;
        } else {
            column = rank + 1;
        }
        return (card.suit * 13) + column;
    }

    public final void drawCard(Card card, Graphics graphics, int x, int y) {
        if (card == null) {
            return;
        }
        try {
            int cardValue = cardValue(card);
            // rows is the sheet height over cardHeight, 4 for the sheet init measured; a zero
            // cardHeight throws and the catch skips the card.
            int rows = cardsImage.getHeight() / this.cardHeight;
            GameBase.drawSheetFrame(graphics, cardsImage.getWidth(), cardsImage.getHeight(), cardsImage, x, y, 13, rows, cardValue % 13, cardValue / 13);
        } catch (Exception e) {
        }
    }

    /**
     * During play, draws three cards per occupied seat at its relative position: back cell 0
     * before the seat has looked, back cell 1 after, and this player's faces once they have looked
     * and their hand holds cards.
     */
    final void drawHands(Graphics graphics) {
        for (int i = 0; i < this.hands.length; i++) {
            if (!GameBase.playerIds[i].equals("-2")) {
                int length = ((i + this.hands.length) - GameBase.mySeat) % this.hands.length;
                for (int i2 = 0; i2 < 3; i2++) {
                    int i3 = 0;
                    int i4 = 0;
                    // This player's cards spread left by cardWidth + 3. Other seats fan with a 2
                    // px step: right and top seats toward the lower left, the left seat toward the
                    // lower right.
                    switch (length) {
                        case 0:
                            i3 = this.seatPositions[length][0] - ((this.cardWidth + 3) * i2);
                            i4 = this.seatPositions[length][1];
                            break;
                        case 1:
                        case 2:
                            i3 = this.seatPositions[length][0] - (2 * i2);
                            i4 = this.seatPositions[length][1] + (2 * i2);
                            break;
                        case 3:
                            i3 = this.seatPositions[length][0] + (2 * i2);
                            i4 = this.seatPositions[length][1] + (2 * i2);
                            break;
                        default:
                            i3 = this.seatPositions[length][0] - ((this.cardWidth + 3) * i2);
                            i4 = this.seatPositions[length][1];
                            break;
                    }
                    if (this.isShowing[i] == 0) {
                        GameBase.drawImageCell(graphics, cardBackImage, i3, i4, 2, 1, 0, 0);
                    } else if (i == GameBase.mySeat && this.hands[GameBase.mySeat].size() > 0) {
                        drawCard((Card) this.hands[GameBase.mySeat].elementAt(i2), graphics, i3, i4);
                    } else {
                        GameBase.drawImageCell(graphics, cardBackImage, i3, i4, 2, 1, 1, 0);
                    }
                }
            }
        }
    }

    /**
     * At game over, shows faces for this player and for seats in settledPlayers, plus the hand
     * winner when play ran all maxRounds; other seats stay as back cell 1.
     */
    final void drawRevealedHands(Graphics graphics) {
        for (int i = 0; i < this.hands.length; i++) {
            if (!GameBase.playerIds[i].equals("-2")) {
                int length = ((i + this.hands.length) - GameBase.mySeat) % this.hands.length;
                boolean z = false;
                for (int i2 = 0; i2 < this.settledPlayers.size(); i2++) {
                    if (Integer.parseInt((String) this.settledPlayers.elementAt(i2)) == i) {
                        z = true;
                    }
                }
                if (this.gameOver && this.currentRound == this.maxRounds && gameWinner == i) {
                    z = true;
                }
                for (int i3 = 0; i3 < 3; i3++) {
                    int i4 = 0;
                    int i5 = 0;
                    switch (length) {
                        case 0:
                            i4 = this.seatPositions[length][0] - ((this.cardWidth + 3) * i3);
                            i5 = this.seatPositions[length][1];
                            break;
                        case 1:
                        case 2:
                            // Revealed right and top hands spread out like the bottom one; a
                            // revealed left hand spreads rightward just below mid-screen.
                            if (z) {
                                i4 = this.seatPositions[length][0] - ((this.cardWidth + 3) * i3);
                                i5 = this.seatPositions[length][1];
                                break;
                            } else {
                                i4 = this.seatPositions[length][0] - (2 * i3);
                                i5 = this.seatPositions[length][1] + (2 * i3);
                                break;
                            }
                        case 3:
                            if (z) {
                                i4 = this.seatPositions[length][0] + ((this.cardWidth + 3) * i3);
                                i5 = (GameCanvas.screenHeight / 2) + 4;
                                break;
                            } else {
                                i4 = this.seatPositions[length][0] + (2 * i3);
                                i5 = this.seatPositions[length][1] + (2 * i3);
                                break;
                            }
                        default:
                            i4 = this.seatPositions[length][0] - ((this.cardWidth + 3) * i3);
                            i5 = this.seatPositions[length][1];
                            break;
                    }
                    // A seat whose hand has no Card entries is drawn as backs.
                    if ((!z && i != GameBase.mySeat) || this.hands[i].size() <= 0) {
                        GameBase.drawImageCell(graphics, cardBackImage, i4, i5, 2, 1, 1, 0);
                    } else {
                        drawCard((Card) this.hands[i].elementAt(i3), graphics, i4, i5);
                    }
                }
            }
        }
    }

    /**
     * Shows turnTimeLeft as two digits near the seat whose turn it is, hidden while this player
     * waits for an echo or after game over. Example: 66 shows '6','6' and 7 shows '0','7'.
     */
    private final void drawTimer(Graphics graphics, int time) {
        if (this.waitingAction || this.gameOver) {
            return;
        }
        int length = ((GameBase.currentTurn + this.hands.length) - GameBase.mySeat) % this.hands.length;
        int i2 = 12;
        int i3 = 0;
        switch (length) {
            case 0:
                i2 = (GameCanvas.screenWidth / 2) - 8;
                i3 = (buttonY - 3) - 16;
                break;
            case 1:
                i2 = (GameCanvas.screenWidth - 5) - 16;
                i3 = ((((GameCanvas.screenHeight / 2) - 3) - 16) - GameBase.avatarHeight) - 4;
                break;
            case 2:
                i2 = 13;
                i3 = 4;
                break;
            case 3:
                i2 = 5;
                i3 = ((((GameCanvas.screenHeight / 2) - 3) - 16) - GameBase.avatarHeight) - 4;
                break;
        }
        char c = '0';
        char c2 = '0';
        if (time >= 10) {
            c = Integer.toString(time).charAt(0);
            c2 = Integer.toString(time).charAt(1);
        } else if (time >= 0) {
            c2 = Integer.toString(time).charAt(0);
        }
        GameBase.drawDigit(c, i2, i3, 7, 13, -65536, true, true, graphics);
        GameBase.drawDigit(c2, i2 + 9, i3, 7, 13, -65536, true, true, graphics);
    }

    /**
     * Draws one seat's avatar box and name at its relative position; empty seats and negative
     * avatar ids are skipped. Out seats (status 3) get a grey fill, and the compare target in
     * state 106 gets an extra outer frame.
     */
    public final void drawSeat(Graphics graphics, int i) {
        if (i < 0) {
            return;
        }
        if (GameBase.playerIds[i].equals("-2")) {
            return;
        }
        if (GameBase.avatarIds[i] < 0) {
            return;
        }
        int i6 = 0;
        int i7 = 0;
        int i8 = 0;
        int i9 = 0;
        int length = ((i + this.hands.length) - GameBase.mySeat) % this.hands.length;
        switch (length) {
            case 0:
                if (((this.cardWidth + 2) * 3) < ((GameCanvas.screenWidth - (GameBase.avatarSheetWidth / 8)) / 2)) {
                    i6 = (GameCanvas.screenWidth - (GameBase.avatarSheetWidth / 8)) / 2;
                } else {
                    i6 = GameCanvas.screenWidth / 2;
                }
                i7 = (GameCanvas.screenHeight - GameBase.avatarHeight) - 4;
                if (GameCanvas.hasTouch) {
                    i7 -= GameBase.softKeyHeight;
                }
                i8 = i6 + (GameBase.avatarSheetWidth / 8) + 4 + 3;
                i9 = i7 + 2;
                break;
            case 1:
                i6 = (GameCanvas.screenWidth - (GameBase.avatarSheetWidth / 8)) - 4;
                i7 = (GameCanvas.screenHeight / 2) - GameBase.avatarHeight;
                i8 = (i6 - 5) - 10;
                i9 = i7 + GameBase.avatarHeight + 6;
                break;
            case 2:
                if (((this.cardWidth + 2) * 3) < ((GameCanvas.screenWidth - (GameBase.avatarSheetWidth / 8)) / 2)) {
                    i6 = (GameCanvas.screenWidth - (GameBase.avatarSheetWidth / 8)) / 2;
                } else {
                    i6 = GameCanvas.screenWidth / 2;
                }
                i7 = 3;
                i8 = i6 + (GameBase.avatarSheetWidth / 8) + 4 + 3;
                i9 = i7 + 2;
                break;
            case 3:
                i6 = 3;
                i7 = (GameCanvas.screenHeight / 2) - GameBase.avatarHeight;
                i8 = i6;
                i9 = i7 + GameBase.avatarHeight + 6;
                break;
        }
        if (playerStatus[i] == 3) {
            graphics.setColor(128, 128, 128);
        } else {
            graphics.setColor(0, 51, 0);
        }
        graphics.fillRect(i6 - 2, i7 - 2, GameBase.avatarHeight + 4, GameBase.avatarHeight + 4);
        if (GameBase.gameState == 106 && i == this.targetSeat) {
            graphics.setColor(16711680);
            graphics.drawRect(i6 - 3, i7 - 3, GameBase.avatarHeight + 6, GameBase.avatarHeight + 6);
        } else {
            graphics.setColor(39168);
        }
        graphics.drawRect(i6 - 2, i7 - 2, GameBase.avatarHeight + 4, GameBase.avatarHeight + 4);
        GameBase.drawAvatar(graphics, i, i6, i7, false);
        // This player's own name is not drawn.
        if (GameBase.playerNames[i] != null && i != GameBase.mySeat) {
            graphics.setColor(0);
            graphics.drawString(GameBase.playerNames[i], i8, i9, 20);
        }
    }

    /**
     * Centers GameBase.statusMessage in a panel 2 px larger than the text on every side.
     */
    final void drawNotConnected(Graphics graphics) {
        int stringWidth = graphics.getFont().stringWidth(GameBase.statusMessage) + 4;
        int height = graphics.getFont().getHeight() + 4;
        int i = (GameCanvas.screenWidth - stringWidth) / 2;
        int i2 = (GameCanvas.screenHeight - height) / 2;
        GameBase.drawPanel(graphics, i, i2, stringWidth, height);
        graphics.setColor(0);
        graphics.drawString(GameBase.statusMessage, i + 2, i2 + 2, 20);
    }

    /**
     * Rebuilds the whole table from a type-25 snapshot: turn, remaining time, rounds, coins and
     * stake, plus per-seat look flags, statuses and cards read from keys numbered by seat.
     */
    private final void doVerifyMsg(NetMessage netMessage) {
        System.out.println("doVerifyMsg");
        reset();
        GameBase.mySeat = Integer.parseInt(netMessage.getString("myTurn"));
        this.dealerIndex = netMessage.getInt("ZhuangJia_Idx");
        GameBase.gameState = netMessage.getInt("CurClientState");
        GameBase.currentTurn = netMessage.getInt("CurwhosTurn");
        turnTimeout = Integer.parseInt(netMessage.getString("ChuPaiMaxDelay"));
        int usedTime = netMessage.getInt("CurwhosTurnUseTime");
        // Remaining time is the full turn less what the current player has used. Example: 66 with
        // 20 used leaves 46.
        GameBase.turnTimeLeft = turnTimeout - usedTime;
        this.timeoutMark = GameBase.turnTimeLeft;
        this.maxRounds = netMessage.getInt("MaxLun");
        this.currentRound = netMessage.getInt("CurrentLun");
        this.myCoin = netMessage.getInt("myCoin");
        this.potCoin = netMessage.getInt("allCoin");
        this.myBetTotal = netMessage.getInt("myUseCoin");
        this.currentBet = netMessage.getInt("currCoin");
        for (int i = 0; i < GameConfig.maxPlayers; i++) {
            this.isShowing[i] = netMessage.getInt(new StringBuffer().append("isMing").append(Integer.toString(i)).toString());
        }
        for (int i2 = 0; i2 < GameConfig.maxPlayers; i2++) {
            playerStatus[i2] = netMessage.getInt(new StringBuffer().append("Status").append(Integer.toString(i2)).toString());
        }
        // The card list holds three entries per seat in seat order; "0" entries are skipped, so
        // hands not sent stay empty and draw as backs. Example: with four seats, entries 3–5 go to
        // seat 1.
        String cardList = netMessage.getString("PaiList");
        String[] strArr = new String[GameConfig.maxPlayers * 3];
        splitString(cardList, strArr, GameConfig.maxPlayers * 3);
        for (int i3 = 0; i3 < strArr.length; i3++) {
            if (!strArr[i3].equals("0")) {
                Card card = new Card(strArr[i3]);
                this.hands[i3 / 3].addElement(card);
            }
        }
        this.betCursor = 0;
        this.raiseCursor = 0;
        this.waitingAction = false;
        this.raiseScroll = 0;
        this.actionText = "";
        this.actionTextTimer = 0;
        this.actionPlayer = -1;
        // The server's state is kept unless it is this player's turn, in which case the bet row
        // slides in.
        if (GameBase.currentTurn == GameBase.mySeat) {
            GameBase.gameState = 102;
            buildBetOptions();
            this.betOptionsX = GameCanvas.screenWidth;
            this.scrollSpeed = 10;
        }
        this.raiseOptionsX = GameCanvas.screenWidth;
        startTimer();
        if (!this.painting) {
            GameBase.requestRepaint();
        }
    }

    /**
     * Walks forward from the seat after fromSeat, wrapping, to the first seat with status 1 or 2.
     * Returns fromSeat when no other seat is in play and -1 for an out-of-range seat. Example:
     * statuses 1, 3, 0, 1 from seat 0 skip seats 1 and 2 and give 3.
     */
    public static final int nextActivePlayer(int fromSeat) {
        if (fromSeat < 0 || fromSeat >= GameConfig.maxPlayers) {
            return -1;
        }
        int i = fromSeat + 1;
        while (true) {
            int temp = i % GameConfig.maxPlayers;
            if (temp == fromSeat) {
                return fromSeat;
            }
            switch (playerStatus[temp]) {
                case 1:
                case 2:
                    return i % GameConfig.maxPlayers;
                default:
                    i++;
            }
        }
    }

    /**
     * True when, walking forward from fromSeat, the dealer is reached before any other seat in
     * play; empty and out seats are passed over. Example: dealer 0 of four seats: seat 3 gives
     * true, and seat 1 with seat 2 in play gives false.
     */
    public final boolean isLastToAct(int fromSeat) {
        if (fromSeat < 0 || fromSeat >= GameConfig.maxPlayers) {
            return false;
        }
        int i = fromSeat + 1;
        while (true) {
            int temp = i % GameConfig.maxPlayers;
            if (temp == fromSeat) {
                return false;
            }
            if (temp == this.dealerIndex) {
                return true;
            }
            switch (playerStatus[temp]) {
                case 1:
                case 2:
                    return false;
                default:
                    i++;
            }
        }
    }

    /**
     * Applies one action echo from the server (idx seat, t code, v amount, isStageEnd). It updates
     * pot, coins, statuses and whose turn it is, and ends the hand through onShowdown when
     * isStageEnd is 1.
     */
    private final void onActionMsg(NetMessage netMessage) {
        GameCanvas.setWaitState(0);
        int seat = Integer.parseInt(netMessage.getString("idx"));
        int code = Integer.parseInt(netMessage.getString("t"));
        int amount = Integer.parseInt(netMessage.getString("v"));
        int stageEnd = netMessage.getInt("isStageEnd");
        // An action from a seat other than the current one is dropped unless it is a departure
        // (code 5). With currentTurn -1, after this player sent an action, every message is
        // applied.
        if (seat != GameBase.currentTurn && GameBase.currentTurn != -1) {
            if (code == 5) {
                this.actionText = "逃跑";
                this.actionTextTimer = 5;
                this.actionPlayer = seat;
                GameBase.turnTimeLeft = turnTimeout;
                this.timeoutMark = GameBase.turnTimeLeft;
                GameBase.playerIds[seat] = "-2";
                playerStatus[seat] = 3;
                if (stageEnd == 1) {
                    onShowdown(netMessage);
                }
            }
            return;
        }
        // A call, raise, compare, fold or departure by the last seat before the dealer closes a
        // round; a look (code 2) does not.
        if (isLastToAct(seat) && (code == 0 || code == 1 || code == 3 || code == 4 || code == 5)) {
            this.currentRound++;
        }
        if (seat == GameBase.mySeat) {
            this.waitingAction = false;
            if (code == 0 || code == 1) {
                // This player's own call or raise is charged here. A call costs half the stake
                // blind or the full stake seen; a raise costs its amount and sets the stake to
                // twice that when blind. Example: stake 4 and a blind raise of 5 cost 5 and make
                // the stake 10.
                int cost = this.currentBet;
                if (code == 1) {
                    cost = amount;
                    if (this.isShowing[GameBase.mySeat] == 0) {
                        this.currentBet = amount * 2;
                    } else {
                        this.currentBet = amount;
                    }
                } else if (this.isShowing[GameBase.mySeat] == 0) {
                    cost = this.currentBet / 2;
                }
                this.potCoin += cost;
                this.myCoin -= cost;
                this.myBetTotal += cost;
                GameBase.gameState = 101;
                GameBase.turnTimeLeft = turnTimeout;
                this.timeoutMark = GameBase.turnTimeLeft;
                GameBase.currentTurn = nextActivePlayer(seat);
                playerStatus[GameBase.mySeat] = 1;
                // The next seat is set to status 2 after this one returns to 1, so if
                // nextActivePlayer returns this same seat it ends as current.
                playerStatus[GameBase.currentTurn] = 2;
            } else if (code == 4) {
                // A fold also sets this player's look flag, so drawHands shows their faces when
                // the hand holds cards.
                this.isShowing[GameBase.mySeat] = 1;
                GameBase.turnTimeLeft = turnTimeout;
                this.timeoutMark = GameBase.turnTimeLeft;
                GameBase.currentTurn = nextActivePlayer(seat);
                playerStatus[GameBase.mySeat] = 3;
                playerStatus[GameBase.currentTurn] = 2;
                GameBase.gameState = 101;
            } else if (code == 3) {
                // Own compare: the result screen shows for 13 seconds, the challenged seat is
                // recorded, and the cost is the stake blind or double seen. Whichever of this
                // player and the target lost the compare is set out.
                GameBase.gameState = 103;
                this.showingResult = true;
                this.resultCountdown = 13;
                winner = Integer.parseInt(netMessage.getString("Win"));
                this.winFrom = Integer.parseInt(netMessage.getString("from"));
                this.winTo = Integer.parseInt(netMessage.getString("to"));
                this.settledPlayers.addElement(Integer.toString(this.winTo));
                int cost = this.currentBet;
                if (this.isShowing[GameBase.mySeat] == 1) {
                    cost = this.currentBet * 2;
                }
                this.potCoin += cost;
                this.myCoin -= cost;
                this.myBetTotal += cost;
                GameBase.turnTimeLeft = turnTimeout;
                this.timeoutMark = GameBase.turnTimeLeft;
                if (winner == GameBase.mySeat) {
                    playerStatus[GameBase.mySeat] = 1;
                    playerStatus[this.winTo] = 3;
                } else {
                    playerStatus[GameBase.mySeat] = 3;
                }
                GameBase.currentTurn = nextActivePlayer(seat);
                playerStatus[GameBase.currentTurn] = 2;
            } else if (code == 2) {
                // Own look: the server returns this player's three cards, which replace the hand
                // before the bet row reopens.
                this.hands[seat].removeAllElements();
                String cardList = netMessage.getString("PaiList");
                String[] entries = new String[3];
                splitString(cardList, entries, 3);
                for (int i3 = 0; i3 < entries.length; i3++) {
                    Card card = new Card(entries[i3]);
                    this.hands[seat].addElement(card);
                }
                GameBase.gameState = 102;
                this.isShowing[GameBase.mySeat] = 1;
                buildBetOptions();
                this.betOptionsX = GameCanvas.screenWidth;
                this.scrollSpeed = 10;
            }
        } else {
            // Other seats' actions only add to the pot; their coin totals are not tracked here.
            this.betCursor = 0;
            this.raiseCursor = 0;
            if (code == 0) {
                this.actionText = "跟";
                this.actionTextTimer = 5;
                this.actionPlayer = seat;
                if (this.isShowing[seat] == 1) {
                    // A seen caller adds the full stake and a blind caller half. Example: stake 4
                    // adds 4 or 2.
                    this.potCoin += this.currentBet;
                } else {
                    this.potCoin += this.currentBet / 2;
                }
                GameBase.turnTimeLeft = turnTimeout;
                this.timeoutMark = GameBase.turnTimeLeft;
                GameBase.currentTurn = nextActivePlayer(seat);
                playerStatus[seat] = 1;
                playerStatus[GameBase.currentTurn] = 2;
                if (GameBase.currentTurn == GameBase.mySeat) {
                    GameBase.gameState = 102;
                    buildBetOptions();
                    this.betOptionsX = GameCanvas.screenWidth;
                    this.scrollSpeed = 10;
                }
            } else if (code == 1) {
                this.actionText = Integer.toString(amount);
                this.actionTextTimer = 5;
                this.actionPlayer = seat;
                if (this.isShowing[seat] == 1) {
                    this.currentBet = amount;
                } else {
                    this.currentBet = amount * 2;
                }
                // Another seat's raise sets the stake on the seen scale: a blind raise of 5 makes
                // it 10, and a seen raise of 10 also makes it 10.
                this.potCoin += amount;
                GameBase.turnTimeLeft = turnTimeout;
                this.timeoutMark = GameBase.turnTimeLeft;
                GameBase.currentTurn = nextActivePlayer(seat);
                playerStatus[seat] = 1;
                playerStatus[GameBase.currentTurn] = 2;
                if (GameBase.currentTurn == GameBase.mySeat) {
                    GameBase.gameState = 102;
                    buildBetOptions();
                    this.betOptionsX = GameCanvas.screenWidth;
                    this.scrollSpeed = 10;
                }
            } else if (code == 2) {
                // Another seat looking changes only its flag and the bubble; the turn stays with
                // that seat.
                this.actionText = "看牌";
                this.actionTextTimer = 5;
                this.actionPlayer = seat;
                this.isShowing[seat] = 1;
            } else if (code == 3) {
                winner = Integer.parseInt(netMessage.getString("Win"));
                this.winFrom = Integer.parseInt(netMessage.getString("from"));
                this.winTo = Integer.parseInt(netMessage.getString("to"));
                if (this.isShowing[seat] == 1) {
                    this.potCoin += this.currentBet * 2;
                } else {
                    this.potCoin += this.currentBet;
                }
                GameBase.turnTimeLeft = turnTimeout;
                this.timeoutMark = GameBase.turnTimeLeft;
                if (winner == seat) {
                    playerStatus[seat] = 1;
                    playerStatus[this.winTo] = 3;
                } else {
                    playerStatus[seat] = 3;
                }
                GameBase.currentTurn = nextActivePlayer(seat);
                playerStatus[GameBase.currentTurn] = 2;
                // When this player took part in the compare, the other side is recorded for reveal
                // at game over and the result screen shows for 10 seconds; otherwise the bubble
                // names both players.
                if (this.winFrom == GameBase.mySeat) {
                    this.settledPlayers.addElement(Integer.toString(this.winTo));
                } else if (this.winTo == GameBase.mySeat) {
                    this.settledPlayers.addElement(Integer.toString(this.winFrom));
                }
                if (this.winTo == GameBase.mySeat || this.winFrom == GameBase.mySeat) {
                    this.showingResult = true;
                    this.resultCountdown = 10;
                } else {
                    this.actionText = new StringBuffer().append(GameBase.playerNames[this.winFrom]).append(" 与 ").append(GameBase.playerNames[this.winTo]).append(" 比牌!").toString();
                    this.actionTextTimer = 5;
                    this.actionPlayer = seat;
                }
                if (GameBase.currentTurn == GameBase.mySeat) {
                    GameBase.gameState = 102;
                    buildBetOptions();
                    this.betOptionsX = GameCanvas.screenWidth;
                    this.scrollSpeed = 10;
                }
            } else if (code == 4) {
                this.actionText = "不要了";
                this.actionTextTimer = 5;
                this.actionPlayer = seat;
                GameBase.turnTimeLeft = turnTimeout;
                this.timeoutMark = GameBase.turnTimeLeft;
                GameBase.currentTurn = nextActivePlayer(seat);
                playerStatus[seat] = 3;
                playerStatus[GameBase.currentTurn] = 2;
                if (GameBase.currentTurn == GameBase.mySeat) {
                    GameBase.gameState = 102;
                    buildBetOptions();
                    this.betOptionsX = GameCanvas.screenWidth;
                    this.scrollSpeed = 10;
                }
            } else if (code == 5) {
                this.actionText = "逃跑";
                this.actionTextTimer = 5;
                this.actionPlayer = seat;
                GameBase.turnTimeLeft = turnTimeout;
                this.timeoutMark = GameBase.turnTimeLeft;
                // A departed seat is also marked empty ("-2"), so drawSeat and drawHands skip it
                // from then on.
                GameBase.playerIds[seat] = "-2";
                playerStatus[seat] = 3;
                GameBase.currentTurn = nextActivePlayer(seat);
                playerStatus[GameBase.currentTurn] = 2;
                if (GameBase.currentTurn == GameBase.mySeat) {
                    GameBase.gameState = 102;
                    buildBetOptions();
                    this.betOptionsX = GameCanvas.screenWidth;
                    this.scrollSpeed = 10;
                }
            }
        }
        // Showdown runs after the changes above, so final statuses and the pot are in place when
        // the results are applied.
        if (stageEnd == 1) {
            onShowdown(netMessage);
        }
    }

    /**
     * Replaces every hand with the full card list, three per seat and with no "0" skipping, hands
     * the message to GameBase.applyGameResult, then sets gameOver and the hand winner from
     * gameWin.
     */
    final void onShowdown(NetMessage netMessage) {
        for (int i = 0; i < this.hands.length; i++) {
            this.hands[i].removeAllElements();
        }
        String cardList = netMessage.getString("PaiList");
        String[] strArr = new String[GameConfig.maxPlayers * 3];
        splitString(cardList, strArr, GameConfig.maxPlayers * 3);
        for (int i2 = 0; i2 < strArr.length; i2++) {
            Card card = new Card(strArr[i2]);
            this.hands[i2 / 3].addElement(card);
        }
        GameBase.applyGameResult(netMessage);
        this.gameOver = true;
        gameWinner = Integer.parseInt(netMessage.getString("gameWin"));
    }

    public final void onMessage(NetMessage netMessage) {
        // Only snapshot (25) and action (601) messages are handled; other types are ignored.
        switch (netMessage.getType()) {
            case 25:
                doVerifyMsg(netMessage);
                return;
            case 601:
                onActionMsg(netMessage);
                return;
            default:
                return;
        }
    }

    /**
     * Drops the shared images and stops the tick timer; skipped when buttonImage is already null,
     * so a second call does nothing.
     */
    public final void release() {
        if (buttonImage != null && buttonImage != null) {
            buttonImage = null;
            cardBackImage = null;
            cardsImage = null;
            chipImage = null;
            backImage = null;
            if (this.timerTask != null) {
                this.timerTask.cancel();
            }
            this.timerTask = null;
            if (this.timer != null) {
                this.timer.cancel();
            }
            this.timer = null;
        }
    }

    /**
     * Returns potCoin only while another seat's turn has run at least 10 units since timeoutMark,
     * otherwise 0. Example: mark 66 with 55 left is 11 elapsed, so the pot is returned.
     */
    public final int pendingPot() {
        if (GameBase.currentTurn == -1 || GameBase.currentTurn == GameBase.mySeat || this.timeoutMark - GameBase.turnTimeLeft < 10) {
            return 0;
        }
        return this.potCoin;
    }

    /**
     * Folds for this player when their turn's time has reached exactly 0 in any of their acting
     * states and the hand is not over.
     */
    public final void autoFold() {
        if ((GameBase.gameState == 102 || GameBase.gameState == 104 || GameBase.gameState == 106 || GameBase.gameState == 103) && GameBase.turnTimeLeft == 0 && !this.gameOver && GameBase.currentTurn == GameBase.mySeat) {
            doAction(4);
        }
    }

    /**
     * Replaces any previous task and Timer with a new pair that fires every 200 ms from now; the
     * task reads the screen's fields through owner.
     */
    private final void startTimer() {
        if (this.timerTask != null) {
            this.timerTask.cancel();
        }
        this.timerTask = null;
        this.timerTask = new TimerTask() {
            int ticks = 0;
            private final CardGameScreen owner;

            {
                this.owner = CardGameScreen.this;
            }

            public final void run() {
                // Ticks outside table states 101–106 do nothing, not even the bubble countdown.
                if (GameBase.gameState < 101 || GameBase.gameState > 106) {
                    return;
                }
                if (this.owner.actionTextTimer > 0) {
                    this.owner.actionTextTimer--;
                }
                // ticks wraps at 100000 so the ticks % 5 checks keep working.
                this.ticks++;
                if (this.ticks > 100000) {
                    this.ticks = 0;
                }
                // While waiting or on the result screen, the rest of the tick runs on every fifth
                // tick, once per second, so resultCountdown counts seconds.
                if (GameBase.gameState == 101 || this.owner.showingResult) {
                    if (this.ticks % 5 != 0) {
                        return;
                    }
                } else if (GameBase.gameState == 102) {
                    if (this.owner.scrollSpeed == 0) {
                        if (this.ticks % 5 != 0) {
                            return;
                        }
                    } else if (this.owner.scrollSpeed > 0 && GameCanvas.screenWidth - this.owner.betOptionsX > ((CardGameScreen.buttonWidth + 1) * this.owner.betOptions.size()) + 5) {
                        this.owner.betOptionsX = GameCanvas.screenWidth - (((CardGameScreen.buttonWidth + 1) * this.owner.betOptions.size()) + 5);
                        this.owner.scrollSpeed = 0;
                    } else {
                        this.owner.betOptionsX -= this.owner.scrollSpeed;
                    }
                } else if (GameBase.gameState == 104) {
                    if (this.owner.raiseScroll == 0) {
                        if (this.ticks % 5 != 0) {
                            return;
                        }
                    } else if (this.owner.raiseScroll > 0 && GameCanvas.screenWidth - this.owner.raiseOptionsX > ((CardGameScreen.buttonWidth + 1) * this.owner.raiseOptions.size()) + 5) {
                        this.owner.raiseOptionsX = GameCanvas.screenWidth - (((CardGameScreen.buttonWidth + 1) * this.owner.raiseOptions.size()) + 5);
                        this.owner.raiseScroll = 0;
                    } else if (this.owner.raiseScroll < 0 && this.owner.raiseOptionsX > GameCanvas.screenWidth) {
                        this.owner.raiseScroll = 0;
                    } else {
                        this.owner.raiseOptionsX -= this.owner.raiseScroll;
                    }
                }
                // When the countdown ends, the result screen closes with the same state choice as
                // a key press.
                if (this.owner.resultCountdown > 0) {
                    this.owner.resultCountdown--;
                    if (this.owner.resultCountdown == 0) {
                        this.owner.showingResult = false;
                        if (CardGameScreen.playerStatus[GameBase.mySeat] == 3) {
                            GameBase.gameState = 105;
                        } else if (GameBase.currentTurn == GameBase.mySeat) {
                            GameBase.gameState = 102;
                        } else {
                            GameBase.gameState = 101;
                        }
                    }
                }
                if (!this.owner.painting) {
                    GameBase.requestRepaint();
                }
            }
        };
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = null;
        this.timer = new Timer();
        // Delay 0 and period 200 ms.
        this.timer.schedule(this.timerTask, 0, 200);
    }
}
