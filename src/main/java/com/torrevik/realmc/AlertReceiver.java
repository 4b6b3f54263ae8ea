/*
 * Posts a reminder that a spin game's spins are ready again when that game's daily alarm fires. It
 * names the game by the id carried in the alarm's intent.
 */
package com.torrevik.realmc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Told by the alarm that a game's last spin set a day earlier: the spin wheel's carries "id" 1,
 * the lucky spin's "id3" 4. Posts a notification that the spins of that game are ready again.
 */
public class AlertReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads "id" first, then falls back to "id3", then to 0; any value but 1, 0 included, is
        // named Lucky Spin.
        int id = intent.getIntExtra("id", intent.getIntExtra("id3", 0));
        String game = id == 1 ? "Spin Wheel" : "Lucky Spin";
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist before notify; creating it again with the same id does not add a
        // second one.
        manager.createNotificationChannel(new NotificationChannel("spins", "Spins", NotificationManager.IMPORTANCE_DEFAULT));
        // The id doubles as the notification id, so each game keeps at most one reminder and a new
        // one replaces the old.
        manager.notify(id, new Notification.Builder(context, "spins")
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(game)
                .setContentText("Your " + game + " spins are ready again")
                .setAutoCancel(true)
                .build());
    }
}
