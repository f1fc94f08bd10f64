package app.notification

import android.content.Context
import androidx.core.app.NotificationCompat
import app.song.Song
import com.solmevia.engine.player.manager.PlayManager

/**
 * Builds the player's notification for a play state, or null when there is nothing to show.
 */
interface NotificationFactory {
    fun buildNotification(context: Context, manager: PlayManager, state: Int, song: Song?): NotificationCompat.Builder?
}
