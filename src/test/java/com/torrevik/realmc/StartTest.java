/*
 * Robolectric tests of start-up and the way to home. The launcher splash routes by the stored
 * login and referral flags, and an offline splash holds a dialog with settings and refresh
 * buttons. Back on the splash or on its dialog stops it from going on. Login followed by the
 * referral step reaches home, and home opens each screen. startFromLauncher finds the launcher
 * through the manifest, not by class, so it checks the screen the device would open.
 */
package com.torrevik.realmc;

import static com.torrevik.realmc.Play.app;
import static com.torrevik.realmc.Play.idle;
import static com.torrevik.realmc.Play.setOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.makemoney.realcashplaygames.LoginActivity;
import com.makemoney.realcashplaygames.LoginActivity.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Starts the launcher activity that the manifest names, waits out the splash and says where it went. */
    @SuppressWarnings("unchecked")
    static String startFromLauncher() throws ClassNotFoundException {
        // The package's launch intent names the activity that the manifest marks as the launcher.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // Started with the launch intent itself, as the system would start it.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // Two seconds cover the splash's wait; by then it must have finished and started the next
        // screen, whose class name is returned.
        idle(2000);
        assertTrue(splash.isFinishing());
        String next = shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
        System.out.println(launcher.getSimpleName() + " routed to " + next);
        return next;
    }

    @Test
    public void launcherRoutesEachUserOn() throws Exception {
        // A fresh install has no login flag, so the splash sends the user to login.
        assertEquals(LoginActivity.class.getName(), startFromLauncher());
        // Built so that its static editor can be used below.
        new AppPrefs(app());
        AppPrefs.editor.putInt(AppPrefs.loginStatusKey, 1).commit();
        assertEquals(ReferCollectActivity.class.getName(), startFromLauncher());
        AppPrefs.editor.putInt(AppPrefs.referCodeCheckKey, 2).commit();
        // With both flags set the user goes straight home.
        assertEquals(MainActivity.class.getName(), startFromLauncher());
    }

    @Test
    public void offlineSplashOffersSettingsAndRefreshGoesOnOnceOnline() {
        // Offline from the start, so after the splash's wait the no-internet dialog is up.
        setOnline(false);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        idle(2000);
        Dialog first = splash.noInternetDialog;
        assertTrue(first.isShowing());
        splash.openDataButton.performClick();
        // Open data starts the roaming settings screen and leaves the dialog up.
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(first.isShowing());

        // Refresh while still offline swaps the dialog for a new one and keeps the splash running.
        splash.refreshButton.performClick();
        assertFalse(first.isShowing());
        assertTrue(splash.noInternetDialog.isShowing());
        assertFalse(splash.isFinishing());

        setOnline(true);
        Dialog second = splash.noInternetDialog;
        // Once online, refresh closes the current dialog; the splash then sends a fresh user to
        // login and finishes.
        splash.refreshButton.performClick();
        assertFalse(second.isShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backClosesTheSplashWithoutGoingOn() {
        ActivityController<SplashActivity> early = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back before the splash's wait ends, then destroy; no next screen may start once the wait
        // has passed.
        early.get().onBackPressed();
        early.pause().stop().destroy();
        idle(2000);
        assertEquals(null, shadowOf(early.get()).getNextStartedActivity());

        setOnline(false);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        idle(2000);
        // Back on the dialog cancels it, and the cancel listener finishes the splash without
        // routing.
        splash.noInternetDialog.onBackPressed();
        idle(0);
        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void loginThenReferralReachesHome() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.login_button).performClick();
        // A first login creates the balance at 0.
        assertEquals("0", Play.coins().getCoinBalance());
        Intent refer = shadowOf(login).getNextStartedActivity();
        assertEquals(ReferCollectActivity.class.getName(), refer.getComponent().getClassName());

        // Started with the intent that login sent.
        ReferCollectActivity step = Robolectric.buildActivity(ReferCollectActivity.class, refer).setup().get();
        step.findViewById(R.id.refer_done).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(step).getNextStartedActivity().getComponent().getClassName());
        assertTrue(step.isFinishing());
        // With both flags now set, the launcher goes straight home.
        assertEquals(MainActivity.class.getName(), startFromLauncher());

        // Signing in again keeps the balance and, with the referral step done, goes straight home.
        Play.coins().setCoinBalance(35);
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        again.findViewById(R.id.login_button).performClick();
        assertEquals("35", Play.coins().getCoinBalance());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeOpensEachScreen() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        int[] buttons = {R.id.spin_wheel_button, R.id.lucky_spin_button, R.id.scratch_button, R.id.transaction_button, R.id.shayri_button};
        Class<?>[] screens = {SpinWheel.class, LuckySpin.class, ScratchActivity.class, Transaction.class, shayriActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each check sees the one
            // its own click started.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
