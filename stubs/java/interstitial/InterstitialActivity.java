// Stand-in for the ad SDK's full-screen ad activity: shows an InterstitialAdHolder's house ad.
package interstitial;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InterstitialActivity extends Activity {
    private InterstitialAdHolder ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int id = getIntent().getIntExtra("ad", 0);
        ad = InterstitialAdHolder.SHOWING.get(id);
        InterstitialAdHolder.SHOWING.remove(id);
        if (ad == null) {
            super.finish();
            return;
        }
        // Unlike the ad SDK's AdActivity, which renders the loaded creative, this view is built in
        // code and shows only headline and body with Open and Close buttons.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(ad.headline + "\n" + ad.body);
        Button open = new Button(this);
        open.setText("Open");
        open.setOnClickListener(v -> {
            if (ad.callback != null) ad.callback.onAdClicked();
        });
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        root.addView(title);
        root.addView(open);
        root.addView(close);
        setContentView(root);
        if (ad.callback != null) ad.callback.onAdShowedFullScreenContent();
        if (ad.paidListener != null) ad.paidListener.onPaidEvent(ad.value);
    }

    @Override
    public void finish() {
        if (ad != null && ad.callback != null && !isFinishing()) ad.callback.onAdDismissedFullScreenContent();
        super.finish();
    }
}
