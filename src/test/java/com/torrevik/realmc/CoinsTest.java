/*
 * Robolectric tests of the history screen and the coin display. They check that prizes won on the
 * spin wheel and the scratch card are listed in order and summed. When no balance is stored,
 * screens fall back to the record's sum, or "00". The shayari page must show its text and a
 * banner.
 */
package com.torrevik.realmc;

import static com.torrevik.realmc.Play.app;
import static com.torrevik.realmc.Play.coins;
import static com.torrevik.realmc.Play.idle;
import static com.torrevik.realmc.Play.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoinsTest {
    static Transaction openHistory() {
        Transaction history = Robolectric.setupActivity(Transaction.class);
        // Runs the work the screen posted to the main looper, so the list is filled before it is
        // read.
        idle(0);
        return history;
    }

    static String row(Transaction history, int position) {
        // Only rows the list has laid out have a view holder; the result is id, title and amount
        // joined by spaces, such as "1. Spin 20".
        View row = history.transactionList.findViewHolderForAdapterPosition(position).itemView;
        return text(row.findViewById(R.id.idTextview)) + " " + text(row.findViewById(R.id.cartTextview))
                + " " + text(row.findViewById(R.id.amountTextview));
    }

    @Test
    public void historyListsThePrizesWonInOrderUnderTheBalance() {
        // The games credit only an existing balance; starting at 0 makes the total the plain sum
        // of the two prizes.
        coins().setCoinBalance(0);
        int spun = Play.spinWheelOnce();
        ScratchActivity card = ScratchTest.openCard();
        String scratched = text(card.scratchTextView);
        Play.scratch(card.scratchTextView);

        Transaction history = openHistory();
        assertEquals(String.valueOf(spun + Integer.parseInt(scratched)), text(history.totalCoinText));
        assertEquals(2, history.transactionList.getAdapter().getItemCount());
        assertEquals("1. Spin " + spun, row(history, 0));
        assertEquals("2. Scratch " + scratched, row(history, 1));
    }

    @Test
    public void withNoBalanceStoredTheSavedCoinsShowElseZeros() {
        // With no balance and no record bind shows 00; after records of 20 and 5, it shows their
        // sum, 25.
        assertEquals("00", text(openHistory().totalCoinText));
        coins().addTransaction("Spin", 20);
        coins().addTransaction("Scratch", 5);
        assertEquals("25", text(openHistory().totalCoinText));
        assertEquals("25", text(Robolectric.setupActivity(LuckySpin.class).totalCoinText));
    }

    @Test
    public void shayariPageShowsItsShayariAndABanner() {
        shayriActivity page = Robolectric.setupActivity(shayriActivity.class);
        assertEquals(app().getString(R.string.shayri), text(page.shayriTextView));
        assertEquals(page.bannerAdView, ((LinearLayout) page.findViewById(R.id.banner_container)).getChildAt(0));
    }
}
