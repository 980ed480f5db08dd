/*
 * Confirm button of a server-switch dialog: it stops any running VPN through the bound service,
 * closes the dialog and starts a speed test over the given server list.
 */
package app.vpn.ui;

import android.app.AlertDialog;
import android.os.RemoteException;
import android.view.View;

import com.belvevel.feeling.activities.MoodChainNodeActivity;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;

public final class ServerSwitchConfirmListener implements View.OnClickListener {
    public final MoodChainNodeActivity activity;
    public final AlertDialog dialog;
    public final ArrayList serverList;

    public ServerSwitchConfirmListener(MoodChainNodeActivity activity, AlertDialog dialog, ArrayList list) {
        this.activity = activity;
        this.dialog = dialog;
        this.serverList = list;
    }

    @Override
    public void onClick(View v) {
        MoodChainNodeActivity act = this.activity;
        // With no bound service there is nothing to stop, and the speed test still starts.
        if (act.vpnService != null) {
            try {
                act.vpnService.stopVPN(false);
            } catch (RemoteException e) {
                VpnStatus.logException(e);
            }
        }
        this.dialog.dismiss();
        act.startSpeedTest(this.serverList);
    }
}
