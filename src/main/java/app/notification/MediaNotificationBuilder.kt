/*
 * Builds the playback notification for a media player and supplies two helpers that pull embedded
 * album art out of an audio file. buildNotification registers the "musicplayer play" channel and
 * reads title, subtitle and description from the metadata of the PlayManager's media session
 * controller, returning null when that metadata is absent. Cover art comes from the song's file
 * path first, then its uri, then the metadata icon. MediaStyle carries the session token, and the
 * delete intent sends a media stop key event back to this package.
 */
package app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent
import app.song.Song
import com.solmevia.engine.player.manager.ContextManager
import com.solmevia.engine.player.manager.PlayManager
import com.solmevia.engine.player.utils.LogUtils
import com.solmevia.musicplayer.R
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import java.io.IOException

/**
 * 多媒体的通知消息
 */
class MediaNotificationBuilder: NotificationFactory {
    companion object{
        private const val TAG = "MusicAgent"

        /**
         * Reads and decodes the picture embedded in the file at path. Every exception is caught
         * and logged, so a file without a picture, or one that fails to open or decode, gives
         * null. The retriever is closed in finally on both paths.
         */
        @Throws(IOException::class)
        fun loadAlbumImage(
            path: String
        ): Bitmap? {
            LogUtils.logInfo(TAG,"getAlbumImage :$path")
            val metadataRetriever = MediaMetadataRetriever()
            var bitmap : Bitmap? = null
            try {
                metadataRetriever.setDataSource(path)
                val picture = metadataRetriever.embeddedPicture
                if (picture != null) {
                    bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.size)
                }
                return bitmap
            } catch (e: Exception){
                e.printStackTrace()
                LogUtils.logWarn(TAG,"getAlbumImage :$e")
                return bitmap
            } finally {
                metadataRetriever.close()
            }
        }

