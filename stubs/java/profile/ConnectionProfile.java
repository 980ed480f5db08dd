// Stand-in for ics-openvpn's VpnProfile: the parsed remote.
package profile;

import java.util.UUID;

public class ConnectionProfile {
    public String mName;
    public boolean mTemporaryProfile;
    public final UUID mUuid = UUID.randomUUID();
    /**
     * ics-openvpn keeps these in mConnections instead.
     */
    public String remoteHost;
    public int remotePort;
    public String proto;

    public String getUUIDString() {
        return mUuid.toString();
    }
}
