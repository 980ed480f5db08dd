// Stand-in for ics-openvpn's VpnProfile: the parsed remote and the config text.
package profile;

import java.util.UUID;

public class ConnectionProfile {
    public String mName;
    public boolean mTemporaryProfile;
    public final UUID mUuid = UUID.randomUUID();
    public String remoteHost;
    public int remotePort;
    public String proto;
    public String configText;

    public String getUUIDString() {
        return mUuid.toString();
    }
}
