/*
 * Robolectric tests of the scratch card. A scratch must reveal and credit the prize and use one of
 * the day's 15 scratches. The last scratch, made offline, credits nothing and locks the card
 * behind a day-long timer. A stored date from another day resets the count. Each test starts from
 * a balance of 100.
 */
package com.torrevik.realmc;

import static com.torrevik.realmc.Play.app;
import static com.torrevik.realmc.Play.coins;
import static com.torrevik.realmc.Play.idle;
import static com.torrevik.realmc.Play.scratch;
import static com.torrevik.realmc.Play.setOnline;
import static com.torrevik.realmc.Play.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.makemoney.realcashplaygames.LoginActivity.AppPrefs;
import com.makemoney.realcashplaygames.LoginActivity.BooleanPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Before
    public void signedIn() {
        coins().setCoinBalance(100);
        // Binds the static editor that the tests below write through.
        new AppPrefs(app());
    }

    static ScratchActivity openCard() {
        ScratchActivity card = Robolectric.setupActivity(ScratchActivity.class);
        idle(0);
        return card;
    }

    @Test
    public void scratchRevealsThePrizeCreditsItAndUsesOneScratch() {
        ScratchActivity card = openCard();
        assertEquals("15", text(card.leftText));
        assertEquals("100", text(card.coinText));
        String prize = text(card.scratchTextView);
        scratch(card.scratchTextView);
        assertEquals("14", text(card.leftText));
        // The count left is stored under "leftScrate", so it outlives the screen.
        assertEquals(14, AppPrefs.preferences.getInt("leftScrate", 0));
        assertEquals(String.valueOf(100 + Integer.parseInt(prize)), text(card.coinText));
        assertArrayEquals(new String[]{"Scratch", prize}, coins().getTransactions().get(0));

        // Scratching again finishes this card and starts a fresh one, which reads back the stored
        // 14.
        card.scratchAgainCard.performClick();
        assertEquals(ScratchActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        assertTrue(card.isFinishing());
        assertEquals("14", text(openCard().leftText));
    }

    @Test
    public void lastScratchOfflineCreditsNothingAndLocksTheCard() {
        // Today's date with one scratch left makes the next scratch the last of the day.
        AppPrefs.editor.putString("scratchDate", SpinTest.today).putInt("leftScrate", 1).commit();
        setOnline(false);
        ScratchActivity card = openCard();
        scratch(card.scratchTextView);
        assertEquals("0", text(card.leftText));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals("100", coins().getCoinBalance());
        assertTrue(coins().getTransactions().isEmpty());
        assertTrue(BooleanPrefs.getBoolean(app(), "scratch_card", false));
        assertTrue(card.timerRunning);

        card.scratchAgainCard.performClick();
        idle(0);
        assertTrue(card.timerDialog.isShowing());
        // The lock runs a day from the last scratch, so right after it the timer shows 23:59 and
        // some seconds.
        assertTrue(text(card.timerText).matches("23:59:\\d\\d"));
        assertFalse(card.isFinishing());
    }

    @Test
    public void aNewDayGivesFifteenScratches() {
        // A date from another day resets the count, even with none left.
        AppPrefs.editor.putString("scratchDate", "01-01-2000").putInt("leftScrate", 0).commit();
        assertEquals("15", text(openCard().leftText));
    }
}
