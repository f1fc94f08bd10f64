/*
 * Lazily opens the private "nio_music_play_info" preferences through the context held by
 * ContextManager and caches the handle in prefs. So the context must be set before the first call.
 * isLastErrorUri checks whether a URI string equals the one stored under key_last_error_uri. The
 * user-statement listeners also read and write this same file through getPrefs.
 */
package com.solmevia.engine.player.utils

import android.content.Context
import android.content.SharedPreferences
import com.solmevia.engine.player.manager.ContextManager

object PlayInfoStore {

    /**
     * Cached handle. It is null until getPrefs first runs, and it is public and writable for any
     * caller.
     */
    @JvmField
    var prefs: SharedPreferences? = null

    private const val LAST_PLAY_ERROR_URI: String = "key_last_error_uri"

    fun getPrefs(): SharedPreferences? {
        if (prefs == null) {
            prefs = ContextManager.InstanceHolder.instance.context.getSharedPreferences(
                "nio_music_play_info",
                Context.MODE_PRIVATE
            )
        }
        return prefs
    }

    fun isLastErrorUri(uriStr: String?): Boolean {
        // Null or empty input returns false before the preferences are touched.
        if (uriStr.isNullOrEmpty()) {
            return false
        }

        if (prefs == null) prefs = getPrefs()
        if (prefs == null) return false

        val lastErrorUri = prefs?.getString(LAST_PLAY_ERROR_URI, "") ?: ""
        LogUtils.logInfo("MultipleClicksUtils", "uriStr:$uriStr")
        LogUtils.logInfo("MultipleClicksUtils", "value:$lastErrorUri")

        // A missing key yields the "" default, which means nothing is recorded.
        if (lastErrorUri.isEmpty()) return false

        // Exact string match only: stored "a/b" with input "a/b" gives true, and with "a/b/" gives
        // false.
        if (uriStr == lastErrorUri) {
            return true
        }

        return false
    }
}
