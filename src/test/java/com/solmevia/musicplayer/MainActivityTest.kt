/*
 * Runs MainActivity end to end the way another app would open a file with it. WAV files are
 * written with a chosen length, artist tag and cover, served through AudioFileProvider, and the
 * activity is built from a VIEW intent. Helpers grant permissions, agree to the statement panel,
 * tap views by id or by their shown text, drag the seek bar, press media keys and catch
 * System.exit, while the main looper is advanced by hand. Around each test the real PlayService is
 * offered and the shared PlayManager, stores and click listener are reset, since all of them
 * outlive a test.
 */
package com.solmevia.musicplayer

import android.Manifest.permission.POST_NOTIFICATIONS
import android.Manifest.permission.READ_MEDIA_AUDIO
import android.app.Activity
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.media.AudioManager
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.song.Song
import com.solmevia.engine.player.manager.PlayManagerHolder
import com.solmevia.engine.player.manager.offerPlayService
import com.solmevia.engine.player.manager.resetAfter
import com.solmevia.engine.player.service.PlayService
import com.solmevia.engine.player.utils.MultipleClicksUtils
import com.solmevia.engine.player.utils.PlayInfoStore
import com.solmevia.musicplayer.common.ToastManager
import host.AudioFileProvider
import host.CoverPicture
import host.MediaSessionService
import host.PlayerSpeed
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAppTask
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import playmode.PlayModes
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.Permission
import java.time.Duration

