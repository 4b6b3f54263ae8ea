/*
 * Robolectric tests of the two spin games. The spin wheel pays whatever it lands on, but only when
 * the prize is collected online. The lucky spin pays only when the wheel stops on the value the
 * user picked, and it will not spin without a pick. The last spin of a day locks only that game
 * and sets an alarm a day ahead that posts its reminder; a stored date from another day gives 15
 * spins again. Each test starts from a balance of 100 and writes counts and dates through the
 * static AppPrefs editor.
 */
package com.torrevik.realmc;

import static com.torrevik.realmc.Play.app;
import static com.torrevik.realmc.Play.coins;
import static com.torrevik.realmc.Play.idle;
import static com.torrevik.realmc.Play.latestDialog;
import static com.torrevik.realmc.Play.setOnline;
import static com.torrevik.realmc.Play.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.TextView;

import com.adefruandta.spinningwheel.SpinningWheelView;
import com.makemoney.realcashplaygames.LoginActivity.AppPrefs;
import com.makemoney.realcashplaygames.LoginActivity.BooleanPrefs;
import com.makemoney.realcashplaygames.LoginActivity.ToastHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SpinTest {
    /**
     * Today in day-month-year form, so a stored date set to it reads as the current day.
     */
    static final String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

    @Before
    public void signedIn() {
        coins().setCoinBalance(100);
        new AppPrefs(app());
    }

    /** Where the lucky wheel stops is random: this has the screen told that it stopped on item. */
    static void stopAt(SpinningWheelView wheel, final String item) {
        // Takes the listener the screen set on its wheel when it was created, so this must run
        // after setup and before the spin.
        final SpinningWheelView.OnRotationListener screen = ReflectionHelpers.getField(wheel, "listener");
        wheel.setOnRotationListener(new SpinningWheelView.OnRotationListener() {
            @Override
            public void onRotation() {
                screen.onRotation();
            }

            @Override
            public void onStopRotation(Object stoppedOn) {
                // The real stop value is dropped and item is passed instead, which fixes the
                // result of the spin.
                screen.onStopRotation(item);
            }
        });
    }

    static void pick(LuckySpin lucky, int toggleId) {
        lucky.findViewById(toggleId).performClick();
        // Lets any work the toggle posted run before the spin.
        idle(0);
    }

    static Notification reminderFromAlarm() throws Exception {
        ScheduledAlarm alarm = shadowOf(app().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The alarm must sit more than 23 hours ahead, about a day after the last spin.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 23 * 60 * 60 * 1000L);
        // Sending the pending intent delivers the broadcast; idling lets AlertReceiver post its
        // notification.
        alarm.operation.send();
        idle(0);
        return shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
    }

    @Test
    public void spinWheelLandsOnAPrizeAndCollectCreditsItOnlyOnline() {
        SpinWheel spin = Robolectric.setupActivity(SpinWheel.class);
        assertEquals("100", text(spin.totalCoinText));
        assertEquals("15", text(spin.spinLeftText));
        spin.spinButton.performClick();
        // The count drops and the button hides as soon as the spin starts, before the wheel stops.
        assertEquals("14", text(spin.spinLeftText));
        assertEquals(View.INVISIBLE, spin.spinButton.getVisibility());
        idle(5000);
        Dialog prize = latestDialog();
        String won = text(prize.findViewById(R.id.winTextView)).replaceAll("\\D", "");
        // The prize is the digits of the message and must be one of the wheel's items in
        // R.array.dummy.
        assertTrue(Arrays.asList(app().getResources().getStringArray(R.array.dummy)).contains(won));

        setOnline(false);
        prize.findViewById(R.id.CollectCoidBuutoon).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Offline, collecting only shows the toast: the dialog stays up and the balance is
        // untouched, so the user can try again.
        assertTrue(prize.isShowing());
        assertEquals("100", coins().getCoinBalance());

        setOnline(true);
        prize.findViewById(R.id.CollectCoidBuutoon).performClick();
        assertFalse(prize.isShowing());
        // Online, 100 plus the prize is both stored and shown, and the prize is recorded under
        // Spin.
        assertEquals(String.valueOf(100 + Integer.parseInt(won)), text(spin.totalCoinText));
        assertEquals(text(spin.totalCoinText), coins().getCoinBalance());
        assertArrayEquals(new String[]{"Spin", won}, coins().getTransactions().get(0));
        assertEquals(View.VISIBLE, spin.spinButton.getVisibility());
    }

    @Test
    public void luckySpinOnThePickedValueCreditsIt() {
        LuckySpin lucky = Robolectric.setupActivity(LuckySpin.class);
        pick(lucky, R.id.choice_a);
        stopAt(lucky.wheel, "20");
        lucky.spinButton.performClick();
        assertEquals("14", text(lucky.spinsLeftText));
        idle(5000);
        Dialog prize = latestDialog();
        assertEquals("You are Lucky Winer & Win 20 Coin", text(prize.findViewById(R.id.winTextView)));
        assertEquals(View.VISIBLE, prize.findViewById(R.id.wonLottieAnimation).getVisibility());
        // The pick is cleared once the result shows, so the next spin needs a new one.
        assertEquals(0, lucky.selectedValue);

        prize.findViewById(R.id.CollectCoidBuutoon).performClick();
        assertFalse(prize.isShowing());
        // 100 + 20 = 120, recorded under Special Spin.
        assertEquals("120", text(lucky.totalCoinText));
        assertArrayEquals(new String[]{"Special Spin", "20"}, coins().getTransactions().get(0));
    }

    @Test
    public void luckySpinMissesOnAnotherValueAndWantsAPick() {
        LuckySpin lucky = Robolectric.setupActivity(LuckySpin.class);
        lucky.spinButton.performClick();
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessage);
        assertEquals("Please Select Value", text(message));
        // Spinning without a pick uses no spin.
        assertEquals("15", text(lucky.spinsLeftText));
        idle(2000);
        // After two seconds the error mark's animation has reached its end value.
        assertEquals(1f, ToastHolder.errorToastView.animatedValue, 0f);

        pick(lucky, R.id.choice_1);
        stopAt(lucky.wheel, "50");
        lucky.spinButton.performClick();
        idle(5000);
        Dialog miss = latestDialog();
        // A miss shows the loss animation and a Try Again button that only closes the dialog, so
        // nothing is credited.
        assertEquals(" Sorry Value Is Not Match", text(miss.findViewById(R.id.winTextView)));
        assertEquals(View.VISIBLE, miss.findViewById(R.id.lossLottieAnimation).getVisibility());
        assertEquals(View.GONE, miss.findViewById(R.id.wonLottieAnimation).getVisibility());
        assertEquals("Try Again", text(miss.findViewById(R.id.CollectCoidBuutoon)));
        miss.findViewById(R.id.CollectCoidBuutoon).performClick();
        assertFalse(miss.isShowing());
        assertEquals(View.VISIBLE, lucky.spinButton.getVisibility());
        assertEquals("100", coins().getCoinBalance());
        assertTrue(coins().getTransactions().isEmpty());
    }

    @Test
    public void lastSpinWheelSpinLocksItRemindsADayLaterAndANewDayGivesFifteen() throws Exception {
        // One spin left on today's date makes the next spin the last.
        AppPrefs.editor.putString(AppPrefs.spinWheelDateKey, today).putInt(AppPrefs.spinsLeftKey, 1).commit();
        ActivityController<SpinWheel> screen = Robolectric.buildActivity(SpinWheel.class).setup();
        SpinWheel spin = screen.get();
        spin.spinButton.performClick();
        assertEquals("0", text(spin.spinLeftText));
        // The spin wheel's lock flag is "spiner_count".
        assertTrue(BooleanPrefs.getBoolean(app(), "spiner_count", false));
        idle(5000);
        assertEquals("Spin Wheel", reminderFromAlarm().extras.getString(Notification.EXTRA_TITLE));
        // The first screen is destroyed, so only the new one below handles the lock.
        screen.pause().stop().destroy();

        SpinWheel locked = Robolectric.setupActivity(SpinWheel.class);
        idle(500);
        // A locked wheel shows its timer dialog within half a second of opening, counting down
        // from 23:59.
        assertTrue(locked.timerDialog.isShowing());
        assertTrue(text(locked.timerText).matches("23:59:\\d\\d"));
        locked.exitButton.performClick();
        assertTrue(locked.isFinishing());

        // A past date lifts the count back to 15 when the wheel next opens.
        AppPrefs.editor.putString(AppPrefs.spinWheelDateKey, "01-01-2000").commit();
        assertEquals("15", text(Robolectric.setupActivity(SpinWheel.class).spinLeftText));
    }

    @Test
    public void lastLuckySpinLocksItsOwnCountAndReminds() throws Exception {
        // The lucky spin keeps its own date and count keys, apart from the spin wheel's.
        AppPrefs.editor.putString("luckySpinDate", today).putInt("leftSSpin", 1).commit();
        ActivityController<LuckySpin> screen = Robolectric.buildActivity(LuckySpin.class).setup();
        LuckySpin lucky = screen.get();
        pick(lucky, R.id.choice_b);
        lucky.spinButton.performClick();
        assertEquals("0", text(lucky.spinsLeftText));
        assertTrue(BooleanPrefs.getBoolean(app(), "lucky_timer", false));
        // Its lock flag is "lucky_timer"; the spin wheel's flag stays off.
        assertFalse(BooleanPrefs.getBoolean(app(), "spiner_count", false));
        idle(5000);
        assertEquals("Lucky Spin", reminderFromAlarm().extras.getString(Notification.EXTRA_TITLE));
        // Stopped, the screen's countdown stands still until it starts again.
        screen.pause().stop();
        long left = lucky.millisLeft;
        idle(3000);
        assertEquals(left, lucky.millisLeft);
        // The spin wheel still has its 15 spins, and a new lucky spin screen opens straight onto
        // its count_timer dialog.
        assertEquals("15", text(Robolectric.setupActivity(SpinWheel.class).spinLeftText));
        assertTrue(Robolectric.setupActivity(LuckySpin.class).count_timer.isShowing());
    }
}
