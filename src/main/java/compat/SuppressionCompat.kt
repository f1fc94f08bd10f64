package compat

import android.os.Build
import app.exception.SuppressedExceptionAdder

open class SuppressionCompat : SuppressedExceptionAdder() {
    // Uses Throwable.addSuppressed unless the SDK level is known to be below 19
    final override fun addSuppressed(cause: Throwable, exception: Throwable) {
        val sdkInt = SdkVersion.sdkInt
        // Throwable.addSuppressed exists only from API 19, so older levels fall back to the base
        // class.
        if (sdkInt != null && sdkInt < Build.VERSION_CODES.KITKAT) {
            super.addSuppressed(cause, exception)
        } else {
            cause.addSuppressed(exception)
        }
    }

    /**
     * Determines SDK_INT by reflection, without relying on
     * [android.os.Build.VERSION.SDK_INT]; null when it cannot be read.
     */
    object SdkVersion {
        @JvmField
        val sdkInt: Int? =  try {
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null).let { version ->
                if (version is Int) version else null
            }
        } catch (all: Throwable) {
            null
        }.let { version ->
            if (version != null && version > 0) version else null
        }
    }
}
