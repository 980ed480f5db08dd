package app.mood;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import loading.MoodLoader;

import java.io.IOException;

public final class InitTask implements Runnable {

    public final Context context;

    public InitTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            AppUtils.token = MoodLoader.load(context).value;
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException exception) {
            exception.printStackTrace();
        }
    }
}
