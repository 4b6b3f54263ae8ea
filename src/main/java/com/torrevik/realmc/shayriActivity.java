package com.torrevik.realmc;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.makemoney.realcashplaygames.LoginActivity.BaseActivity;

public class shayriActivity extends BaseActivity {
    public TextView shayriTextView;

    public AdView bannerAdView;
    public InterstitialAd interstitialAd;
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shayri);
        // The Audience Network SDK is initialised before any ad object is created on this screen.
        AudienceNetworkAds.initialize(this);

        shayriTextView = findViewById(R.id.ig);

        // Initialize the Banner Ad
        bannerAdView = new AdView(this, "YOUR_FAN_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        // The banner is attached to its container before loading, so it shows in place once
        // filled.
        bannerContainer.addView(bannerAdView);

        // Load the Banner Ad
        bannerAdView.loadAd();
        // Initialize the Interstitial Ad
        interstitialAd = new InterstitialAd(this, "YOUR_FAN_INTERSTITIAL_PLACEMENT_ID");
        // Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("shayriActivity", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("shayriActivity", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("shayriActivity", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            // The interstitial is shown as soon as it loads, with no user action between.
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("shayriActivity", "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("shayriActivity", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("shayriActivity", "Interstitial ad impression logged!");
            }
        };

        interstitialAd.setAdListener(interstitialAdListener);
        // Load the Interstitial Ad
        interstitialAd.loadAd();
    }

    @Override
    public void onDestroy() {
        // The ads go with the screen, so they no longer hold it or show over another.
        bannerAdView.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }
}
