package com.facebook

import android.content.Intent
import com.facebook.internal.CallbackManagerImpl

/**
 * This interface is used to invoke callbacks based on Activity results. This is used anywhere
 * that a [FragmentActivity] or Activity's [Activity.onActivityResult] method is invoked.

 * This allows you to use Facebook SDK components abstractly, where callbacks are concerned.
 */
interface CallbackManager {
    /**
     * This interface is used to perform onActivityResult without an actual Activity
     *
     * @param requestCode  The integer request code originally supplied to startActivityForResult(),
     * allowing you to identify who this result came from.
     * @param resultCode   The integer result code returned by the child activity through its setResult().
     * @param data         An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     * @return             True if the result was handled.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    /**
     * Equality compares all three fields; Intent is compared by reference, so two values match
     * only with the same Intent instance or both null.
     */
    data class ActivityResultParameters(val requestCode: Int, val resultCode: Int, val data: Intent?)
    object Factory {
        /**
         * Factory to return a concrete implementation of the CallbackManager
         * @return a concrete implementation of the CallbackManager
         */
        @JvmStatic
        fun create(): CallbackManager = CallbackManagerImpl()
    }
}
