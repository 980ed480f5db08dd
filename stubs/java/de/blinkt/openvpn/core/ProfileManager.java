// Stand-in for ics-openvpn's ProfileManager: profiles kept in memory by UUID.
package de.blinkt.openvpn.core;

import android.content.Context;

import java.util.HashMap;

import profile.ConnectionProfile;

public final class ProfileManager {
    public static ConnectionProfile tmpprofile;
    private static ProfileManager instance;
    private final HashMap<String, ConnectionProfile> profiles = new HashMap<>();

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    public static void saveProfile(Context context, ConnectionProfile profile) {
        getInstance(context).addProfile(profile);
    }

    public void addProfile(ConnectionProfile profile) {
        profiles.put(profile.getUUIDString(), profile);
    }

    // Nothing is written to storage: the profiles last as long as the process.
    public void saveProfileList(Context context) {
    }
}
