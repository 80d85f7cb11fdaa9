/*
 * Splits one PaiList entry into suit and rank by dividing the entry less one by 13.
 */
package game.cardgame;

/**
 * One PaiList entry. The entry is a number 1..52: suit * 13 + rank + 1, with suit 0..3 (the card
 * sheet row) and rank 0..12 (2 up to the ace, 12). "0" means no card and gives rank -1.
 */
public final class Card {
    public final int suit;
    public final int rank;

    public Card(String entry) {
        // Entry "0" gives index -1; Java division truncates toward zero, so suit is 0 and rank -1.
        // Entry "14" gives suit 1, rank 0.
        int index = Integer.parseInt(entry) - 1;
        this.suit = index / 13;
        this.rank = index % 13;
    }
}
