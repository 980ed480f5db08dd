/*
 * Looks up the advertising ID and stores it in AppUtils.token. As a Runnable it can be handed to a
 * thread or an executor. On any of the three caught failures the stack trace is printed and token
 * keeps its previous value, which may still be null.
 */
package app.mood;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import loading.AdvertisingIdClient;

import java.io.IOException;

public final class InitTask implements Runnable {

    public final Context context;

    public InitTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            AppUtils.token = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException exception) {
            exception.printStackTrace();
        }
    }
}
