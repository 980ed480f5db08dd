// Stand-in for the Facebook sign-in SDK's com.facebook.internal.CallbackManagerImpl (sign-in service, not rebuilt): no sign-in flow registers here, so no result is handled.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

public final class CallbackManagerImpl implements CallbackManager {
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
