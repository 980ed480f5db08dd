// Stand-in for the ad SDK's native ad loader binder: keeps the listeners the app registers.
package adloader;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzbdz;
import com.google.android.gms.internal.ads.zzbrf;

public class NativeAdLoader {
    public zzbrf nativeListener;
    public AdListenerWrapper adListener;

    public void zzk(zzbrf listener) throws RemoteException { nativeListener = listener; }

    public void zzl(AdListenerWrapper listener) throws RemoteException { adListener = listener; }

    // The house ad has one fixed form, so the request options are not kept.
    public void zzo(zzbdz options) throws RemoteException {}
}
