/*
 * Runs a daily prize wheel: the user gets 15 spins per calendar day, each spin credits the won
 * coins, and using the last spin locks the screen behind a 24-hour countdown dialog. onCreate
 * resets the count when the stored day differs from today, and the spin button decrements the
 * count kept under AppPrefs.spinsLeftKey. Reaching zero starts startCountdown, schedules an alarm
 * broadcast a day ahead and sets the "spiner_count" flag that shows the timer dialog. onStop saves
 * millisLeft, timerRunning and endTime in "prefs4" and onStart restores them, so the countdown
 * continues across leaving the screen. resetSpinsIfDue gives back the spins and clears the flag
 * once a started countdown has stopped.
 */
package com.torrevik.realmc;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.adefruandta.spinningwheel.SpinningWheelView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.makemoney.realcashplaygames.LoginActivity.ApiHelper;
import com.makemoney.realcashplaygames.LoginActivity.AppPrefs;
import com.makemoney.realcashplaygames.LoginActivity.BaseActivity;
import com.makemoney.realcashplaygames.LoginActivity.BooleanPrefs;
import com.makemoney.realcashplaygames.LoginActivity.CoinListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SpinWheel extends BaseActivity {
    /**
     * Static, so every instance of this screen shares it; holds the spin count loaded from
     * AppPrefs.spinsLeftKey and is decremented once per spin.
     */
    public static int spinsRemaining;
    public SpinningWheelView wheelView;
   public String timeText = "a";
    /**
     * Spin count read back from preferences right after the decrement is committed; this is the
     * value shown in spinLeftText.
     */
    public int savedSpinsLeft;
    public CountDownTimer countDownTimer;
    public  InterstitialAd interstitialAd;

    public TextView totalCoinText;
    public TextView timerText;
    public Button exitButton;
    public TextView spinLeftText;
    /**
     * Countdown time left in ms, 86400000 (24 h) when unset; updateTimerText formats it and onStop
     * persists it.
     */
    public long millisLeft;
    /**
     * True from startCountdown until onFinish runs or onStart finds the saved end time already
     * passed.
     */
    public boolean timerRunning;
    /**
     * Wall-clock time in ms at which the countdown ends; saved in onStop so onStart can work out
     * the time left after the screen was away.
     */
    public long endTime;
    public final String logTag = SpinWheel.class.getSimpleName();
    public CardView spinButton;
    /**
     * Lock dialog holding txt_timer; it cannot be cancelled, so it closes only through its exit
     * button, the 500 ms check or the countdown finishing.
     */
    public Dialog timerDialog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @SuppressLint("ResourceType")
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin_wheel);
        StartAppAd.disableSplash();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        CoinListener coinListener= new CoinListener(this);
        interstitialAd = new InterstitialAd(this, "YOUR_FAN_INTERSTITIAL_PLACEMENT_ID");
        // Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(logTag, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(logTag, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
