// Stand-in for ics-openvpn's VPN launch helper, under the name the first commit uses: hands the profile to the engine stand-in.
package de.blinkt.openvpn.core;

import android.content.Context;

import profile.ConnectionProfile;

public final class d00md0mm0d_2 {
    public static void mdd00d0d00(Context context, ConnectionProfile profile, String reason) {
        OpenVPNService.startSession(profile);
    }
}
