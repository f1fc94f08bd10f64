/*
 * Exposes Bundle.putBinder as a static call so Java code can store a binder under a key.
 */
package app.bundle

import android.os.Bundle
import android.os.IBinder

object BundleBinderHelper {
    @JvmStatic
    fun putBinder(bundle: Bundle, key: String, value: IBinder?) {
        bundle.putBinder(key, value)
    }
}
