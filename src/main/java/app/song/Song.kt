/*
 * Turns a Bundle of MediaStore audio columns into a song record whose fields are read once in
 * init. Parceling writes only sourceUri and the bundle, and SongCreator rebuilds the song by
 * running init again, so uri is derived anew while coverUrl, album and volume are not carried
 * across. Songs are equal when their ids match, whatever their other fields. The title and
 * subtitle getters supply fallbacks for empty tags.
 */
package app.song

import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import com.solmevia.engine.player.model.Album

class Song(val sourceUri: Uri?, val bundle: Bundle): Parcelable{

    val id : Int
    @JvmField
    val rawTitle : String?
    val artist : String?
    val albumName : String?
    val displayName : String?
    val year : Int
    val mimeType: String?   //格式
    val path : String?
    val artistId: Int
    val albumId: Int
    val track: Int
    val duration: Int   //时长
    val size: Int

    val isRingtone: Boolean
    val isPodcast: Boolean
    val isAlarm: Boolean
    val isMusic: Boolean
    val isNotification: Boolean

    /**
     * These are not written to the parcel. After a round trip coverUrl, album and volume return to
     * their defaults, and uri is rebuilt by init.
     */
    var coverUrl : String? = null
    var uri : Uri? = null
    var album : Album? = null
    //歌手和专辑都为空时的默认值
    @JvmField
    val defaultSubtitle = ""
    var volume = 1.0f

    /**
     * Bundle.getInt yields 0 for a missing key and getString yields null, so absent columns become
     * 0 or null rather than failing.
     */
    init {
        id = bundle.getInt(MediaStore.Audio.Media._ID)
        rawTitle = bundle.getString(MediaStore.Audio.Media.TITLE)
        artist = bundle.getString(MediaStore.Audio.Media.ARTIST)
        albumName = bundle.getString(MediaStore.Audio.Media.ALBUM)
        displayName = bundle.getString(MediaStore.Audio.Media.DISPLAY_NAME)
        year = bundle.getInt(MediaStore.Audio.Media.YEAR)
        mimeType = bundle.getString(MediaStore.Audio.Media.MIME_TYPE)
        path = bundle.getString(MediaStore.Audio.Media.DATA)
        artistId = bundle.getInt(MediaStore.Audio.Media.ARTIST_ID)
        albumId = bundle.getInt(MediaStore.Audio.Media.ALBUM_ID)
        track = bundle.getInt(MediaStore.Audio.Media.TRACK)
        duration = bundle.getInt(MediaStore.Audio.Media.DURATION)
        size= bundle.getInt(MediaStore.Audio.Media.SIZE)

        // The flag columns store 1 for true. Any other value, including a missing key read as 0,
        // gives false.
        isRingtone = bundle.getInt(MediaStore.Audio.Media.IS_RINGTONE) == 1
        isPodcast = bundle.getInt(MediaStore.Audio.Media.IS_PODCAST) == 1
        isAlarm = bundle.getInt(MediaStore.Audio.Media.IS_ALARM) == 1
        isMusic = bundle.getInt(MediaStore.Audio.Media.IS_MUSIC) == 1
        isNotification = bundle.getInt(MediaStore.Audio.Media.IS_NOTIFICATION) == 1

        // An explicit sourceUri wins. Without one, a non-null path is parsed into a Uri; with
        // neither, uri stays null.
        if (sourceUri == null && path != null){
            uri = Uri.parse(path)
        } else {
            uri= sourceUri
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only ids are compared, so two songs built from different bundles with the same _ID are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is Song && other.id == this.id
    }

    // Hashes by id alone, as equals compares, so equal songs meet in sets and maps.
    override fun hashCode(): Int {
        return id
    }

    /**
     * Artist "A" with album "B" gives "A - B"; artist only gives "A"; album only gives "B";
     * neither gives defaultSubtitle.
     */
    val subtitle : String get() {
        if (artist.isNullOrEmpty() && albumName.isNullOrEmpty()){
            return defaultSubtitle
        } else if (artist.isNullOrEmpty() && !albumName.isNullOrEmpty()){
            return albumName
        } else if (!artist.isNullOrEmpty() && albumName.isNullOrEmpty()){
            return artist
        }
        return "$artist - $albumName"
    }

    val title : String get() {
        // Example: rawTitle "" with displayName "a.mp3" gives "a.mp3"; rawTitle null with
        // displayName null gives "".
        return rawTitle?.takeIf { it.isNotEmpty() } ?: displayName ?: ""
    }

    override fun toString(): String {
        val artistAlbum = subtitle
        return "Song(title=$title, artist=$artist, album=$albumName, displayName=$displayName, mimeType=$mimeType, path=$path, id=$id, albumId=$albumId, artistId=$artistId, duration=$duration, size=$size, year=$year, track=$track, isRingtone=$isRingtone, isPodcast=$isPodcast, isAlarm=$isAlarm, isMusic=$isMusic, isNotification=$isNotification, coverUrl=$coverUrl, uri=$uri, albumObj=${album}, artistAlbum='$artistAlbum')"
    }

    /**
     * The write order must match createFromParcel, which reads the Uri first and then the bundle.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(sourceUri, flags)
        out.writeBundle(bundle)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Song> = SongCreator()
    }

    class SongCreator : Parcelable.Creator<Song> {
        /**
         * Going through the primary constructor reruns init, so every derived field is computed
         * from the bundle again; a null bundle throws at !!.
         */
        override fun createFromParcel(parcel: Parcel): Song {
            return Song(
                parcel.readParcelable(Song::class.java.classLoader),
                parcel.readBundle(Song::class.java.classLoader)!!,
            )
        }

        override fun newArray(size: Int): Array<Song?> {
            return arrayOfNulls(size)
        }
    }
}
