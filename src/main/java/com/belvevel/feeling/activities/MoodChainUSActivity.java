/*
 * Shows an about screen. initializeView binds the header, back button and version text,
 * initializeData fills the version text from a format string resource, and the back button closes
 * the activity.
 */
package com.belvevel.feeling.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.vpn.ui.BaseActivity;

import vpn.reliable.moodchain.R;

public class MoodChainUSActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backButton;
    public TextView versionText;

    @Override
    public final void initializeData() {
        // Uses versionText, so initializeView must have bound it first; the fixed version argument
        // is formatted into the mood_menu_us_version string.
        versionText.setText(getString(R.string.mood_menu_us_version, "1.1.2"));
    }

    @Override
    public final int loadLayoutId() {
        return R.layout.mood_us_activity;
    }

    @Override
    public final void initializeView() {
        TextView headerTitle = findViewById(R.id.web_title);
        backButton = findViewById(R.id.mood_left);
        versionText = findViewById(R.id.mood_us_version);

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