        /**
         * Works like loadAlbumImage but opens the source by Uri, using the shared context from
         * ContextManager instead of a caller's context; failures also end in null.
         */
        @Throws(IOException::class)
        fun loadAlbumImageUri(
            uri: Uri?
        ): Bitmap? {
            var bitmap : Bitmap? = null
            LogUtils.logInfo(TAG,"getAlbumImageUri :$uri")
            val metadataRetriever = MediaMetadataRetriever()
            try {
                metadataRetriever.setDataSource(ContextManager.InstanceHolder.instance.getContext(),uri)
                val picture = metadataRetriever.embeddedPicture
                if (picture != null) {
                    bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.size)
                }
            } catch (e: Exception){
                LogUtils.logWarn(TAG,"getAlbumImage :$e")
                return bitmap
            } finally {
                metadataRetriever.close()
            }
            return bitmap
        }
    }
    /**
     * state is only logged. Returns null before building anything when there is no session,
     * controller, metadata or description.
     */
    override fun buildNotification(
        context: Context,
        manager: PlayManager,
        state: Int,
        song: Song?,
    ) : NotificationCompat.Builder? {
        //创建通知通道
        val name = "musicplayer"
        val descriptionText = "music info"
        val importance = NotificationManager.IMPORTANCE_LOW
        // This id must match the channel id passed to NotificationCompat.Builder below; creating a
        // channel whose id already exists adds no second channel, so this can run for each
        // notification.
        val mChannel = NotificationChannel("musicplayer play", name, importance)
        mChannel.description = descriptionText
        // Register the channel with the system.
        val notificationManager = ContextManager.InstanceHolder.instance.getContext().getSystemService(NotificationManager::class.java)
        notificationManager.createNotificationChannel(mChannel)

        val stopKeyEvent = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP)
        val mediaIntent = Intent(Intent.ACTION_MEDIA_BUTTON)
        mediaIntent.setPackage(context.packageName)
        mediaIntent.putExtra(Intent.EXTRA_KEY_EVENT,stopKeyEvent)
        // The request code KEYCODE_MEDIA_STOP keeps this PendingIntent apart from the activity one
        // with code 0. Because the intent is limited to this package, dismissing the notification
        // delivers a stop key-up to its media button receiver.
        val stopPendingIntent = PendingIntent.getBroadcast(context, KeyEvent.KEYCODE_MEDIA_STOP, mediaIntent, PendingIntent.FLAG_IMMUTABLE)

        LogUtils.logInfo(TAG,"state:$state")
        LogUtils.logInfo(TAG,"notifyManager getBuilderCompat:$song")

        //open activity when click notification panel
        val intent = Intent()
        intent.component = ComponentName("com.solmevia.musicplayer", "com.solmevia.musicplayer.MainActivity")
        val contentIntent = PendingIntent.getActivity(context,0, intent,PendingIntent.FLAG_IMMUTABLE)

        val smallIconKey = R.drawable.ic_launcher

        //Get state
        val isPlaying = manager.isPlaying()

        val mediaSession = manager.mediaSession
        val controller = mediaSession?.controller
        LogUtils.logDebug("ContentValues", "getBuilderCompat sessionActivity = ${controller?.sessionActivity}")
        var bitmapAlbum: Bitmap? = null
        val metadata = controller?.metadata
        val descriptionCompat = metadata?.description

        if (descriptionCompat == null) {
            LogUtils.logWarn(TAG,"descriptionCompat null")
            return null
        }

        if (song != null) {
            val path = song.path
            // 按路径取到封面后不再按 uri 读取
            var pathLoaded = false
            if (path != null) {
                try {
                    bitmapAlbum = loadAlbumImage(path)
                    LogUtils.logInfo(TAG,"path album:$bitmapAlbum")
                    pathLoaded = true
                }catch (e: Exception) {
                    if (bitmapAlbum != null){
                        LogUtils.logWarn(TAG,"album :$e")
                        pathLoaded = true
                    }
                }
            }
            // loadAlbumImage catches its own exceptions, so a normal return sets pathLoaded even
            // when it yields null. The uri is therefore read only when path is null or the call
            // throws.
            if (!pathLoaded) {
                try {
                    val uri = song.uri
                    if (uri != null) {
                        bitmapAlbum = loadAlbumImageUri(uri)
                        LogUtils.logInfo(TAG,"uri album:$bitmapAlbum")
                    }
                }catch (e: Exception) {
                    if (bitmapAlbum != null){
                        LogUtils.logWarn(TAG,"album :$e")
                    }
                }
            }
        }
        // Example: a file with no embedded picture leaves null here, so the metadata's icon bitmap
        // is shown; if both are null there is no large icon.
        val largeIcon = bitmapAlbum ?: descriptionCompat.iconBitmap
        LogUtils.logInfo(TAG,"large icon:$largeIcon")

        val builder = NotificationCompat.Builder(context, "musicplayer play")
        builder.setContentTitle(descriptionCompat.title)
        builder.setShowWhen(false)
        builder.setContentText(descriptionCompat.subtitle)
        builder.setSubText(descriptionCompat.description)
        builder.setSmallIcon(smallIconKey)
        builder.setContentIntent(contentIntent)
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        builder.setLargeIcon(largeIcon)
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        val mediaSessionCompat: MediaSessionCompat? = mediaSession
        // mediaSession cannot be null here, since a null session leaves descriptionCompat null and
        // returns earlier. The token ties the system's media controls to that session.
        if (mediaSessionCompat != null) {

            val style = MediaStyle()
            val token: MediaSessionCompat.Token =
                mediaSessionCompat.sessionToken
            style.setMediaSession(token)
            builder.setStyle(style)
        }
        // A playing notification cannot be swiped away. A paused one can, and swiping it fires the
        // delete intent's stop event.
        builder.setOngoing(isPlaying)
        builder.setDeleteIntent(stopPendingIntent)
        return builder
    }
}
