/*
 * Displays a web page with a title, taking both from the launching intent under sp_web_title_key
 * and sp_web_url_key. initializeView binds the views and configures the WebView, and
 * initializeData, which uses those views, sets the title and loads the URL. The back button closes
 * the activity.
 */
package com.belvevel.feeling.activities;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import app.vpn.ui.BaseActivity;

import vpn.reliable.moodchain.R;

public class MoodChainWebActivity extends BaseActivity implements View.OnClickListener {
    public TextView titleView;
    public ImageView backButton;
    public WebView webView;

    @Override
    public final void initializeData() {
        String titleText = getIntent().getStringExtra("sp_web_title_key");
        String urlText = getIntent().getStringExtra("sp_web_url_key");

        titleView.setText(titleText);

        // The URL is loaded after initializeView has installed the clients and enabled JavaScript,
        // so those settings apply to this first page.
        webView.loadUrl(urlText);
    }

    @Override
    public final int loadLayoutId() {
        return R.layout.mood_web_activity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void initializeView() {
        titleView = findViewById(R.id.web_title);
        backButton = findViewById(R.id.mood_left);
        webView = findViewById(R.id.mood_web);

        webView.setWebChromeClient(new WebChromeClient());
        // Setting a WebViewClient makes links open inside this WebView instead of being handed to
        // another app; the chrome client handles page UI events such as dialogs and progress.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mood_left) {
            finish();
        }
    }
}
