package app.mood;

import android.content.Context;

import errors.DecodeError;
import errors.ParseError;
import loading.MoodLoader;

import java.io.IOException;

public final class InitTask implements Runnable {

    public final Context context;

    public InitTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        final Context context = this.context;
        try {
            if (false) {
                throw (ParseError) null;
            }
            AppUtils.token = MoodLoader.load(context).value;
        } catch (IOException | ParseError | DecodeError exception) {
            exception.printStackTrace();
        }
    }
}
