// Stand-in for the device's media metadata retriever, whose picture extraction Robolectric's
// ShadowMediaMetadataRetriever lacks: getEmbeddedPicture gives the picture that the file opened by
// setDataSource(FileDescriptor) carries, read from the file's bytes as a device's extractor does.
// Read: a WAV file's ID3v2.3 or v2.4 tag (its "id3 " chunk, as tag editors write it, without
// unsynchronisation), the picture (PNG or JPEG) of its first APIC frame; no picture gives null.
// Named in the @Config(shadows) of the launcher and of the tests that need it.
package host

import android.media.MediaMetadataRetriever
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.FileDescriptor
import java.io.FileInputStream
import java.nio.ByteBuffer

@Implements(MediaMetadataRetriever::class)
class CoverPicture : ShadowMediaMetadataRetriever() {
    private var picture: ByteArray? = null

    @Implementation
    override fun setDataSource(fd: FileDescriptor, offset: Long, length: Long) {
        super.setDataSource(fd, offset, length)
        // The caller's descriptor stays open: the channel over it is not closed.
        val tag = AudioFileProvider.Wav(FileInputStream(fd).channel.position(offset)).id3
        picture = tag?.let { picture(it) }
    }

    @Implementation
    protected fun getEmbeddedPicture(pictureType: Int): ByteArray? = picture

    /** The picture data of the tag's first APIC frame. */
    private fun picture(tag: ByteBuffer): ByteArray? {
        if (tag.limit() < 10 || String(tag.array(), 0, 3, Charsets.ISO_8859_1) != "ID3" || tag.get(3).toInt() !in 3..4) return null
        val version = tag.get(3).toInt()
        // Sizes in a tag header, and in v2.4 frame headers, keep 7 bits a byte.
        fun syncSafe(at: Int) = (0 until 4).fold(0) { size, i -> size shl 7 or (tag.get(at + i).toInt() and 0x7F) }
        val end = minOf(10 + syncSafe(6), tag.limit())
        val extendedHeader = tag.get(5).toInt() and 0x40 != 0
        var frame = 10 + if (!extendedHeader) 0 else if (version == 3) 4 + tag.getInt(10) else syncSafe(10)
        while (frame + 10 <= end && tag.get(frame).toInt() != 0) {
            val size = if (version == 4) syncSafe(frame + 4) else tag.getInt(frame + 4)
            if (String(tag.array(), frame, 4, Charsets.ISO_8859_1) == "APIC") {
                // Text encoding, MIME type and its 0, picture type, description and its 0 (two in UTF-16), the data.
                val charWidth = if (tag.get(frame + 10).toInt() in 1..2) 2 else 1
                var at = frame + 11
                while (tag.get(at).toInt() != 0) at++
                at += 2
                while ((if (charWidth == 2) tag.getShort(at).toInt() else tag.get(at).toInt()) != 0) at += charWidth
                at += charWidth
                return tag.array().copyOfRange(at, minOf(frame + 10 + size, end))
            }
            frame += 10 + size
        }
        return null
    }
}
