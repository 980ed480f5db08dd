package app.vpn.ui;

import android.app.AlertDialog;
import android.view.View;

import com.belvevel.feeling.activities.MoodChainActivity;
import com.belvevel.feeling.mooddata.ListNode;

public final class SelectNodeClickListener implements View.OnClickListener {
    public final MoodChainActivity activity;
    public final AlertDialog dialog;
    public final ListNode.ListNodeBean node;

    public SelectNodeClickListener(MoodChainActivity activity, AlertDialog dialog, ListNode.ListNodeBean node) {
        this.activity = activity;
        this.dialog = dialog;
        this.node = node;
    }

    @Override
    public void onClick(View v) {
        MoodChainActivity act = this.activity;
        // The VPN is stopped and the dialog closed before the new node is set, so
        // setCurrentNode runs without the old session.
        act.stopVpn();
        this.dialog.dismiss();
        act.setCurrentNode(this.node);
    }
}
