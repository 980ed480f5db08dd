// Stand-in for ics-openvpn's Application base class, under the name the first commit uses; the engine needs no set-up.
package de.blinkt.openvpn.core;

import android.app.Application;

public class d000_2 extends Application {
}
