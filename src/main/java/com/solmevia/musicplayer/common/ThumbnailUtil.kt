package com.solmevia.musicplayer.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.logging.Logger
import java.io.FileDescriptor
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext

@Suppress("DEPRECATED_IDENTITY_EQUALS")
class ThumbnailUtil {

    /**
     * One worker thread, so thumbnails are decoded one at a time, off the calling thread, and the
     * one retriever is never used by two threads at once.
     */
    val dispatcher:
            ExecutorCoroutineDispatcher = newSingleThreadContext("ThumbnailUtil")

    /**
     * Reused for every decode; MainActivity closes it in onDestroy.
     */
    val retriever = MediaMetadataRetriever()

    /**
     * Runs on the worker thread. Returns null when no descriptor is opened, there is no embedded
     * picture, the bytes don't decode, or any step throws. A throw is logged and not rethrown.
     */
    suspend fun getAlbumThumbnail(context: Context, uri: Uri): Bitmap? =
        withContext(dispatcher) {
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
        retriever.setDataSource(fileDescriptor)
        // 提取歌曲的封面位图
        val picture = retriever.embeddedPicture ?: return null
        return BitmapFactory.decodeByteArray(picture, 0, picture.size)
    }
}
