/*
 * Runs a daily scratch-card screen: each card shows a prize drawn at random from a table, and
 * revealing it uses one of 15 daily scratches and, when online, credits the prize as coins. The
 * scratch count and its day are kept through AppPrefs. The lock countdown state lives in a
 * preferences file named scratchtimer, which onStop writes and onStart reads back, so the
 * remaining time keeps running while the screen is away. Using the last scratch sets the
 * scratch_card flag and starts a countdown, and resetIfDue restores 15 scratches once that
 * countdown has ended. The scratch-again card restarts the activity for a new card, or shows the
 * timer dialog when no scratches remain.
 */
package com.torrevik.realmc;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.cooltechworks.views.ScratchTextView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.makemoney.realcashplaygames.LoginActivity.ApiHelper;
import com.makemoney.realcashplaygames.LoginActivity.AppPrefs;
import com.makemoney.realcashplaygames.LoginActivity.BaseActivity;
import com.makemoney.realcashplaygames.LoginActivity.BooleanPrefs;
import com.makemoney.realcashplaygames.LoginActivity.CoinListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ScratchActivity extends BaseActivity {
    /**
     * Static, so the count is shared by every instance; onCreate reloads it from AppPrefs, and
     * each reveal writes it back.
     */
    public static int leftScratches;

    public ScratchTextView scratchTextView;
    public CardView scratchAgainCard;
    public TextView coinText, leftText;
    public TextView timerText;
    public Button exitButton;
    public Dialog timerDialog;
    public AdView bannerAd;
    public InterstitialAd interstitialAd;

    /**
     * Wall-clock time in milliseconds at which the running countdown ends; onStart subtracts the
     * current time from it to resume after the screen was stopped.
     */
    public long endTime;
    public String timeText = "a";
    /**
     * Time left on the lock countdown; a full day, 86,400,000 ms, is the resting value, and any
     * lower value while no timer runs makes resetIfDue restore the scratches.
     */
    public long millisLeft;
    public boolean timerRunning;

    /**
     * Prize values as numeric strings; onCreate shows one picked by an index from 0 to 319, and
     * onRevealed parses the shown text back to an int.
     */
    public String[] prizes = new String[]{
            "3", "20", "24", "9", "7", "1", "15", "30",
            "0", "20", "24", "50", "7", "50", "12", "18",
            "3", "20", "24", "9", "7", "1", "12", "18",
            "3", "28", "24", "2", "7", "55", "23", "30", "8",
            "2", "24", "9", "7", "1", "12", "18", "3",
            "20", "24", "36", "7", "1", "12", "18", "3", "20",
            "7", "9", "7", "1", "15", "30", "3", "20", "24",
            "9", "7", "1", "37", "18", "3", "10", "27", "9", "7",
            "1", "12", "22", "3", "14", "24", "9", "7", "17", "15",
            "30", "3", "20", "26", "9", "7", "1", "2", "18", "3",
            "30", "24", "1", "7", "1", "12", "18", "3", "20", "24",
            "9", "7", "1", "15", "30", "3", "20", "0", "9", "7", "1",
            "12", "18", "3", "20", "24", "9", "7", "1", "12", "18", "3",
            "20", "24", "9", "7", "1", "0", "30", "3", "0", "50",
            "9", "7", "1", "12", "18", "3", "0", "24", "9", "7", "1",
            "12", "18", "3", "20", "29", "7", "7", "1", "0", "30",
            "3", "20", "24", "5", "7", "1", "12", "18", "3", "0", "24",
            "9", "7", "1", "12", "18", "3", "20", "24", "9", "7", "5",
            "0", "30", "3", "20", "3", "9", "7", "1", "0", "18", "3",
            "20", "24", "9", "7", "1", "12", "18", "3", "0", "24", "9",
            "36", "1", "15", "30", "3", "20", "24", "9", "7", "1", "12",
            "36", "3", "20", "24", "0", "25", "1", "0", "18", "3", "20",
            "24", "9", "7", "1", "15", "30", "3", "20", "24", "0", "7", "1",
            "12", "18", "3", "20", "24", "9", "15", "1", "12", "18", "3",
            "20", "24", "9", "0", "1", "15", "0", "3", "10", "24", "9", "7",
            "1", "12", "18", "3", "14", "24", "9", "7", "1", "12", "18", "3",
            "0", "24", "9", "7", "1", "15", "30", "3", "20", "24", "9", "0", "1",
            "12", "18", "3", "20", "0", "9", "7", "1", "12", "18", "3", "20", "24",
            "9", "7", "1", "15", "0", "3", "20", "0", "9", "7", "1", "12", "18", "3",
            "30", "24", "9", "7", "1", "12", "18", "3", "20", "24", "9", "0", "1", "15", "0"
    };

    public final CoinListener coinListener = new CoinListener(this);

    public final String TAG = ScratchActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bannerAd = new AdView(ScratchActivity.this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();
        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        // Once the interstitial loads, onAdLoaded shows it at once, so a loadAd call from the
        // scratch-again card leads straight to an ad whenever one loads.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };
        interstitialAd.setAdListener(interstitialAdListener);


        leftText = findViewById(R.id.scratch_left);
        // Constructed before the first use of AppPrefs.preferences and AppPrefs.editor further
        // down.
        new AppPrefs(ScratchActivity.this);

        scratchTextView = findViewById(R.id.scratchcard);
        scratchAgainCard = findViewById(R.id.Scratchagain);
        coinText = findViewById(R.id.total_coin);
        // Binds the balance from coinListener into the total coin text; it is bound again after
        // every credited reveal.
        ApiHelper.bind(coinListener, coinText);
        // Back does not dismiss this dialog; it closes through the exit button, the countdown's
        // onFinish, or the half-second check below.
        timerDialog = new Dialog(this);
        timerDialog.setContentView(R.layout.count_timer);
        timerDialog.setCancelable(false);
        timerText = timerDialog.findViewById(R.id.txt_timer);
        exitButton = timerDialog.findViewById(R.id.exit);
        // The flag is set when the last scratch is used, so a locked card opens straight into the
        // timer dialog, and exit leaves the screen.
        if (BooleanPrefs.getBoolean(getApplicationContext(), "scratch_card", false)) {
            timerDialog.show();

            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    timerDialog.dismiss();
                    finish();

                }
            });
            // After half a second, the dialog is dropped if its text reads 00:00:00;
            // updateTimerText writes that both for zero and for a full day, since it drops whole
            // days.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (timerText.getText().toString().matches("00:00:00")) {
                        timerDialog.dismiss();
                    }
                }
            }, 500);

        }
        // Today's date as day-month-year; comparing it with the stored scratchDate is what gives
        // 15 fresh scratches once per calendar day.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date resultdate = new Date(System.currentTimeMillis());
        String time = sdf.format(resultdate);
        String date = AppPrefs.preferences.getString("scratchDate", "Aa");
        if (date == "Aa") {
            AppPrefs.editor.putString("scratchDate", time);
            AppPrefs.editor.putInt("leftScrate", 15);
            leftText.setText("15");
            AppPrefs.editor.commit();
        }
        // Any stored date other than today, including the Aa default used when none is stored,
        // starts the day over with 15 scratches.
        if (!date.equals(time)) {
            AppPrefs.editor.putString("scratchDate", time);
            AppPrefs.editor.putInt("leftScrate", 15);
            leftText.setText("15");
            AppPrefs.editor.commit();
        }
        // Read after the resets above, so a new day gives 15 and otherwise the count left from
        // earlier visits.
        leftScratches = AppPrefs.preferences.getInt("leftScrate", 0);
        leftText.setText("" + leftScratches);


        Random r = new Random();
        int random = r.nextInt(320);

        scratchTextView.setText(prizes[random]);


        scratchTextView.setRevealListener(new ScratchTextView.IRevealListener() {
            @Override
            public void onRevealed(ScratchTextView tv) {
                // Each revealed card uses one scratch, online or not.
                leftScratches--;
                AppPrefs.editor.putInt("leftScrate", leftScratches);
                AppPrefs.editor.commit();
                leftText.setText("" + leftScratches);
                // The prize is credited only while connected.
                if (ApiHelper.isConnected(ScratchActivity.this)) {
                    // The card's text is a prize string such as 24, parsed back to the coin
                    // amount.
                    int amount = Integer.parseInt(tv.getText().toString());
                    coinListener.addTransaction("Scratch", amount);
                    // The balance is held as a string; if it does not parse, the exception is
                    // swallowed and the balance stays as it was, though the transaction above is
                    // already recorded.
                    try {
                        coinListener.setCoinBalance(Integer.parseInt(coinListener.getCoinBalance()) + amount);
                    } catch (Exception e) {
                    }
                    ApiHelper.bind(coinListener, coinText);
                } else {
                    ApiHelper.showNoInternet(ScratchActivity.this);
                }
                // The last scratch of the day locks the card until the countdown ends.
                if (leftScratches == 0) {
                    // Stored before startCountDown so that updateTimerText, which writes the
                    // dialog only while this flag is set, shows each tick.
                    BooleanPrefs.putBoolean(getApplicationContext(), "scratch_card", true);
                    startCountDown();
                }
            }

            @Override
            public void onRevealPercentChangedListener(ScratchTextView stv, float percent) {


            }
        });

        scratchAgainCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitialAd.loadAd();
                // With no scratches left the timer dialog is shown again, and its exit now goes
                // back instead of finishing.
                if (leftScratches == 0) {
                    timerDialog.show();
                    exitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            timerDialog.dismiss();
                            onBackPressed();

                        }
                    });
                } else {
                    // A fresh instance gives a new card with a newly drawn prize and the stored
                    // scratch count.
                    startActivity(new Intent(ScratchActivity.this, ScratchActivity.class));
                    finish();
                    interstitialAd.loadAd();
                }

            }
        });

    }

    @Override
    public void onDestroy() {
        // The ads go with the screen, so they no longer hold it or show over another.
        bannerAd.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();


        // millisLeft defaults to a full day, which resetIfDue treats as nothing to reset.
        SharedPreferences prefs = getSharedPreferences("scratchtimer", MODE_PRIVATE);
        millisLeft = prefs.getLong("millisLeft1",24 * 60 * 60 * 1000L );
        timerRunning = prefs.getBoolean("timerRunning1", false);
        updateTimerText();
        // Before the running check, a stopped timer with less than a day left means the countdown
        // already ended, so the scratches are restored here.
        resetIfDue();

        if (timerRunning) {
            endTime = prefs.getLong("endTime1", 0);
            // Remaining time is recomputed from the saved end time, so time spent while stopped
            // counts; an end time 10 minutes ahead gives 600,000 ms and the countdown restarts
            // from there.
            millisLeft = endTime - System.currentTimeMillis();

            // The countdown ran out while stopped: clamp to zero and reset, which restores 15
            // scratches because zero is under a day.
            if (millisLeft < 0) {
                millisLeft = 0;
                timerRunning = false;
                updateTimerText();
                resetIfDue();
            } else {
                startCountDown();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        SharedPreferences prefs = getSharedPreferences("scratchtimer", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("millisLeft1", millisLeft);
        editor.putBoolean("timerRunning1", timerRunning);
        editor.putLong("endTime1", endTime);


        // Saved on every stop to pair with onStart; the timer is cancelled because onStart builds
        // a new one from endTime.
        editor.apply();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public CountDownTimer  countDownTimer;
    /**
     * Restores the scratches only when no countdown runs and millisLeft is below a day, then sets
     * millisLeft back to a full day so a second call does nothing; while running it only refreshes
     * the timer text.
     */
    public final void resetIfDue() {
        if (timerRunning) {

            System.out.print("hsduh");

            updateTimerText();

        } else {
            if (millisLeft < 24 * 60 * 60 * 1000L) {
                AppPrefs.editor.putInt("leftScrate", 15);
                AppPrefs.editor.commit();
                leftScratches = AppPrefs.preferences.getInt("leftScrate", 15);
                leftText.setText("15");
                Log.e("leftScrate", "Updatetimer: " + leftScratches);
                BooleanPrefs.putBoolean(getApplicationContext(), "scratch_card", false);
                millisLeft = 24 * 60 * 60 * 1000L;
                updateTimerText();

            }
        }
        }


    /**
     * Counts down from millisLeft in one-second ticks and records the matching endTime for onStop
     * to save.
     */
    public final void startCountDown() {
        endTime = System.currentTimeMillis() + millisLeft;
        countDownTimer = new CountDownTimer(millisLeft, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                millisLeft = millisUntilFinished;
                updateTimerText();

            }

            @Override
            public void onFinish() {

                // Cleared before resetIfDue so it takes the reset branch; millisLeft then holds
                // the last tick value, below a day, so the scratches return before the dialog
                // closes.
                timerRunning = false;
                resetIfDue();
                timerDialog.dismiss();
            }

        }.start();
        // Set after the timer starts so that resetIfDue only refreshes the text instead of
        // resetting.
        timerRunning = true;
        resetIfDue();
    }

    public final void updateTimerText() {
        // Hours within a day, then minutes and seconds; for 90,061,000 ms, 25 hours less one day
        // gives 1, 1,501 minutes less 1,500 gives 1 and 90,061 seconds less 90,060 gives 1, so
        // 01:01:01, while a full day reads 00:00:00.
        int hours = (int) TimeUnit.MILLISECONDS.toHours(millisLeft) -
                (int) TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisLeft));
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(millisLeft) -
                (int) TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisLeft));
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(millisLeft) -
                (int) TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisLeft));

        timeText = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);

        // timeText is updated on every call, but the dialog text only while the card is locked.
        if (BooleanPrefs.getBoolean(getApplicationContext(), "scratch_card", false))
            timerText.setText(timeText);

    }

}
