/*
 * The referral step shown after login until its button is pressed; from then on login and the
 * splash go straight home.
 */
package com.torrevik.realmc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.makemoney.realcashplaygames.LoginActivity.AppPrefs;
import com.makemoney.realcashplaygames.LoginActivity.BaseActivity;

/** The referral step after login: its button marks the step done and goes home. */
public class ReferCollectActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_collect);
        // Must run before the click uses the static editor.
        new AppPrefs(this);
        findViewById(R.id.refer_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 2 is the value that login and the splash check to skip this step; finishing
                // below keeps Back from returning here.
                AppPrefs.editor.putInt(AppPrefs.referCodeCheckKey, 2);
                AppPrefs.editor.commit();
                startActivity(new Intent(ReferCollectActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
