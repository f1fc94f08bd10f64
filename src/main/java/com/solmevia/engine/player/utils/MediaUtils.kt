/*
 * Helpers for audio media: they check that a Uri points at readable data, read a display name,
 * album art path and album list from the MediaStore content provider, and format millisecond times
 * as clock text. Cursor values are read by column name, and the cursor is closed before returning.
 * formatTime reuses one shared StringBuilder and Formatter for all calls.
 */
package com.solmevia.engine.player.utils

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import com.solmevia.engine.player.model.Album
import java.io.File
import java.util.Formatter
import java.util.Locale
import kotlin.math.abs

object MediaUtils {



  /**
   * Columns requested by getAlbums, which reads each of them back by name.
   */
  val albumProjection = arrayOf(
    MediaStore.Audio.Albums._ID,
    MediaStore.Audio.Albums.ALBUM,
    MediaStore.Audio.Albums.ARTIST,
    MediaStore.Audio.Albums.NUMBER_OF_SONGS,
    MediaStore.Audio.Albums.FIRST_YEAR,
    MediaStore.Audio.Albums.LAST_YEAR,
  )


  fun fileExists(context: Context, uri: Uri?): Boolean {
    if( uri == null ) {
      return false
    }
    val scheme = uri.scheme
    var to_access = ""
    // A content Uri is checked by opening a stream through the resolver; any exception counts as
    // missing.
    if( "content" == scheme ) {
      try {
        val inputStream = context.contentResolver.openInputStream(uri)
        inputStream?.close()
      }
      catch(ex: Exception) {
        return false
      }
      return true
    }
    if( "file" == scheme ) {
      to_access = uri.path!!
    }
    else {
      // Any scheme other than file, including none, uses the whole Uri string as a file path.
      to_access = uri.toString()
    }
    return File(to_access).exists()
  }

  fun getFileName(context: Context, uri: Uri?): String? {
    var cursor: Cursor? = null
    try {
      // A null uri makes uri!! throw inside the try, so the catch logs it and the method returns
      // null.
      cursor = context.contentResolver.query(uri!!, null, null, null, null)
      if(cursor != null && cursor.moveToFirst() ) {
        var name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)) // "_display_name"
        LogUtils.logInfo("MediaUtils", "getFileName:" + name)
        cursor.close()

        return name
      }

    }
    catch(ex: Exception) {
      LogUtils.logWarn("MediaUtils", "getFileName " + ex)
    }
    cursor?.close()
    return null
  }

  val formatBuilder = StringBuilder()
  val formatter = Formatter(formatBuilder, Locale.getDefault())

  fun formatTime(timeMs: Long): String {
    var timeMs = timeMs
    // 未设置的时间按 0 处理
    if (timeMs == -9223372036854775807L) {
      timeMs = 0
    }
    // Example: 3725000 ms gives 3725 s, split into 1 h, 2 min and 5 s and printed as 1:02:05;
    // -65000 ms prints as -01:05, with minutes padded when there are no hours.
    val totalSeconds = abs(timeMs) / 1000
    val seconds = totalSeconds % 60
    val minutes = totalSeconds / 60 % 60
    val hours = totalSeconds / 3600
    // Clearing the shared builder before each format keeps earlier results out of the returned
    // text.
    formatBuilder.setLength(0)
    return if (hours > 0) formatter.format("%s%d:%02d:%02d", (if (timeMs < 0) "-" else ""), hours, minutes, seconds).toString() else formatter.format("%s%02d:%02d", (if (timeMs < 0) "-" else ""), minutes, seconds).toString()
  }


  fun getAlbumArt(context: Context, id: Int): String? {
    var albumArt: String? = null
    try {
      val projection = arrayOf(MediaStore.Audio.Albums.ALBUM_ART)
      // Album art is the first column of the row for this album id; no row gives null and any
      // exception gives an empty string.
      val cur = context.contentResolver.query(Uri.parse("content://media/external/audio/albums/" + id), projection, null, null, null)
      if (cur != null) {
        if (cur.count > 0 && cur.columnCount > 0) {
          cur.moveToNext()
          albumArt = cur.getString(0)
        }
        cur.close()
      }
    } catch (e: Exception) {
      return ""
    }
    return albumArt
  }


  @SuppressLint("Range")
  fun getAlbums(context: Context): ArrayList<Album>? {
    // 查询专辑列表
    val cursor: Cursor? = context.contentResolver.query(
      MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
      albumProjection,
      null,
      null,
      null
    )

    // Returns null both when the query gives no cursor and when it has no rows, never an empty
    // list.
    if (cursor == null) return null

    cursor.apply {
      if (count > 0) {
        val albums = ArrayList<Album>()

        moveToFirst()
        while (!isAfterLast) {

          val albumId =
            getInt(getColumnIndex(MediaStore.Audio.Albums._ID))
          val firstYear =
            getInt(getColumnIndex(MediaStore.Audio.Albums.FIRST_YEAR))
          val lastYear =
            getInt(getColumnIndex(MediaStore.Audio.Albums.LAST_YEAR))
          val numberOfSongs =
            getInt(getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS))
          val albumName =
            getString(getColumnIndex(MediaStore.Audio.Albums.ALBUM))
          val artistName =
            getString(getColumnIndex(MediaStore.Audio.Albums.ARTIST))

          albums.add(
            Album(
              albumId,
              firstYear,
              lastYear,
              numberOfSongs,
              albumName,
              artistName
            )
          )
          cursor.moveToNext()
        }
        cursor.close()
        return albums
      }
    }
    cursor.close()
    return null
  }

}
