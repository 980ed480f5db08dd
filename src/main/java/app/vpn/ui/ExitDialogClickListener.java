/*
 * Dialog button handler that closes the dialog and then ends the whole process with
 * System.exit(0).
 */
package app.vpn.ui;

import android.app.AlertDialog;
import android.view.View;

public final class ExitDialogClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public ExitDialogClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        System.exit(0);
    }
}
