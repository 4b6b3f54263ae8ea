/*
 * Helpers that let the tests act as a user would. They reach the application, advance the paused
 * main looper, read text, find the latest dialog and switch the mobile network. They also play one
 * spin or one scratch. coins() opens the same preferences file the app uses, so tests can set or
 * check the balance and record directly.
 */
package com.torrevik.realmc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.makemoney.realcashplaygames.LoginActivity.CoinListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the tests do as a user would: wait, tap, scratch, and read what a screen shows. */
final class Play {
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle(long millis) {
        // Runs every task that falls due within that span of looper time; idle(0) runs only what
        // is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(View view) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) view).getText().toString();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void setOnline(boolean online) {
        // Only the mobile network is changed, so isConnected turns false only while Wi-Fi is also
        // not connected.
        NetworkInfo mobile = app().getSystemService(ConnectivityManager.class).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(mobile).setConnectionStatus(online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    static CoinListener coins() {
        return new CoinListener(app());
    }

    /** Spins the wheel once, collects the prize and returns it. */
    static int spinWheelOnce() {
        SpinWheel spin = Robolectric.setupActivity(SpinWheel.class);
        spin.spinButton.performClick();
        // Five seconds of looper time let the wheel stop and the prize dialog come up.
        idle(5000);
        Dialog prize = latestDialog();
        // matches needs the whole text to fit, so group 1 holds just the number of coins.
        Matcher won = Pattern.compile("Congrats You Win (\\d+) Coin").matcher(text(prize.findViewById(R.id.winTextView)));
        assertTrue(won.matches());
        prize.findViewById(R.id.CollectCoidBuutoon).performClick();
        return Integer.parseInt(won.group(1));
    }

    /** Drags a finger across the card, row after row, until all of it is clear. */
    static void scratch(View card) {
        // Ten rows, at 0, h/10 and so on up to 9h/10; a card of height 0 gets no touches at all.
        for (float y = 0; y < card.getHeight(); y += card.getHeight() / 10f) {
            // Each row is a press at the left edge, a drag to the right edge and a lift.
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, card.getWidth(), y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, card.getWidth(), y, 0));
        }
    }
}
