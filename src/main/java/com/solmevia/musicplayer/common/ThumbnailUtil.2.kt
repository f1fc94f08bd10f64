package com.solmevia.musicplayer.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.logging.Logger
import java.io.FileDescriptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("DEPRECATED_IDENTITY_EQUALS")
object ThumbnailUtil {
    /**
     * Runs on the IO dispatcher. Returns null when no descriptor is opened, there is no embedded
     * picture, the bytes don't decode, or any step throws. A throw is logged and not rethrown.
     */
    suspend fun getAlbumThumbnail(context: Context, uri: Uri): Bitmap? =
        withContext(Dispatchers.IO) {
            return@withContext kotlin.runCatching {
                val fileDescriptor = context.contentResolver.openFileDescriptor(
                    uri, "r", null
                )
                if (fileDescriptor === null) {
                    return@withContext null
                }
                // use closes the descriptor even when decoding throws.
                fileDescriptor.use {
                    decodeEmbeddedThumbnail(fileDescriptor = it.fileDescriptor)
                }
            }.onFailure {
                it.let {
                    Logger.logError(
                        "ThumbnailUtil",
                        "[getAlbumThumbnail] failed \n ${it.stackTraceToString()}"
                    )
                }
            }.getOrNull()
        }

    // Decodes the picture embedded in the audio file, if there is one
    private fun decodeEmbeddedThumbnail(fileDescriptor: FileDescriptor): Bitmap? {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(fileDescriptor)
            val picture = retriever.embeddedPicture ?: return null
            return BitmapFactory.decodeByteArray(picture, 0, picture.size)
        } finally {
            // This runs in finally, so the retriever is released on the early null return and on
            // failure too.
            retriever.release()
        }
    }
}
