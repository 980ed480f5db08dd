// Stand-in for ics-openvpn's VPNLaunchHelper (the first commit's d00md0mm0d_2): hands the profile to the engine stand-in.
package de.blinkt.openvpn.core;

import android.content.Context;

import profile.ConnectionProfile;

public final class VPNLaunchHelper {
    public static void startOpenVpn(ConnectionProfile profile, Context context, String reason) {
        OpenVPNService.startSession(profile);
    }
}
