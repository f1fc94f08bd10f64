// Stand-in for the app that opens the player (a file manager) and for the device's audio decoder,
// neither of which Robolectric has: it serves one audio file as a content URI with the columns
// MediaStore gives a device, computed from the file, and tells Robolectric's ShadowMediaPlayer how
// long that file plays. Measured: WAV (its RIFF header; title/artist/album from its LIST INFO tags);
// any other file plays as on a device that cannot decode it.
package host

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.Audio.Media
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel

class AudioFileProvider : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val file = File(uri.path!!)
        val cursor = MatrixCursor(arrayOf(Media._ID, Media.DISPLAY_NAME, Media.TITLE, Media.ARTIST, Media.ALBUM, Media.SIZE, Media.DATA, Media.MIME_TYPE, Media.DURATION))
        if (file.isFile) {
            val wav = Wav.of(file)
            cursor.addRow(arrayOf(file.path.hashCode() and Int.MAX_VALUE, file.name, wav.tags["INAM"] ?: file.nameWithoutExtension,
                wav.tags["IART"], wav.tags["IPRD"], file.length(), file.path, mimeType(file), wav.durationMs))
        }
        return cursor
    }

    override fun getType(uri: Uri) = File(uri.path!!).takeIf { it.isFile }?.let { mimeType(it) }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(uri.path!!), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    /** The file's type from its first bytes. */
    private fun mimeType(file: File): String {
        val head = ByteArray(12).also { bytes -> file.inputStream().use { it.read(bytes) } }.toString(Charsets.ISO_8859_1)
        return when {
            head.startsWith("RIFF") && head.endsWith("WAVE") -> "audio/x-wav"
            head.startsWith("ID3") || head[0].code == 0xFF && head[1].code and 0xE0 == 0xE0 -> "audio/mpeg"
            head.startsWith("OggS") -> "audio/ogg"
            head.startsWith("fLaC") -> "audio/flac"
            head.substring(4, 8) == "ftyp" -> "audio/mp4"
            else -> "application/octet-stream"
        }
    }

    /**
     * The chunks of a RIFF WAVE file, read from the channel's position, that give its length, tags
     * and ID3 tag; a file of another kind gives none.
     */
    internal class Wav(channel: FileChannel) {
        var durationMs = 0
        val tags = mutableMapOf<String, String>()
        /** The body of its "id3 " chunk: the ID3v2 tag (title, cover, ...) that tag editors put in a WAV file. */
        var id3: ByteBuffer? = null

        init {
            run {
                fun bytes(size: Int) = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN).also { buffer ->
                    while (buffer.hasRemaining() && channel.read(buffer) > 0) continue
                    buffer.flip()
                }
                fun id() = bytes(4).array().toString(Charsets.ISO_8859_1)
                fun int() = bytes(4).int.toLong() and 0xFFFFFFFFL
                if (channel.size() - channel.position() < 12 || id() != "RIFF") return@run
                int()
                if (id() != "WAVE") return@run
                var byteRate = 0L
                while (channel.position() + 8 <= channel.size()) {
                    val id = id()
                    val size = int()
                    val end = channel.position() + size + (size and 1)
                    when (id) {
                        "fmt " -> { channel.position(channel.position() + 8); byteRate = int() }
                        "data" -> if (byteRate > 0) durationMs = (size * 1000 / byteRate).toInt()
                        "LIST" -> if (id() == "INFO") {
                            while (channel.position() + 8 <= end) {
                                val key = id()
                                val length = int().toInt()
                                tags[key] = bytes(length).array().toString(Charsets.UTF_8).trimEnd('\u0000')
                                channel.position(channel.position() + (length and 1))
                            }
                        }
                        "id3 ", "ID3 " -> id3 = bytes(size.toInt()).order(ByteOrder.BIG_ENDIAN)
                    }
                    channel.position(end)
                }
            }
        }

        companion object {
            fun of(file: File) = RandomAccessFile(file, "r").use { Wav(it.channel) }
        }
    }

    companion object {
        const val AUTHORITY = "host.files"

        /** The content URI under which the other app hands this file to the player. */
        fun serve(context: Context, file: File): Uri {
            Robolectric.setupContentProvider(AudioFileProvider::class.java, AUTHORITY)
            val uri = Uri.Builder().scheme("content").authority(AUTHORITY).path(file.absolutePath).build()
            val duration = if (file.isFile) Wav.of(file).durationMs else 0
            val source = DataSource.toDataSource(context, uri)
            if (duration > 0) ShadowMediaPlayer.addMediaInfo(source, MediaInfo(duration, 0))
            else ShadowMediaPlayer.addException(source, IOException("cannot decode ${file.name}"))
            return uri
        }
    }
}
