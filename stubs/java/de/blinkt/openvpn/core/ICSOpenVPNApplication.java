// Stand-in for ics-openvpn's Application base class; the engine needs no set-up.
package de.blinkt.openvpn.core;

import android.app.Application;

public class ICSOpenVPNApplication extends Application {
}