/** The player as a user meets it: another app opens a file with it, then the user acts on its screen. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaSessionService.Session::class, MediaSessionService.Controller::class, PlayerSpeed::class, CoverPicture::class])
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Shared across tests; reset() returns it to no songs, listeners or mode.
     */
    private val manager = PlayManagerHolder.playManager
    /**
     * A shadow app task listed as the app's task, so tests can see whether the app excluded itself
     * from recents.
     */
    private val task = ShadowAppTask.newInstance()
    private lateinit var service: ServiceController<PlayService>
    /**
     * Reassigned by each open, so lifecycle calls and the activity getter reach the latest screen.
     */
    private lateinit var main: ActivityController<MainActivity>
    /**
     * A getter rather than a stored value, so after recreate() it returns the new activity.
     */
    private val activity get() = main.get()

    // The device creates PlayService when the player binds it and lists the app's task.
    @Before
    fun device() {
        // These stores outlive the application of the test before.
        PlayInfoStore.prefs = null
        ToastManager.toast = null
        service = offerPlayService(app)
        // Lists the shadow task as the app's task so the activity can find it through
        // ActivityManager.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setAppTasks(listOf(task))
    }

    @After
    fun reset() {
        manager.resetAfter(service)
        // A static field, so it is cleared by hand between tests.
        MultipleClicksUtils.clickListener = null
    }

    /**
     * A WAV file of silence, 8 kHz 8-bit mono, tagged with an artist when given, and with a cover of one colour, a PNG in
     * the ID3v2.3 tag that tag editors put in its "id3 " chunk, when given.
     */
    private fun wav(name: String, seconds: Int = 5, artist: String? = null, cover: Int? = null) = File(app.filesDir, "$name.wav").apply {
        // A RIFF chunk is a four-byte id, a little-endian body size, the body, and one pad byte
        // when the size is odd. A 5-byte body gives 14 bytes, with the size field set to 5.
        fun chunk(id: String, body: ByteArray) = ByteBuffer.allocate(8 + body.size + body.size % 2).order(ByteOrder.LITTLE_ENDIAN)
            .put(id.toByteArray()).putInt(body.size).put(body).array()
        // The fmt body in WAV order: PCM format 1, one channel, 8000 samples per second, 8000
        // bytes per second, block align 1 and 8 bits per sample.
        val format = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putShort(1).putShort(1).putInt(8000).putInt(8000)
            .putShort(1).putShort(8).array()
        // The artist goes in a LIST chunk of type INFO as a NUL-terminated IART entry; with no
        // artist the chunk is left out.
        val tags = artist?.let { chunk("LIST", "INFO".toByteArray() + chunk("IART", it.toByteArray() + 0.toByte())) } ?: ByteArray(0)
        val id3 = cover?.let { colour ->
            val png = ByteArrayOutputStream().also { Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }
                .compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
            // Encoding 0, MIME type, picture type 3 (front cover), empty description, the picture.
            val apic = byteArrayOf(0) + "image/png".toByteArray() + byteArrayOf(0, 3, 0) + png
            // The frame header holds the id, a plain four-byte size, big-endian because that is
            // ByteBuffer's default order, and two zero flag bytes.
            val frames = "APIC".toByteArray() + ByteBuffer.allocate(6).putInt(apic.size).putShort(0).array() + apic
            // The tag size is syncsafe, seven bits per byte with the most significant first, so
            // 300 bytes of frames give 0, 0, 2, 44.
            val size = (0 until 4).map { (frames.size shr 21 - 7 * it and 0x7F).toByte() }.toByteArray()
            // The tag header is ID3, version 3.0 and no flags, followed by the size, which counts
            // the frames but not this ten-byte header.
            chunk("id3 ", "ID3".toByteArray() + byteArrayOf(3, 0, 0) + size + frames)
        } ?: ByteArray(0)
        // The data chunk holds one byte per sample at 8000 per second, so 5 s is 40 000 bytes. The
        // RIFF size covers WAVE and every chunk after it.
        writeBytes(chunk("RIFF", "WAVE".toByteArray() + chunk("fmt ", format) + tags + id3 + chunk("data", ByteArray(8000 * seconds))))
    }

    private fun open(file: File, type: String? = null): MainActivity {
        // The file is served through AudioFileProvider, and the intent names MainActivity directly
        // along with the play type and package extras.
        val intent = Intent(Intent.ACTION_VIEW, AudioFileProvider.serve(app, file)).setClass(app, MainActivity::class.java)
            .putExtra("play_type", type).putExtra("packageName", "com.example.files")
        // setup takes the activity through create, start and resume, which is when the statement
        // panel appears.
        main = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        return activity
    }

    /** Opens the file as a user who has granted the permissions and agrees to the statement. */
    private fun play(file: File = wav("Song"), type: String? = null): MainActivity {
        // Granting both permissions before agreeing keeps the activity from asking for them, as
        // the permission tests show it does otherwise.
        shadowOf(app).grantPermissions(READ_MEDIA_AUDIO, POST_NOTIFICATIONS)
        open(file, type)
        // The positive button of the latest dialog is the agreement to the statement.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.skyBottomPanelPositiveBtn).performClick()
        idle(100)
        return activity
    }

    /**
     * The song the manager builds for the served URI, the same one the activity would play.
     */
    private fun song(file: File): Song = manager.getSongs(AudioFileProvider.serve(app, file))[0]

    /**
     * With no argument it runs only tasks already due, without moving the clock.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets the cover and gradient workers run and post back until the condition holds (5 s at most). */
    private fun settle(until: () -> Boolean) {
        // 250 rounds of a 20 ms sleep give the 5 s limit. The sleep is real time for work done off
        // the main looper, and idle() then runs whatever that work posted.
        for (i in 0 until 250) {
            idle()
            if (until()) return
            Thread.sleep(20)
        }
    }

    private fun tap(id: Int, then: Long = 0) {
        activity.findViewById<View>(id).performClick()
        // then moves the clock on so that work the tap schedules with a delay has run before the
        // caller checks.
        idle(then)
    }

    /** Taps the row or item that shows this text, as a finger on that text would. */
    private fun tap(root: View, text: String) {
        // Depth-first search for the first TextView whose trimmed text equals the given text.
        fun find(view: View): View? = if ((view as? TextView)?.text?.toString()?.trim() == text) view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        var view = find(root)!!
        // The text view itself may have no click listener, so the walk climbs to the nearest
        // ancestor that has one, such as a list row.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        idle()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * The resource id the image's drawable was created from, read through its shadow.
     */
    private fun icon(id: Int) = shadowOf(activity.findViewById<ImageView>(id).drawable).createdFromResId

    private fun mediaKey(code: Int) {
        // The same key-up media button broadcast that PlayManagerTest sends, limited to the app's
        // package.
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.packageName).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_UP, code)))
        idle()
    }

    /** Drags the seek bar's thumb to the point that stands for this position. */
    private fun drag(position: Int) {
        val bar = activity.findViewById<SeekBar>(R.id.seek_bar)
        // The thumb x is the left padding plus the track's share for position over max. For
        // example, a 1000 px bar with 20 px padding on each side and max 10000 puts 6500 at 20 +
        // 960 × 0.65 = 644.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * position.toFloat() / bar.max
        val time = SystemClock.uptimeMillis()
        // Down, move and up all happen at the same time and at the same point, x at the bar's
        // vertical middle, so the thumb lands on x.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, bar.height / 2f, 0))
        }
        idle()
    }

    /** The status the app asks the JVM to exit with while running this, or null. */
    private fun exitStatus(action: () -> Unit): Int? {
        var status: Int? = null
        // The manager allows every permission check, so the action can run and the manager can be
        // removed again, and it turns an exit into a recorded code and an exception.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(code: Int) {
                status = code
                throw SecurityException("exit")
            }
        })
        try {
            action()
        } catch (e: SecurityException) {
        } finally {
            // Removed whether or not the action exited, so the manager does not outlive this call.
            System.setSecurityManager(null)
        }
        // Null when the action never asked to exit.
        return status
    }

    @Test
    fun openingAFileAsksOnceForTheStatementThenPlaysTheSongAndShowsIt() {
        shadowOf(app).grantPermissions(READ_MEDIA_AUDIO, POST_NOTIFICATIONS)
        val file = wav("Morning", 5, artist = "Band")
        val statement = open(file).let { ShadowDialog.getLatestDialog() }
        // Nothing plays while the statement panel is up, and the panel carries the app name and an
        // Exit button.
        assertTrue(statement.isShowing)
        assertEquals(app.getString(R.string.app_name), statement.findViewById<TextView>(R.id.skyBottomPanelTitle).text.toString())
        assertEquals("Exit", statement.findViewById<TextView>(R.id.skyBottomPanelNegativeBtn).text.toString())
        assertFalse(manager.isPlaying())

        statement.findViewById<View>(R.id.skyBottomPanelPositiveBtn).performClick()
        // 1100 ms after agreeing, the position has passed one second, which the position text
        // shows.
        idle(1100)
        val root = activity.findViewById<View>(R.id.rootLayout)
        settle { root.background is GradientDrawable }
        assertTrue(manager.isPlaying())
        // The title comes from the file name without its extension, the extra info from the IART
        // tag, and the duration from the 5 s of data.
        assertEquals("Morning", text(R.id.tvTopSongName))
        assertEquals("Band", text(R.id.tvExtraInfo))
        assertEquals("00:05", text(R.id.tvDuration))
        assertEquals("00:01", text(R.id.tvPosition))
        // The file has no cover, so the default album image shows.
        assertEquals(R.drawable.ic_default_album, icon(R.id.ivCover))
        assertTrue(root.background is GradientDrawable)

        main.pause().stop().destroy()
        // Opening the same file again after the screen was destroyed does not show the panel a
        // second time, since the only dialog ever shown is still the first, and playback goes on.
        open(file)
        idle(100)
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertTrue(manager.isPlaying())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aFileWithoutCoverGivesTheBackgroundTheDefaultCoversHue() {
        // Native graphics give bitmaps real pixels, so the default cover's colour can be taken for
        // the gradient.
        play()
        val root = activity.findViewById<View>(R.id.rootLayout)
        settle { root.background is GradientDrawable }
        // Light tints of the default cover's violet: blue over red over green.
        for (colour in (root.background as GradientDrawable).colors!!) {
            assertTrue(Color.blue(colour) > Color.red(colour) && Color.red(colour) > Color.green(colour))
        }
    }

    @Test
    fun theCoverPictureOfTheFileShowsAndTheBackgroundTakesItsHue() {
        // The red 16 × 16 PNG travels in the file's ID3 chunk.
        play(wav("Red", cover = Color.RED))
        val root = activity.findViewById<View>(R.id.rootLayout)
        settle { root.background is GradientDrawable }
        val cover = activity.findViewById<ImageView>(R.id.ivCover).drawable as BitmapDrawable
        // The pixel at the middle of the shown cover is the red that was written.
        assertEquals(Color.RED, cover.bitmap.getPixel(8, 8))
        // Light tints of the cover's hue, from top to bottom: red over green and blue.
        for (colour in (root.background as GradientDrawable).colors!!) {
            assertTrue(Color.red(colour) > Color.green(colour) && Color.green(colour) == Color.blue(colour))
        }
    }

    @Test
    fun exitOrDismissingTheStatementReportsTheRejectionAndEndsTheApp() {
        // No permissions are granted here; only the answer given on the panel matters.
        val statement = open(wav("Song")).let { ShadowDialog.getLatestDialog() }
        assertEquals(0, exitStatus { statement.findViewById<View>(R.id.skyBottomPanelNegativeBtn).performClick() })
        // The report goes to the vendor's tracking service, a stand-in that refuses every call.
        assertTrue(ShadowLog.getLogsForTag("DataTrackUtils").any { it.msg.startsWith("event:") })
        // The app also marks its task as excluded from recents.
        assertTrue(shadowOf(task).isExcludedFromRecents)
        // The Exit tap dismissed the panel; its dismissal without agreement ends the app as well.
        assertEquals(0, exitStatus { idle() })
    }

    @Test
    fun playPauseTogglesPlaybackAndItsIconAndTwoQuickTapsCancelOut() {
        // play() leaves the song playing, so the button starts on the pause icon.
        play()
        assertEquals(R.drawable.ic_pause, icon(R.id.ivPlayPause))
        tap(R.id.ivPlayPause, then = 300)
        assertFalse(manager.isPlaying())
        assertEquals(R.drawable.ic_play, icon(R.id.ivPlayPause))
        // Two taps with no time between them cancel each other, so after 300 ms playback is still
        // paused.
        tap(R.id.ivPlayPause)
        tap(R.id.ivPlayPause, then = 300)
        assertFalse(manager.isPlaying())
        tap(R.id.ivPlayPause, then = 300)
        assertTrue(manager.isPlaying())
        assertEquals(R.drawable.ic_pause, icon(R.id.ivPlayPause))
    }

    @Test
    fun nextAndPreviousMoveInThePlayListAndQuickTapsMoveFurther() {
        play(wav("A"))
        // The current song stays first, so next and previous move between A, B and C.
        manager.setPlayList(listOf(manager.currentSong!!, song(wav("B")), song(wav("C"))), null)
        tap(R.id.ivNext, then = 400)
        assertEquals("B", text(R.id.tvTopSongName))
        assertTrue(manager.isPlaying())
        tap(R.id.ivPrevious, then = 400)
        assertEquals("A", manager.currentSong!!.title)
        assertTrue(manager.isPlaying())
        // Two taps with no time between them move two songs, from A to C.
        tap(R.id.ivNext)
        tap(R.id.ivNext, then = 400)
        assertEquals("C", text(R.id.tvTopSongName))
        assertTrue(manager.isPlaying())
    }

    @Test
    fun draggingTheSeekBarSeeksAndTheTimesFollowPlayback() {
        play(wav("Song", 10))
        // One idle second lets the duration reach the seek bar as 10000 ms.
        idle(1000)
        assertEquals(10000, activity.findViewById<SeekBar>(R.id.seek_bar).max)
        assertEquals("00:10", text(R.id.tvDuration))
        drag(6500)
        // The seek lands within 100 ms of the dragged point.
        assertEquals(6500f, manager.playService!!.getCurrentPosition().toFloat(), 100f)
        idle(1000)
        // A further second of playback from about 6500 ms puts the position near 7500 ms, shown as
        // 00:07.
        assertEquals("00:07", text(R.id.tvPosition))
    }

    @Test
    fun thePlayModeButtonCyclesTheModesAndTheModeOutlivesRecreation() {
        play()
        assertEquals(R.drawable.ic_mode_order, icon(R.id.ivPlayMode))
        tap(R.id.ivPlayMode)
        assertEquals(PlayModes.REPEAT_ONE, manager.playMode)
        assertEquals(R.drawable.ic_mode_repeat_one, icon(R.id.ivPlayMode))
        // REPEAT_ONE is stored as 2, and the mode and its icon survive the recreate() below.
        assertEquals(2, PlayInfoStore.getPrefs()!!.getInt("play_mode", -1))
        main.recreate()
        idle()
        assertEquals(PlayModes.REPEAT_ONE, manager.playMode)
        assertEquals(R.drawable.ic_mode_repeat_one, icon(R.id.ivPlayMode))
    }

    @Test
    fun theSpeedPopupChangesTheSpeedItsIconAndTheCheckedItem() {
        play()
        tap(R.id.ivSpeed)
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        assertEquals(listOf(false, false, true, false), activity.popupMenu!!.items.map { it.checked })
        // Tapping the 1.5X row sets the service's speed, swaps the icon, moves the check to the
        // second item and closes the popup.
        tap(popup.contentView, "1.5X")
        assertEquals(1.5f, manager.playService!!.playbackSpeed)
        assertEquals(R.drawable.ic_speed_150, icon(R.id.ivSpeed))
        assertEquals(listOf(false, true, false, false), activity.popupMenu!!.items.map { it.checked })
        assertFalse(popup.isShowing)
    }

    @Test
    fun theSpeedIconAndMenuFollowOnlyTheFourListedSpeeds() {
        val service = play().let { manager.playService!! }
        for ((speed, shown) in listOf(0.5f to R.drawable.ic_speed_050, 1.25f to R.drawable.ic_speed_050)) {
            // The speed is set on the service directly, bypassing the popup, and the screen is
            // refreshed by hand with updateSyncSpeedUI.
            service.pendingSpeed = speed
            service.changeTrueSpeed()
            activity.updateSyncSpeedUI()
            assertEquals(shown, icon(R.id.ivSpeed))
            assertTrue(activity.popupMenu!!.items[3].checked)
        }
    }

    @Test
    fun aSpeedChosenWhilePausedAppliesWhenPlaybackResumes() {
        play()
        tap(R.id.ivPlayPause, then = 300)
        tap(R.id.ivSpeed)
        tap(shadowOf(app).latestPopupWindow.contentView, "2.0X")
        // While playback is paused, the 2.0X choice is held and the speed stays at 1.
        assertEquals(1f, manager.playService!!.playbackSpeed)
        assertFalse(manager.isPlaying())
        tap(R.id.ivPlayPause, then = 300)
        assertTrue(manager.isPlaying())
        // Resuming applies the held speed.
        assertEquals(2f, manager.playService!!.playbackSpeed)
    }

    @Test
    fun thePlayListPanelListsTheSongsMarksThePlayingOneAndPlaysATappedOne() {
        play(wav("A"))
        manager.setPlayList(listOf(manager.currentSong!!, song(wav("B"))), null)
        tap(R.id.ivPlayList)
        val panel = ShadowDialog.getLatestDialog()
        assertTrue(panel.isShowing)
        // An idle lets the list lay out its rows before they are counted.
        idle()
        val rows = panel.findViewById<RecyclerView>(R.id.rv_music)
        assertEquals(2, rows.childCount)
        // Only the row of the playing song shows the playing mark.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById<View>(R.id.ivPlaying).visibility)
        assertEquals(View.GONE, rows.getChildAt(1).findViewById<View>(R.id.ivPlaying).visibility)
        tap(rows, "B")
        idle(100)
        assertFalse(panel.isShowing)
        assertEquals("B", text(R.id.tvTopSongName))
        assertTrue(manager.isPlaying())
    }

    @Test
    fun backEndsAPreviewAndStopsItElseMovesTheTaskBackAndPlaysOn() {
        play()
        // In normal play, back only moves the task behind others, and playback goes on.
        tap(R.id.flBack)
        assertTrue(shadowOf(activity).isTaskMovedToBack)
        assertFalse(activity.isFinishing)
        assertTrue(manager.isPlaying())

        main.pause().stop().destroy()
        // The single_preview play type makes back finish the screen, drop it from recents and stop
        // playback.
        play(type = "single_preview")
        tap(R.id.flBack)
        assertTrue(activity.isFinishing)
        assertTrue(shadowOf(task).isExcludedFromRecents)
        assertFalse(manager.isPlaying())
    }

    @Test
    fun aMissingFileShowsTheToastAndResetsTheScreenAlsoWhenDeletedMeanwhile() {
        // This file was never written, so opening it fails.
        play(File(app.filesDir, "gone.wav"))
        assertEquals(app.getString(R.string.not_find_song), ShadowToast.getTextOfLatestToast())
        assertEquals(app.getString(R.string.text_default_song_name), text(R.id.tvTopSongName))
        assertFalse(manager.isPlaying())
        main.pause().stop().destroy()

        val file = wav("Song")
        play(file)
        assertEquals("Song", text(R.id.tvTopSongName))
        // The file is deleted while the screen is stopped. Returning to the screen finds it gone,
        // shows the toast again and resets the title and duration.
        main.pause().stop()
        file.delete()
        // Clears the toast record so the check below sees only the toast shown on return.
        ShadowToast.reset()
        main.restart().resume()
        idle()
        assertEquals(app.getString(R.string.not_find_song), ShadowToast.getTextOfLatestToast())
        assertEquals(app.getString(R.string.text_default_song_name), text(R.id.tvTopSongName))
        assertEquals(app.getString(R.string.text_play_time_default), text(R.id.tvDuration))
    }

    @Test
    fun whilePlayingTheServiceShowsTheSongsNotificationWhichReopensThePlayerAndRemovingItStops() {
        play(wav("Morning", artist = "Band"))
        // The foreground notification takes the song's title and artist tags and opens
        // MainActivity when tapped.
        val playing = shadowOf(service.get()).lastForegroundNotification
        assertEquals("Morning", playing.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Band", playing.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertTrue(playing.flags and Notification.FLAG_ONGOING_EVENT != 0)
        assertEquals(ComponentName(app, MainActivity::class.java), shadowOf(playing.contentIntent).savedIntent.component)

        tap(R.id.ivPlayPause, then = 300)
        // After the pause, the one active notification is no longer ongoing.
        val paused = app.getSystemService(NotificationManager::class.java).activeNotifications.single().notification
        assertTrue(paused.flags and Notification.FLAG_ONGOING_EVENT == 0)
        // Sending its delete intent, as removing the notification would, leaves the service in
        // state 6.
        paused.deleteIntent.send()
        idle()
        assertEquals(6, manager.playService!!.state)
    }

    @Test
    fun mediaButtonsAndTheSessionDrivePlaybackAndTheScreenFollows() {
        play()
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        assertFalse(manager.isPlaying())
        assertEquals(R.drawable.ic_play, icon(R.id.ivPlayPause))
        // The session callback resumes playback as a controller's play command would.
        manager.sessionCallback.onPlay()
        idle()
        assertTrue(manager.isPlaying())
        assertEquals(R.drawable.ic_pause, icon(R.id.ivPlayPause))
        mediaKey(KeyEvent.KEYCODE_MEDIA_STOP)
        assertEquals(6, manager.playService!!.state)
        assertEquals(R.drawable.ic_play, icon(R.id.ivPlayPause))
    }

    @Test
    fun losingAudioFocusPausesAndRegainingItResumes() {
        play()
        // The focus listener the player handed to its last audio-focus request.
        val focus = shadowOf(app.getSystemService(AudioManager::class.java)).lastAudioFocusRequest.audioFocusRequest.onAudioFocusChangeListener!!
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        idle()
        assertEquals(R.drawable.ic_play, icon(R.id.ivPlayPause))
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        idle()
        assertTrue(manager.isPlaying())
        assertEquals(R.drawable.ic_pause, icon(R.id.ivPlayPause))
    }

    @Test
    fun aFileThePlayerCannotDecodeStopsPlaybackShowsTheToastAndReportsIt() {
        // Text bytes under an audio file name reach the player, which cannot decode them.
        play(File(app.filesDir, "noise.mp3").apply { writeText("not audio") })
        idle(100)
        assertFalse(manager.isPlaying())
        assertEquals(app.getString(R.string.audio_not_support), ShadowToast.getTextOfLatestToast())
        // The failure is logged under DataTrackUtils with an eventPlayFail entry.
        assertTrue(ShadowLog.getLogsForTag("DataTrackUtils").any { it.msg.startsWith("eventPlayFail:") })
    }

    @Test
    fun recreatingTheScreenKeepsProgressDurationAndTheSpeedIcon() {
        play(wav("Song", 10))
        tap(R.id.ivSpeed)
        // 1.5X is chosen before the recreation so the icon check has a speed other than the
        // starting one to keep.
        tap(shadowOf(app).latestPopupWindow.contentView, "1.5X")
        idle(2000)
        val progress = activity.findViewById<SeekBar>(R.id.seek_bar).progress
        main.recreate()
        val bar = activity.findViewById<SeekBar>(R.id.seek_bar)
        assertEquals(10000, bar.max)
        // The new seek bar keeps the maximum and starts no lower than the progress read before
        // recreation.
        assertTrue(progress > 0 && bar.progress >= progress)
        assertEquals(R.drawable.ic_speed_150, icon(R.id.ivSpeed))
    }

    @Test
    fun enteringAndLeavingMultiWindowReLaysTheBars() {
        play()
        val guide = { (activity.findViewById<View>(R.id.top_menu_guideline).layoutParams as ConstraintLayout.LayoutParams).guidePercent }
        for ((multiWindow, percent) in listOf(true to 0.0745f, false to 0.0445f)) {
            shadowOf(activity).setInMultiWindowMode(multiWindow)
            // A configuration change with unchanged values is what makes the activity lay out its
            // top guideline again for the new window mode.
            main.configurationChange(Configuration(app.resources.configuration))
            // The guideline sits at 7.45 % of the height in multi-window and at 4.45 % outside it.
            assertEquals(percent, guide())
        }
    }

    @Test
    fun itPlaysOnlyOnceAudioAndNotificationsAreBothGranted() {
        open(wav("Song"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.skyBottomPanelPositiveBtn).performClick()
        // The request code of the permission request made after agreeing, reused for every answer
        // below.
        val request = shadowOf(activity).lastRequestedPermission.requestCode
        fun answer(granted: Boolean) {
            // Each answer names only audio, yet the result follows what the app currently holds. A
            // denial, or audio alone, does not play, and only the third answer, given once
            // notifications are granted too, starts playback.
            activity.onRequestPermissionsResult(request, arrayOf(READ_MEDIA_AUDIO),
                intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
            idle(100)
        }
        answer(false)
        assertFalse(manager.isPlaying())
        shadowOf(app).grantPermissions(READ_MEDIA_AUDIO)
        answer(true)
        assertFalse(manager.isPlaying())
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        answer(true)
        assertTrue(manager.isPlaying())
    }

    @Test
    fun grantingAudioThenNotificationsOnFirstUsePlaysTheSong() {
        open(wav("Song"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.skyBottomPanelPositiveBtn).performClick()
        val request = shadowOf(activity).lastRequestedPermission.requestCode
        // Each permission is granted and answered in turn, as the system dialogs would do one
        // after the other.
        for (permission in listOf(READ_MEDIA_AUDIO, POST_NOTIFICATIONS)) {
            shadowOf(app).grantPermissions(permission)
            activity.onRequestPermissionsResult(request, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_GRANTED))
            idle(100)
        }
        assertTrue(manager.isPlaying())
    }
}
