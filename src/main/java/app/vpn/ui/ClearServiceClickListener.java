/*
 * Dialog button handler that abandons a pending move: it sets the activity's pendingGoAct to -1,
 * closes the dialog and clears the shared service info held in MoodWriteBagDataConfig.
 */
package app.vpn.ui;

import android.app.AlertDialog;
import android.view.View;

import com.belvevel.feeling.activities.MoodChainActivity;
import com.belvevel.feeling.mooddata.MoodWriteBagDataConfig;

public final class ClearServiceClickListener implements View.OnClickListener {
    public final MoodChainActivity activity;
    public final AlertDialog dialog;

    public ClearServiceClickListener(MoodChainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.activity.pendingGoAct = -1L;
        this.dialog.dismiss();
        MoodWriteBagDataConfig.INSTANCE.setServiceInfoBean(null);
    }
}
