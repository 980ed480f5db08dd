/*
 * Base activity whose onCreate builds every screen in a fixed order: window flags and a
 * transparent status bar, then the layout from loadLayoutId, then the initializeView and
 * initializeData hooks that subclasses override.
 */
package app.vpn.ui;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import interstitial.InterstitialAdHolder;

public class BaseActivity extends FragmentActivity {
    public InterstitialAdHolder mInterstitialAd;

    public int loadLayoutId() {
        return 0;
    }

    public void initializeView() {
    }

    public void initializeData() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the interstitial reference when the activity is destroyed.
        this.mInterstitialAd = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(1280);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Runs before both hooks, so initializeView and initializeData can rely on the content
        // view already being set.
        setContentView(loadLayoutId());
        initializeView();
        initializeData();
    }
}
