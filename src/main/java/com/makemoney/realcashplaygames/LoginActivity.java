/*
 * Signs the user in on the device and holds the helpers the other screens share: settings, the
 * coin balance and prize record, connection checks, splash dialog listeners and ad start-up. Every
 * helper reads and writes one private SharedPreferences file named by AppPrefs.NAME, so a value
 * one screen commits is seen by the next. AppPrefs keeps that file and its editor in static
 * fields, so a screen must build an AppPrefs before it touches them. The login click writes the
 * login flag and makes sure a balance exists. It then sends the user to the referral step or home,
 * by the referral flag.
 */
package com.makemoney.realcashplaygames;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AudienceNetworkAds;
import com.sdsmdg.tastytoast.ErrorToastView;
import com.torrevik.realmc.MainActivity;
import com.torrevik.realmc.R;
import com.torrevik.realmc.ReferCollectActivity;
import com.torrevik.realmc.SplashActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The login screen, and the helpers that the app's screens share. No sign-in service is
 * reachable, so the Login button signs the user in on this device.
 */
public class LoginActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binds the static preferences and editor to this screen's context; the click below uses
        // them, so this must run first.
        new AppPrefs(this);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPrefs.editor.putInt(AppPrefs.loginStatusKey, 1);
                // commit writes at once, before the next screen starts and reads the flag back;
                // the splash sends a user with loginStatus 1 past this screen.
                AppPrefs.editor.commit();
                // The games add prizes to a stored balance and skip the credit while there is none.
                CoinListener coinListener = new CoinListener(LoginActivity.this);
                // Only a missing balance is set: signing in again keeps a stored one, so a balance
                // of 35 stays 35.
                if (coinListener.getCoinBalance() == null) {
                    coinListener.setCoinBalance(0);
                }
                // On as the splash goes for a logged-in user.
                if (AppPrefs.preferences.getInt(AppPrefs.referCodeCheckKey, -1) == 2) {
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                } else {
                    startActivity(new Intent(LoginActivity.this, ReferCollectActivity.class));
                }
                // Finishing drops the login screen, so Back from the next screen does not return
                // here.
                finish();
            }
        });
    }

    /** The screens' plain base. */
    public static class BaseActivity extends Activity {
    }

    /** The app's settings: one SharedPreferences and one editor for it. */
    public static class AppPrefs {
        public static final String NAME = "realmc";
        public static final String loginStatusKey = "loginStatus";
        public static final String referCodeCheckKey = "referCodeCheck";
        public static final String spinWheelDateKey = "spinWheelDate";
        public static final String spinsLeftKey = "spinWheelLeft";
        /**
         * Each new AppPrefs replaces both fields, and every caller shares the one editor, so a put
         * stays pending until some caller commits.
         */
        public static SharedPreferences preferences;
        public static SharedPreferences.Editor editor;

        /**
         * All instances point at the same file, so building one again only replaces the held
         * objects.
         */
        public AppPrefs(Context context) {
            preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
    }

    /** Stored flags, such as the games' locks. */
    public static class BooleanPrefs {
        /**
         * Opens the shared file on every call, so it needs no AppPrefs and works before any screen
         * has built one.
         */
        public static boolean getBoolean(Context context, String key, boolean defValue) {
            return context.getSharedPreferences(AppPrefs.NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
        }

        public static void putBoolean(Context context, String key, boolean value) {
            // commit writes synchronously, so a read right after sees the new flag.
            context.getSharedPreferences(AppPrefs.NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
        }
    }

    /**
     * The coin balance and the record of prizes, kept on the device. It holds the context only, as
     * a screen may build one before its onCreate.
     */
    public static class CoinListener {
        public static final String balanceKey = "coinBalance";
        /** One transaction a line: its title, a tab, its amount. */
        public static final String recordKey = "coinRecord";
        public final Context context;

        public CoinListener(Context context) {
            this.context = context;
        }

        public SharedPreferences preferences() {
            return context.getSharedPreferences(AppPrefs.NAME, Context.MODE_PRIVATE);
        }

        /** The stored balance, or null when none is stored. */
        public String getCoinBalance() {
            // The balance is kept as text; null, not zero, means no balance has been set up, which
            // the login click and bind both test for.
            return preferences().getString(balanceKey, null);
        }

        public void setCoinBalance(int coins) {
            // Stores the number as text, so 120 is stored as "120", the form getCoinBalance hands
            // back.
            preferences().edit().putString(balanceKey, String.valueOf(coins)).commit();
        }

        /** The recorded transactions, oldest first, each as its title and amount. */
        public List<String[]> getTransactions() {
            List<String[]> transactions = new ArrayList<>();
            // An empty record splits into one empty string, which the check below drops, so no
            // record gives an empty list; "Spin\t20\nScratch\t5\n" gives {Spin, 20} and {Scratch,
            // 5}. A title must hold no tab or line break, or it splits into the wrong fields.
            for (String line : preferences().getString(recordKey, "").split("\n")) {
                if (!line.isEmpty()) {
                    transactions.add(line.split("\t"));
                }
            }
            return transactions;
        }

        /** The sum of the recorded amounts, or null when nothing is recorded. */
        public String getSavedCoins() {
            List<String[]> transactions = getTransactions();
            if (transactions.isEmpty()) {
                return null;
            }
            int sum = 0;
            for (String[] transaction : transactions) {
                // Each amount must be a decimal integer as addTransaction writes it; for the
                // record above the sum is 20 + 5, returned as "25".
                sum += Integer.parseInt(transaction[1]);
            }
            return String.valueOf(sum);
        }

        public void addTransaction(String title, int amount) {
            String record = preferences().getString(recordKey, "");
            // Appends by reading the whole record and writing it back with one more line, so the
            // newest entry is always last.
            preferences().edit().putString(recordKey, record + title + "\t" + amount + "\n").commit();
        }
    }

    public static class ApiHelper {
        /** True when Wi-Fi or mobile data is connected. */
        public static boolean isConnected(Context context) {
            // Only Wi-Fi and mobile count; getNetworkInfo gives null for a type the device lacks,
            // which is taken as not connected.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return (wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected());
        }

        public static void showNoInternet(Context context) {
            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
        }

        /** Shows the balance, else the saved coins, else "00". */
        public static void bind(CoinListener coinListener, TextView textView) {
            String totalCoin = coinListener.getCoinBalance();
            String saveCoin = coinListener.getSavedCoins();
            // A stored balance wins over the record: with balance "100" and records summing to 25
            // the view shows 100; with no balance but that record it shows 25; with neither, 00.
            textView.setText(totalCoin != null ? totalCoin : saveCoin != null ? saveCoin : "00");
        }

        /** Refills the list from the record of transactions, numbered from 1. */
        public static void loadTransactions(Context context, List<TransactionRepository.Item> list) {
            // Cleared first so a repeated load does not double the rows; each id is the size
            // before the add plus one, giving 1, 2, 3 in record order.
            list.clear();
            for (String[] transaction : new CoinListener(context).getTransactions()) {
                list.add(new TransactionRepository.Item(list.size() + 1, transaction[0], transaction[1]));
            }
        }
    }

    /** The list of transactions that the history screen shows. */
    public static class TransactionRepository {
        /**
         * Static, so the list outlives any one screen and holds whatever the last loadTransactions
         * put in it.
         */
        public static final List<Item> transactions = new ArrayList<>();

        public static class Item {
            public final int id;
            /**
             * Holds the transaction's title, such as Spin or Scratch; amount stays the text stored
             * in the record.
             */
            public final String cart;
            public final String amount;

            public Item(int id, String cart, String amount) {
                this.id = id;
                this.cart = cart;
                this.amount = amount;
            }
        }
    }

    public static class SdkInitializer {
        public static void init(Context context, InitCallback callback) {
            // The callback runs on the calling thread as soon as initialize returns, not when the
            // SDK reports that it is ready.
            AudienceNetworkAds.initialize(context);
            callback.onInitialized();
        }
    }

    public static class InitCallback {
        public void onInitialized() {
            Log.d("InitCallback", "Audience Network initialised");
        }
    }

    /** Back on the no-internet dialog closes the splash. */
    public static class NoInternetCancelListener implements DialogInterface.OnCancelListener {
        public final SplashActivity activity;

        public NoInternetCancelListener(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Runs when the dialog is cancelled, as by Back; finishing here stops the splash
            // before it routes anywhere, so no next screen starts.
            activity.finish();
        }
    }

    /** Takes the dialog down and checks the connection again, which builds a new one if need be. */
    public static class RefreshClickListener implements View.OnClickListener {
        public final SplashActivity activity;

        public RefreshClickListener(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Dismissed before the check, so when the check shows a fresh dialog the old one is
            // not left under it; noInternetDialog then refers to the new one.
            activity.noInternetDialog.dismiss();
            SplashActivity.checkConnectionAndProceed(activity);
        }
    }

    /** Opens the system's mobile-data settings; the dialog stays. */
    public static class OpenDataClickListener implements View.OnClickListener {
        public final SplashActivity activity;

        public OpenDataClickListener(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Started from the activity itself, so no new-task flag is needed.
            activity.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
        }
    }

    /** Hands each animated value to the error mark and redraws it. */
    public static class ToastAnimListener implements ValueAnimator.AnimatorUpdateListener {
        public final ErrorToastView view;

        public ToastAnimListener(ErrorToastView view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The cast needs a float animator, such as one from ValueAnimator.ofFloat; invalidate
            // makes the view draw again with each value, which reaches 1 at the end.
            view.animatedValue = (float) animation.getAnimatedValue();
            view.invalidate();
        }
    }

    public static class ToastHolder {
        /**
         * Static slot for an error toast's view, which the spin tests read to check that its
         * animation has finished.
         */
        public static ErrorToastView errorToastView;
    }
}
