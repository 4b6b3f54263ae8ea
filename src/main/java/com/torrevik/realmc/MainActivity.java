/*
 * Home screen that wires each of five buttons, through open, to start one game or page. Home is
 * never finished, so Back from any of them returns here.
 */
package com.torrevik.realmc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.makemoney.realcashplaygames.LoginActivity.BaseActivity;

/** The home screen: one button for each game and page. */
public class MainActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        open(R.id.spin_wheel_button, SpinWheel.class);
        open(R.id.lucky_spin_button, LuckySpin.class);
        open(R.id.scratch_button, ScratchActivity.class);
        open(R.id.transaction_button, Transaction.class);
        open(R.id.shayri_button, shayriActivity.class);
    }

    /**
     * The class is captured when the button is bound; each tap starts a new instance of that
     * screen on top of home.
     */
    public final void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
