/*
 * Runs a daily lucky-spin screen in which the user picks a number, spends one of 15 daily spins
 * and wins that many coins if the wheel stops on the same value. Each spin tap lowers spinsLeft
 * and saves it as "leftSSpin" in AppPrefs. When the wheel stops, a dialog shows the result, and a
 * win is credited through CoinListener. The last spin sets the "lucky_timer" flag and starts a
 * countdown of a day. The countdown is saved to "prefs9" in onStop and restored in onStart. While
 * the flag is set, a dialog that cannot be cancelled covers the screen until the countdown ends
 * and resetSpinsIfNeeded restores the spins.
 */
package com.torrevik.realmc;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.adefruandta.spinningwheel.SpinningWheelView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.makemoney.realcashplaygames.LoginActivity.CoinListener;
import com.makemoney.realcashplaygames.LoginActivity.AppPrefs;
import com.makemoney.realcashplaygames.LoginActivity.BaseActivity;
import com.makemoney.realcashplaygames.LoginActivity.BooleanPrefs;
import com.makemoney.realcashplaygames.LoginActivity.ToastAnimListener;
import com.makemoney.realcashplaygames.LoginActivity.ToastHolder;
import com.makemoney.realcashplaygames.LoginActivity.ApiHelper;
import com.nex3z.togglebuttongroup.SingleSelectToggleGroup;
import com.nex3z.togglebuttongroup.button.CircularToggle;
import com.sdsmdg.tastytoast.ErrorToastView;
import com.tappx.sdk.android.TappxInterstitial;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class LuckySpin extends BaseActivity {
    public SpinningWheelView wheel;
    public Dialog count_timer;
    public SingleSelectToggleGroup choiceGroup;
    public CardView spinButton;
    public TextView spinsLeftText, totalCoinText, timerText;
    /**
     * Remaining countdown in milliseconds; 86400000 is one day, the default and the value that
     * means "not started".
     */
    public long millisLeft;
    /**
     * Wall-clock time at which the countdown ends; onStart uses it to work out the time that
     * passed while the screen was stopped.
     */
    public long endTime;

    public String timeText = "a";
    public boolean timerRunning;
    public CountDownTimer countDownTimer;
    /**
     * Static, so every instance shares it; it mirrors "leftSSpin" and is read in onStopRotation
     * after the tap has already lowered it.
     */
    public static int spinsLeft;
    public Button exit;
    public InterstitialAd fbInterstitialAd;
    public TappxInterstitial tappxAd;
    public final String TAG = LuckySpin.class.getSimpleName();
    /**
     * Number from the chosen toggle; 0 means nothing is chosen, and the spin tap refuses to spin
     * in that case.
     */
    public int selectedValue = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_spin);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        CoinListener coinListener = new CoinListener(this);
        fbInterstitialAd = new InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
        InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // The ad shows as soon as it loads, so each loadAd call on this screen (create,
                // spin tap, dialog buttons) can lead to an ad.
                fbInterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Interstitial ad clicked
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };
        fbInterstitialAd.setAdListener(adListener);
        fbInterstitialAd.loadAd();

        tappxAd = new TappxInterstitial(LuckySpin.this, "YOUR_TAPPX_APP_KEY");
        tappxAd.setAutoShowWhenReady(true);
        tappxAd.loadAd();
        // Created for its side effects on the shared preference fields used below
        new AppPrefs(LuckySpin.this);
        // The countdown dialog cannot be cancelled; its exit button is the only way out, and it
        // also leaves the activity.
        count_timer = new Dialog(LuckySpin.this);
        count_timer.setContentView(R.layout.count_timer);
        count_timer.setCancelable(false);
        timerText = count_timer.findViewById(R.id.txt_timer);
        exit = count_timer.findViewById(R.id.exit);
        // The flag survives restarts, so an unfinished countdown from an earlier visit blocks the
        // screen at once.
        if (BooleanPrefs.getBoolean(getApplicationContext(), "lucky_timer", false)) {
            count_timer.show();
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    count_timer.dismiss();
                    onBackPressed();
                }
            });
            // onStart runs before this fires; if it found the countdown expired, it last wrote
            // 00:00:00 before clearing the flag, and this check then removes the stale dialog.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (timerText.getText().toString().matches("00:00:00")) {
                        count_timer.dismiss();
                    }
                }
            }, 500);

        }
        choiceGroup = findViewById(R.id.group_choices);
        spinButton = findViewById(R.id.spin_now);
        wheel = findViewById(R.id.wheel);
        spinsLeftText = findViewById(R.id.spin_left);
        totalCoinText = findViewById(R.id.total_coin);
        choiceGroup.setOnCheckedChangeListener(new SingleSelectToggleGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SingleSelectToggleGroup group, int checkedId) {
                CircularToggle choice = group.findViewById(checkedId);
                // The toggle's label is the value itself, so every label must be integer text.
                selectedValue = Integer.parseInt(choice.getText().toString());
            }
        });


        String saveCoin = coinListener.getSavedCoins();
        String totalCoin = coinListener.getCoinBalance();

        // Shows the balance first, else the saved coins, else "00".
        if (totalCoin == null) {
            if (saveCoin == null) {
                totalCoinText.setText("00");
            } else {
                totalCoinText.setText(saveCoin);
            }
        } else {
            totalCoinText.setText(totalCoin);
        }

        // The wheel is disabled so the user cannot drag it; it turns only through rotate() in the
        // spin tap.
        wheel.setItems(R.array.dummy);
        wheel.setEnabled(false);

        wheel.setOnRotationListener(new SpinningWheelView.OnRotationListener() {
            @Override
            public void onRotation() {
                spinButton.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onStopRotation(Object item) {
                // The tap has already lowered spinsLeft, so 0 here means the spin that just
                // stopped was the last one.
                if (spinsLeft == 0) {
                    startCountdown();
                    BooleanPrefs.putBoolean(getApplicationContext(), "lucky_timer", true);
                }
                // The stopped item's text must parse as an integer to be compared with the chosen
                // value.
                int choiceValue = Integer.parseInt(String.valueOf(item));
                if (selectedValue == choiceValue) {
                    Dialog pop_up_dialog = new Dialog(LuckySpin.this);
                    pop_up_dialog.setContentView(R.layout.collect_coin_item);
                    Button collect_coin = pop_up_dialog.findViewById(R.id.CollectCoidBuutoon);
                    TextView textView = pop_up_dialog.findViewById(R.id.winTextView);
                    ImageView won = pop_up_dialog.findViewById(R.id.wonLottieAnimation);
                    ImageView loss = pop_up_dialog.findViewById(R.id.lossLottieAnimation);
                    // Both branches use the same layout and switch between the win and loss
                    // images.
                    if (won.getVisibility() == View.GONE) {
                        won.setVisibility(View.VISIBLE);
                        loss.setVisibility(View.GONE);
                    }
                    pop_up_dialog.show();
                    pop_up_dialog.setCanceledOnTouchOutside(false);
                    pop_up_dialog.setCancelable(false);
                    collect_coin.setText("Collect");
                    try {
                        pop_up_dialog.show();
                    } catch (Exception e) {
                    }
                    textView.setText("You are Lucky Winer & Win " + choiceValue + " Coin");
                    collect_coin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Ads are requested first; the coins are credited only with a
                            // connection, and otherwise the dialog stays open and the spin button
                            // stays hidden, so the user can tap again.
                            fbInterstitialAd.loadAd();
                            tappxAd.setAutoShowWhenReady(true);
                            tappxAd.loadAd();
                            tappxAd.show();
                            if (ApiHelper.isConnected(LuckySpin.this)) {
                                spinButton.setVisibility(View.VISIBLE);
                                CoinListener coinListener = new CoinListener(LuckySpin.this);
                                // The transaction is recorded before the balance is updated.
                                coinListener.addTransaction("Special Spin", choiceValue);
                                String saveCoin = coinListener.getSavedCoins();
                                String totalCoin = coinListener.getCoinBalance();
                                try {
                                    // The balance is stored as text, so it is parsed and the win
                                    // is added, for example "120" plus 50 gives 170. If the text
                                    // is missing or not numeric, the balance stays as it was.
                                    coinListener.setCoinBalance(Integer.parseInt(totalCoin) + choiceValue);
                                } catch (Exception e) {
                                }
                                // Read back so that the label shows what was stored, not the sum
                                // computed here.
                                totalCoin = coinListener.getCoinBalance();

                                if (totalCoin == null) {
                                    if (saveCoin == null) {
                                        totalCoinText.setText("00");
                                    } else {
                                        totalCoinText.setText(saveCoin);
                                    }
                                } else {
                                    totalCoinText.setText(totalCoin);
                                }

                                pop_up_dialog.dismiss();
                            } else {
                                ApiHelper.showNoInternet(LuckySpin.this);
                            }
                        }
                    });
                } else {
                    Dialog pop_up_dialog = new Dialog(LuckySpin.this);
                    pop_up_dialog.setContentView(R.layout.collect_coin_item);
                    Button collect_coin = pop_up_dialog.findViewById(R.id.CollectCoidBuutoon);
                    TextView textView = pop_up_dialog.findViewById(R.id.winTextView);
                    ImageView won = pop_up_dialog.findViewById(R.id.wonLottieAnimation);
                    ImageView loss = pop_up_dialog.findViewById(R.id.lossLottieAnimation);
                    if (loss.getVisibility() == View.GONE) {
                        won.setVisibility(View.GONE);
                        loss.setVisibility(View.VISIBLE);
                    }
                    try {
                        pop_up_dialog.show();
                    } catch (Exception e) {
                    }
                    pop_up_dialog.setCanceledOnTouchOutside(false);
                    pop_up_dialog.setCancelable(false);
                    collect_coin.setText("Try Again");
                    try {
                        pop_up_dialog.show();
                    } catch (Exception e) {
                    }
                    textView.setText(" Sorry Value Is Not Match");
                    collect_coin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fbInterstitialAd.loadAd();
                            tappxAd.setAutoShowWhenReady(true);
                            tappxAd.loadAd();
                            tappxAd.show();
                            // Losing only brings back the spin button; no coins change.
                            spinButton.setVisibility(View.VISIBLE);
                            pop_up_dialog.dismiss();
                        }
                    });

                }

                // After each stop every choice is cleared and selectedValue is set to 0, so the
                // next spin needs a new pick.
                CircularToggle choice1 = findViewById(R.id.choice_1);
                CircularToggle choicea = findViewById(R.id.choice_a);
                CircularToggle choiceb = findViewById(R.id.choice_b);
                CircularToggle choicec = findViewById(R.id.choice_c);
                CircularToggle choiced = findViewById(R.id.choice_d);


                choice1.setChecked(false);
                choicea.setChecked(false);
                choiceb.setChecked(false);
                choicec.setChecked(false);
                choiced.setChecked(false);
                selectedValue = 0;
            }

        });


        // A day-month-year key; a change in it marks a new calendar day.
        final String daytoday = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        // "dateL" is the default that stands for no stored date.
        String datefromsp = AppPrefs.preferences.getString("luckySpinDate", "dateL");
        if (datefromsp == "dateL") {
            // If no date in sharedprefs, add current date
            AppPrefs.editor.putString("luckySpinDate", daytoday);
            AppPrefs.editor.commit();
        }

        // Compare dates on every instance this activity is loaded, reset values when new date comes
        if (!(datefromsp.equals(daytoday))) {
            AppPrefs.editor.putString("luckySpinDate", daytoday);
            AppPrefs.editor.putInt("leftSSpin", 15);
            spinsLeftText.setText("15");
            AppPrefs.editor.commit();
        }
        // The live count always comes from storage after the date check.
        spinsLeft = AppPrefs.preferences.getInt("leftSSpin", 15);

        spinsLeftText.setText("" + spinsLeft);


        spinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fbInterstitialAd.loadAd();
                tappxAd.setAutoShowWhenReady(true);
                tappxAd.loadAd();
                tappxAd.show();

                // While the countdown flag is set, a tap only shows the countdown dialog again and
                // spends no spin.
                if (BooleanPrefs.getBoolean(getApplicationContext(), "lucky_timer", false)) {
                    count_timer.show();
                    exit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            count_timer.dismiss();
                            onBackPressed();
                        }
                    });

                } else {

                    // A spin is spent and saved before the wheel turns, so leaving during the
                    // animation still counts it.
                    if (selectedValue != 0) {
                        spinsLeft--;
                        AppPrefs.editor.putInt("leftSSpin", spinsLeft);
                        AppPrefs.editor.commit();
                        int savedSpinsLeft = AppPrefs.preferences.getInt("leftSSpin", -1);
                        spinsLeftText.setText("" + savedSpinsLeft);

                        if (spinsLeft == 0) {
                            startCountdown();
                            // 1000*60*60*24 ms is one day, the same span as the countdown. Request
                            // code 4 with FLAG_UPDATE_CURRENT replaces any pending alarm for this
                            // screen instead of adding another.
                            long alarmTime = new GregorianCalendar().getTimeInMillis() + (1000 * 60 * 60 * 24);
                            Intent intent = new Intent(LuckySpin.this, AlertReceiver.class);
                            intent.putExtra("id3", 4);
                            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, PendingIntent.getBroadcast(LuckySpin.this, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                            BooleanPrefs.putBoolean(getApplicationContext(), "lucky_timer", true);
                        }

                        // The rotation starts after the bookkeeping, so onStopRotation sees the
                        // lowered count.
                        wheel.rotate(50, 4500, 50);
                    } else {

                        // Without a chosen value, no spin is spent and an error toast is shown
                        // instead.
                        Toast toast = new Toast(LuckySpin.this);
                        LayoutInflater inflater = LayoutInflater.from(LuckySpin.this);

                        View layout = inflater.inflate(R.layout.error_toast_layout, null, false);
                        TextView toastMessage = layout.findViewById(R.id.toastMessage);
                        toastMessage.setText("Please Select Value");
                        ErrorToastView errorView = layout.findViewById(R.id.errorView);
                        ToastHolder.errorToastView = errorView;
                        // If the view already has an animator, it is stopped and its state is
                        // reset before a new one replaces it.
                        if (errorView.valueAnimator != null) {
                            errorView.clearAnimation();
                            errorView.l = false;
                            errorView.j = 0;
                            errorView.k = false;
                            errorView.animatedValue = 0;
                            errorView.valueAnimator.end();
                        }
                        // A two-second linear 0 to 1 animation drives the error icon through
                        // ToastAnimListener.
                        errorView.valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                        errorView.valueAnimator.setDuration(2000);
                        errorView.valueAnimator.setInterpolator(new LinearInterpolator());
                        errorView.valueAnimator.addUpdateListener(new ToastAnimListener(errorView));
                        if (!errorView.valueAnimator.isRunning()) {
                            errorView.valueAnimator.start();
                        }
                        toastMessage.setBackgroundResource(R.drawable.error_toast);
                        toastMessage.setTextColor(Color.parseColor("#FFFFFF"));
                        toast.setView(layout);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                        // Gravity is set after the first show and the toast is shown again, so it
                        // ends up centred.
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }
        });


    }

    @Override
    public void onDestroy() {
        // The ads go with the screen, so they no longer hold it or show over another.
        fbInterstitialAd.destroy();
        tappxAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Restores the countdown and, while it runs, recomputes the remaining time from the saved end
     * time. For example, if the end time is 10,000,000 ms ahead of now, the countdown restarts
     * with 10,000,000 ms.
     */
    @Override
    public void onStart() {
        super.onStart();
        SharedPreferences prefs = getSharedPreferences("prefs9", MODE_PRIVATE);
        millisLeft = prefs.getLong("millisLeft1", 86400000);
        timerRunning = prefs.getBoolean("timerRunning1", false);
        updateTimerText();
        // Called with the stored values first, so a finished countdown that was saved as not
        // running with less than a day left restores the spins.
        resetSpinsIfNeeded();
        if (timerRunning) {
            endTime = prefs.getLong("endTime1", 0);
            millisLeft = endTime - System.currentTimeMillis();
            // The end time has passed while away, so the state is set to zero and the spins are
            // restored.
            if (millisLeft < 0) {
                millisLeft = 0;
                timerRunning = false;
                updateTimerText();
                resetSpinsIfNeeded();
            } else {
                startCountdown();
            }
        }
    }

    /**
     * Saves the countdown state and stops the timer; onStart rebuilds the timer from endTime
     * instead of ticking while stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        SharedPreferences prefs = getSharedPreferences("prefs9", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("millisLeft1", millisLeft);
        editor.putBoolean("timerRunning1", timerRunning);
        editor.putLong("endTime1", endTime);
        editor.apply();

        if (countDownTimer != null) {
            countDownTimer.cancel();

        }
    }


    /**
     * While the countdown runs, this only refreshes the text. When it is not running and less than
     * a full day is left (a countdown was used), it restores 15 spins, clears the flag and resets
     * millisLeft to a day. With the untouched default of 86400000, it does nothing.
     */
    public final void resetSpinsIfNeeded() {
        if (timerRunning) {
            System.out.print("hsduh");
            updateTimerText();
        } else if (millisLeft < 86400000) {
            AppPrefs.editor.putInt("leftSSpin", 15);
            AppPrefs.editor.commit();
            spinsLeft = AppPrefs.preferences.getInt("leftSSpin", 15);
            spinsLeftText.setText("15");
            BooleanPrefs.putBoolean(getApplicationContext(), "lucky_timer", false);

            millisLeft = 86400000;
            updateTimerText();
        }
    }

    public final void startCountdown() {
        // The last spin starts the countdown from its tap and again when the wheel stops; only one
        // timer may tick, so that onStop can cancel it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Derived from the current millisLeft, so a restart from onStart continues the remaining
        // time instead of a full day.
        endTime = System.currentTimeMillis() + millisLeft;
        countDownTimer = new CountDownTimer(millisLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                millisLeft = millisUntilFinished;
                updateTimerText();
            }

            @Override
            public void onFinish() {
                timerRunning = false;
                resetSpinsIfNeeded();
                count_timer.dismiss();
            }
        }.start();

        // Set after start so that resetSpinsIfNeeded takes its running branch and only refreshes
        // the text.
        timerRunning = true;
        resetSpinsIfNeeded();
    }

    /**
     * Each part is taken modulo its larger unit by subtracting the whole units, for example
     * 3,723,000 ms gives 1 h, 2 min, 3 s, shown as 01:02:03.
     */
    public final void updateTimerText() {
        int hours = (int) TimeUnit.MILLISECONDS.toHours(millisLeft) - (int) TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisLeft));
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(millisLeft) - (int) TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisLeft));
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(millisLeft) - (int) TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisLeft));
        timeText = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        // The dialog text changes only while the flag is set, so after a reset it keeps the last
        // value written.
        if (BooleanPrefs.getBoolean(getApplicationContext(), "lucky_timer", false)) {
            timerText.setText(timeText);
        }
    }
}
