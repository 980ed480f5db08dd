// Stand-in for the Facebook SDK's AppEventsLogger: logs purchases locally.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private AppEventsLogger() {}

    public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        if (purchaseAmount == null || currency == null) throw new IllegalArgumentException("purchaseAmount and currency must be set");
        // Only writes to the log; the SDK logger queues the purchase event for upload.
        Log.i("AppEventsLogger", "fb_mobile_purchase " + purchaseAmount + " " + currency.getCurrencyCode());
    }
}
