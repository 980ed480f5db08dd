// Stand-in for the ad SDK's service binder: reports the end of the start to its callback.
package ads;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzbnq;

public class AdsService {
    private AdsCallback callback;

    public void zzs(AdsCallback callback) throws RemoteException { this.callback = callback; }

    public void zzo(zzbnq adapterCreator) throws RemoteException {}

    void start() {
        if (callback != null) callback.onInitialized();
    }
}
