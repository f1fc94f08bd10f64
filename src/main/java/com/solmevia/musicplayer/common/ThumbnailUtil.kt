package com.solmevia.musicplayer.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.solmevia.musicplayer.MainActivity
import java.io.FileDescriptor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.d0_2
import kotlinx.coroutines.x0_2
import kotlinx.coroutines.withContext
import logging.logError

class ThumbnailUtil {

    /**
     * One worker thread, so thumbnails are decoded one at a time, off the calling thread.
     */
    val dispatcher:
            d0_2 = d0_2(Executors.newScheduledThreadPool(1, x0_2(AtomicInteger())))

    suspend fun MainActivity.getAlbumThumbnail(uri: Uri): Bitmap? =
        withContext(dispatcher) {
            // Null when the resolver gives no descriptor. The descriptor is closed once decoding
            // returns.
            contentResolver.openFileDescriptor(uri, "r")?.use {
                decodeEmbeddedThumbnail(it.fileDescriptor)
            }
        }

    private fun decodeEmbeddedThumbnail(fileDescriptor: FileDescriptor): Bitmap? {
        // Any failure, including unreadable media, is logged and turned into null. Null is also
        // returned when there is no embedded picture or the bytes do not decode.
        return try {
            val mediaMetadataRetriever = MediaMetadataRetriever()
            mediaMetadataRetriever.setDataSource(fileDescriptor)
            // 提取歌曲的封面位图
            mediaMetadataRetriever.use {
                it.embeddedPicture?.let { it1 ->
                    BitmapFactory.decodeByteArray(
                        it1,
                        0, it1.size
                    )
                }
            }
        } catch (e: Throwable) {
            logError("ThumbnailUtil", "[getAlbumThumbnailInternal] failed ${e.stackTraceToString()}")
            return null
        }
    }
}
