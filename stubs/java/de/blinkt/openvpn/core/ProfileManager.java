// Stand-in for ics-openvpn's ProfileManager: only the temporary profile is kept, in memory.
package de.blinkt.openvpn.core;

import android.content.Context;

import profile.ConnectionProfile;

public final class ProfileManager {
    public static ConnectionProfile tmpprofile;
    private static ProfileManager instance;

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    // Nothing is stored: the service is handed its profile directly.
    public static void saveProfile(Context context, ConnectionProfile profile) {
    }

    /**
     * Empty here; ics-openvpn adds the profile to its profile list, which saveProfileList then
     * writes out.
     */
    public void addProfile(ConnectionProfile profile) {
    }

    public void saveProfileList(Context context) {
    }
}
