// Stand-in for ics-openvpn's VPN launch helper: hands the profile to the engine stand-in.
package de.blinkt.openvpn.core;

import android.content.Context;

import profile.ConnectionProfile;

public final class VPNLaunchHelper {
    public static void startOpenVpn(Context context, ConnectionProfile profile, String reason) {
        // context and reason go unused; ics-openvpn starts OpenVPNService through an intent
        // instead.
        OpenVPNService.startSession(profile);
    }
}