// Ad error callback
                Log.e(logTag, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
// Interstitial ad is loaded and ready to be displayed
                Log.d(logTag, "Interstitial ad is loaded and ready to be displayed!");
// Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
// Ad clicked callback
                Log.d(logTag, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
// Ad impression logged callback
                Log.d(logTag, "Interstitial ad impression logged!");
            }
        };

        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);

        final StartAppAd startAppAd = new StartAppAd(SpinWheel.this);
        new AppPrefs(this);


        timerDialog = new Dialog(this);
        timerDialog.setContentView(R.layout.count_timer);
        timerDialog.setCancelable(false);
        timerText = timerDialog.findViewById(R.id.txt_timer);
        exitButton = timerDialog.findViewById(R.id.exit);


        // Spins are used up: the lock dialog covers the wheel, and exit dismisses it and leaves
        // the screen.
        if (BooleanPrefs.getBoolean(getApplicationContext(), "spiner_count", false)) {
            timerDialog.show();
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    timerDialog.dismiss();
                    onBackPressed();
                }
            });
            final Handler handler = new Handler();
            // A single check 500 ms after start; if the timer text already reads 00:00:00 the lock
            // dialog is dismissed. The pattern has no regex special characters, so matches is an
            // exact comparison.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (timerText.getText().toString().matches("00:00:00")) {
                        timerDialog.dismiss();
                    }
                }
            }, 500);

        }


        spinButton = findViewById(R.id.spin_now);
        wheelView = findViewById(R.id.wheel);
        spinLeftText = findViewById(R.id.spin_left);
        totalCoinText = findViewById(R.id.total_coin);
        String saveCoin = coinListener.getSavedCoins();
        String totalCoin = coinListener.getCoinBalance();
        // Display fallback order: current balance, then saved coins, then "00".
        if (totalCoin == null) {
            if (saveCoin == null) {
                totalCoinText.setText("00");
            } else totalCoinText.setText(saveCoin);
        } else
            totalCoinText.setText(totalCoin);
        // The wheel is disabled, so it turns only through the wheelView.rotate call in the spin
        // button handler.
        wheelView.setItems(R.array.dummy);
        wheelView.setEnabled(false);
        wheelView.setOnRotationListener(new SpinningWheelView.OnRotationListener() {
            @Override
            public void onRotation() {
                // Hiding the spin button during rotation stops a second spin until Collect makes
                // it visible again.
                spinButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStopRotation(final Object item) {
                // The result dialog cannot be cancelled, so the win is dismissed only through
                // Collect.
                final Dialog dialog = new Dialog(SpinWheel.this);
                dialog.setContentView(R.layout.collect_coin_item);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                ImageView won = dialog.findViewById(R.id.wonLottieAnimation);
                ImageView loss = dialog.findViewById(R.id.lossLottieAnimation);
                // Forces the win animation on and the loss one off, whatever the layout starts
                // with.
                if (won.getVisibility() == View.GONE) {
                    won.setVisibility(View.VISIBLE);
                    loss.setVisibility(View.GONE);
                }
                Button btn_coll = dialog.findViewById(R.id.CollectCoidBuutoon);
                TextView coin_txt = dialog.findViewById(R.id.winTextView);

                btn_coll.setText("Collect");

                // An exception from show is ignored so a failed display does not end the screen.
                try {
                    dialog.show();
                } catch (Exception e) {
                }

                // The chosen wheel item is parsed as the coin amount, so every entry in
                // R.array.dummy must be numeric; an item "50" wins 50 coins.
                final int amount = Integer.parseInt(String.valueOf(item));

                coin_txt.setText("Congrats You Win " + amount + " Coin");

                btn_coll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        interstitialAd.loadAd();

                        // Coins are credited only when a connection exists; otherwise the dialog
                        // stays open with the no-internet message, so the user can collect again
                        // later.
                        if (ApiHelper.isConnected(SpinWheel.this)) {
                            interstitialAd.loadAd();
                            startAppAd.showAd();

                            CoinListener coinListener = new CoinListener(SpinWheel.this);
                            // Records the transaction, then adds the win to the parsed balance:
                            // "120" plus 50 stores 170. A null or non-numeric balance makes
                            // parseInt throw, and the balance stays unchanged.
                            coinListener.addTransaction("Spin", amount);
                            String saveCoin = coinListener.getSavedCoins();
                            String totalCoin = coinListener.getCoinBalance();
                            try {
                                coinListener.setCoinBalance(Integer.parseInt(totalCoin) + amount);
                            } catch (Exception e) {
                            }
                            // Read back so the label shows the stored result, not the local sum.
                            totalCoin = coinListener.getCoinBalance();
                            if (totalCoin == null) {
                                if (saveCoin == null) {
                                    totalCoinText.setText("00");
                                } else totalCoinText.setText(saveCoin);
                            } else
                                totalCoinText.setText(totalCoin);
                            spinButton.setVisibility(View.VISIBLE);
                            dialog.dismiss();

                        } else {
                            ApiHelper.showNoInternet(SpinWheel.this);
                        }

                    }
                });
            }
        });



        // Days are compared as dd-MM-yyyy text, so any change of calendar day counts as a new day.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String currentDateandTime = sdf.format(new Date());
        String date=AppPrefs.preferences.getString(AppPrefs.spinWheelDateKey,"datee");
        // With no stored date the "datee" default comes back; the next check also treats that as a
        // new day, since it never equals a formatted date.
        if(date=="datee") {
            AppPrefs.editor.putString(AppPrefs.spinWheelDateKey, currentDateandTime);
            AppPrefs.editor.putInt(AppPrefs.spinsLeftKey, 15);
            spinLeftText.setText("15");
            AppPrefs.editor.commit();
            Log.e("olddate", "onCreate: "+spinLeftText);

        }

        // A stored date from an earlier day, such as yesterday's, grants 15 fresh spins and stores
        // today's date.
        if(!date.equals(currentDateandTime))
        {
            AppPrefs.editor.putString(AppPrefs.spinWheelDateKey, currentDateandTime);
            AppPrefs.editor.putInt(AppPrefs.spinsLeftKey, 15);
            spinLeftText.setText("15");

            AppPrefs.editor.commit();

        }
        // Reads with default 0, so a count that was never written means no spins.
        spinsRemaining=AppPrefs.preferences.getInt(AppPrefs.spinsLeftKey, 0);

        spinLeftText.setText(spinsRemaining+"");
        Log.e("left","onClick: "+spinsRemaining);
        spinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ads are requested on every tap, before the lock check.
                interstitialAd.loadAd();
                startAppAd.showAd();

                // Locked: show the countdown dialog instead of spinning.
                if ((BooleanPrefs.getBoolean(getApplicationContext(), "spiner_count", false))){
                    timerDialog.show();
                    exitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            timerDialog.dismiss();
                            onBackPressed();
                        }
                    });
                } else {
                    // The decrement is committed at once, so the count survives the screen closing
                    // mid-spin.
                    spinsRemaining--;
                    AppPrefs.editor.putInt(AppPrefs.spinsLeftKey, spinsRemaining);
                    AppPrefs.editor.commit();
                    savedSpinsLeft = AppPrefs.preferences.getInt(AppPrefs.spinsLeftKey, 15);
                    Log.e("SPIN left", "onClick: " + spinsRemaining);
                    Log.e("SPIN", "onClick: " + savedSpinsLeft);
                    spinLeftText.setText(savedSpinsLeft+"");
                    // The last spin of the day starts the countdown from millisLeft, which onStart
                    // and resetSpinsIfDue set to a full day. It also schedules the alert and sets
                    // the lock flag; the wheel still rotates for this spin afterwards.
                    if (spinsRemaining == 0) {
                        startCountdown();
                        // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int.
                        long alertTime = new GregorianCalendar().getTimeInMillis() + 24 * 60 * 60 * 1000;
                        Intent alertIntent = new Intent(SpinWheel.this, AlertReceiver.class);
                        alertIntent.putExtra("id", 1);
                        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        // Request code 1 with FLAG_UPDATE_CURRENT reuses the same PendingIntent,
                        // so scheduling again replaces the earlier alarm; RTC_WAKEUP fires it even
                        // if the device is asleep.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, alertTime,
                                PendingIntent.getBroadcast(SpinWheel.this, 1, alertIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                        BooleanPrefs.putBoolean(getApplicationContext(), "spiner_count", true);
                    }
                    wheelView.rotate(100f, 4000, 10);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The ad goes with the screen, so it no longer holds it or shows over another.
        interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Retrieve the saved timer state, defaulting to 1 day on first run
        SharedPreferences pref = getSharedPreferences("prefs4",MODE_PRIVATE);
        millisLeft = pref.getLong("millisLeft1", 86400000); // Default 24 hours
        timerRunning = pref.getBoolean("timerRunning1", false);
        updateTimerText();
        // Runs before any resume: if no countdown is running and less than a day was saved, the
        // spins are restored here.
        resetSpinsIfDue();
        // Resume timing if required
        if (timerRunning) {
            endTime = pref.getLong("endTime1", 0);
            // The time left comes from the wall clock; with endTime 18 hours ahead of now,
            // millisLeft is 18 hours.
            millisLeft = endTime - System.currentTimeMillis();
            // The countdown expired while away: with millisLeft 0 and the timer stopped,
            // resetSpinsIfDue sees 0 < 86400000, restores 15 spins and clears the lock.
            if (millisLeft < 0) {
                millisLeft = 0;
                timerRunning = false;
                updateTimerText();
                resetSpinsIfDue();
            } else {
                // startCountdown sets endTime to now + millisLeft, which equals the saved end
                // time.
                startCountdown();
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Save the timer state for potential re-entrance
        SharedPreferences.Editor editor = getSharedPreferences("prefs4",MODE_PRIVATE).edit();
        // apply writes in the background; these three keys are what onStart reads.
        editor.putLong("millisLeft1", millisLeft);
        editor.putBoolean("timerRunning1", timerRunning);
        editor.putLong("endTime1", endTime);
        editor.apply();

        // The timer is null until startCountdown runs; cancelling stops ticks while the screen is
        // stopped, and onStart rebuilds it from endTime.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * With a countdown running, only the timer text is refreshed. When stopped and less than a
     * full day remains, meaning a countdown had started, it stores 15 spins, clears the lock flag
     * and resets millisLeft to a day. At exactly 86400000 nothing is reset.
     */
    public final void resetSpinsIfDue() {
        if (timerRunning) {
            // Timer is still running, update the timer text
            System.out.print("hsduh");
            updateTimerText();
        } else {
            if (millisLeft < 86400000) {
                AppPrefs.editor.putInt(AppPrefs.spinsLeftKey, 15);
                AppPrefs.editor.commit();
                spinsRemaining = AppPrefs.preferences.getInt(AppPrefs.spinsLeftKey, 15);
                spinLeftText.setText("15");
                BooleanPrefs.putBoolean(getApplicationContext(), "spiner_count", false);
                millisLeft = 86400000; // Reset millisLeft to 1 day
                updateTimerText();
            }
        }
    }

    /**
     * endTime is set before the timer starts so that onStop can save it; the CountDownTimer ticks
     * every 1000 ms, copying the time left into millisLeft. onFinish clears timerRunning first, so
     * its resetSpinsIfDue restores the spins before the dialog is dismissed.
     */
    public final void startCountdown() {
        long currentTime = System.currentTimeMillis();
        endTime = currentTime + millisLeft;

        countDownTimer = new CountDownTimer(millisLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                millisLeft = millisUntilFinished;
                updateTimerText();
            }

            @Override
            public void onFinish() {

                timerRunning = false;
                resetSpinsIfDue();
                timerDialog.dismiss();
            }
        };

        countDownTimer.start();

        timerRunning = true;
        // timerRunning is true here, so this call only refreshes the text.
        resetSpinsIfDue();
    }

    /**
     * Each unit is taken modulo the next larger one: 90061000 ms is 25 h 1 m 1 s; 25 - 24 gives 1
     * hour, so it shows "01:01:01". A full day, 86400000, shows "00:00:00".
     */
    public final void updateTimerText() {
        int hours = (int) TimeUnit.MILLISECONDS.toHours(millisLeft) -
                (int) TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisLeft));
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(millisLeft) -
                (int) TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisLeft));
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(millisLeft) -
                (int) TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisLeft));


         timeText = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                hours, minutes, seconds);
        // The dialog text changes only while locked; timeText is always updated.
        if (BooleanPrefs.getBoolean(getApplicationContext(), "spiner_count", false)) {
            timerText.setText(timeText);
        }

    }

}
