/*
 * Shows a splash screen for two seconds after initialising an SDK and reading the login status and
 * refer-code check from AppPrefs, then routes by connectivity. With Wi-Fi or mobile data
 * connected, a logged-in user (status 1) goes to MainActivity when the refer check is 2 and to
 * ReferCollectActivity otherwise, and anyone else to LoginActivity; the splash then finishes.
 * Without a connection it shows a no-internet dialog whose refresh, open-data and cancel actions
 * are passed to the listener classes. onDestroy removes the pending delayed check so a splash
 * closed early does not route.
 */
package com.torrevik.realmc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Button;

import com.makemoney.realcashplaygames.LoginActivity;
import com.makemoney.realcashplaygames.LoginActivity.AppPrefs;
import com.makemoney.realcashplaygames.LoginActivity.BaseActivity;
import com.makemoney.realcashplaygames.LoginActivity.InitCallback;
import com.makemoney.realcashplaygames.LoginActivity.NoInternetCancelListener;
import com.makemoney.realcashplaygames.LoginActivity.OpenDataClickListener;
import com.makemoney.realcashplaygames.LoginActivity.RefreshClickListener;
import com.makemoney.realcashplaygames.LoginActivity.SdkInitializer;

public class SplashActivity extends BaseActivity {
    /**
     * Created again on each checkConnectionAndProceed call and stored on the activity so the
     * listeners can reach it.
     */
    public Dialog noInternetDialog;
    public Button refreshButton;
    public Button openDataButton;
    /**
     * -1 when never stored; only 2 counts as checked.
     */
    public int referCodeCheck;
    /**
     * -1 when never stored; only 1 counts as logged in, so every other value leads to
     * LoginActivity.
     */
    public int loginStatus;
    /**
     * Kept as a field so onDestroy can remove the delayed check it posted.
     */
    public final Handler handler = new Handler();
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkInitializer.init(this, new InitCallback());

        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        new AppPrefs(this);
        loginStatus = AppPrefs.preferences.getInt(AppPrefs.loginStatusKey,-1);
        referCodeCheck = AppPrefs.preferences.getInt(AppPrefs.referCodeCheckKey, -1);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                checkConnectionAndProceed(SplashActivity.this);
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        // A splash that is gone, for example after Back, no longer goes on.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Static and handed the activity, so the listener classes can call it with the same instance;
     * it reads loginStatus and referCodeCheck as set in onCreate.
     */
    public static void checkConnectionAndProceed(SplashActivity activity) {
        activity.noInternetDialog = new Dialog(activity);
        // A transparent window background lets the dialog layout's own shape show.
        activity.noInternetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        activity.noInternetDialog.setContentView(R.layout.nointernet_dilog_item);
        activity.noInternetDialog.setCanceledOnTouchOutside(false);
        // Back on the dialog cancels it, and that cancel is handled by NoInternetCancelListener.
        activity.noInternetDialog.setOnCancelListener(new NoInternetCancelListener(activity));
        activity.refreshButton = activity.noInternetDialog.findViewById(R.id.refreshButton);
        activity.openDataButton = activity.noInternetDialog.findViewById(R.id.openDataButton);

        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Either network type may be unsupported on the device and come back as null
        boolean wifiConnected = wifi != null && wifi.isConnected();
        boolean mobileConnected = mobile != null && mobile.isConnected();
        // Either network type connected is enough.
        if (wifiConnected | mobileConnected) {
            if (activity.noInternetDialog.isShowing()) {
                activity.noInternetDialog.dismiss();
            }
            // Internet connection is available, proceed with app logic
            if (activity.loginStatus == 1) {
                if (activity.referCodeCheck == 2) {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                } else {
                    activity.startActivity(new Intent(activity, ReferCollectActivity.class));
                    activity.finish();
                }
            } else {
                activity.startActivity(new Intent(activity, LoginActivity.class));
                activity.finish();
            }
            return; // Exit the method if connection is available
        }

        // No internet connection
        activity.noInternetDialog.show();
        // Listeners are attached after the dialog is shown; the views exist once setContentView
        // has run.
        activity.refreshButton.setOnClickListener(new RefreshClickListener(activity));
        activity.openDataButton.setOnClickListener(new OpenDataClickListener(activity));
    }

}
