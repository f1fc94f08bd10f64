/*
 * Checks how Song reads its MediaStore columns from a Bundle: the subtitle joins artist and album,
 * the title falls back to the display name, and equality follows the id alone.
 */
package app.song

import android.os.Bundle
import android.provider.MediaStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SongTest {
    /**
     * Builds a Song with no URI from string columns only, so any column not given is absent from
     * the bundle.
     */
    private fun song(vararg columns: Pair<String, String>) =
        Song(null, Bundle().apply { columns.forEach { (key, value) -> putString(key, value) } })

    @Test
    fun subtitleJoinsArtistAndAlbumAndTitleFallsBackToTheFileName() {
        val artist = MediaStore.Audio.Media.ARTIST
        val album = MediaStore.Audio.Media.ALBUM
        assertEquals("A - B", song(artist to "A", album to "B").subtitle)
        assertEquals("A", song(artist to "A").subtitle)
        assertEquals("B", song(album to "B").subtitle)
        // With neither artist nor album the subtitle is empty rather than a lone separator.
        assertEquals("", song().subtitle)

        assertEquals("T", song(MediaStore.Audio.Media.TITLE to "T", MediaStore.Audio.Media.DISPLAY_NAME to "f.mp3").title)
        // An empty title counts as missing, so the file name is used instead.
        assertEquals("f.mp3", song(MediaStore.Audio.Media.TITLE to "", MediaStore.Audio.Media.DISPLAY_NAME to "f.mp3").title)
    }

    @Test
    fun songsWithOneIdAreOneEntryInASet() {
        fun song(id: Int, title: String) =
            Song(null, Bundle().apply { putInt(MediaStore.Audio.Media._ID, id); putString(MediaStore.Audio.Media.TITLE, title) })
        // Two songs share an id but differ in title, and the set keeps only one. A third title
        // with the same id is found in the set, so equals and hashCode look only at the id.
        val songs = hashSetOf(song(7, "A"), song(7, "B"))
        assertEquals(1, songs.size)
        assertTrue(song(7, "C") in songs)
    }
}
