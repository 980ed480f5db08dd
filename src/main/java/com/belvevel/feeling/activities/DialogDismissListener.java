/*
 * Closes the AlertDialog passed to the constructor whenever the view carrying this listener is
 * clicked.
 */
package com.belvevel.feeling.activities;

import android.app.AlertDialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
	public final AlertDialog dialog;

	public DialogDismissListener(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
