/*
 * Exercises the process-wide PlayManager against a real PlayService that Robolectric hands to the
 * manager's bind call. ShadowMediaPlayer plays files whose duration and preparation delay are
 * registered for each data source. Each test builds songs and drives the manager through playSong,
 * togglePlay, media-button broadcasts, audio-focus callbacks or the navigator. It then advances
 * the main looper clock so that prepared, completion, error and progress callbacks fire. Because
 * the manager is shared, @Before offers a fresh service and @After destroys it and resets the
 * manager, so no test sees another's songs, listeners or mode.
 */
package com.solmevia.engine.player.manager

import android.app.Notification
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.notification.MediaNotificationBuilder
import app.song.Song
import com.solmevia.engine.player.service.PlayService
import com.solmevia.engine.player.utils.ControllerViewUtils
import com.solmevia.musicplayer.R
import host.MediaSessionService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource
import playmode.PlayModes
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaSessionService.Session::class, MediaSessionService.Controller::class])
class PlayManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same instance serves every test in the process, which is why resetManager must undo
     * whatever a test sets on it.
     */
    private val manager = PlayManagerHolder.playManager
    private lateinit var service: ServiceController<PlayService>

    // The device would create PlayService when PlayManager binds it; Robolectric hands over its binder.
    @Before
    fun offerService() {
        // A call in a state the real player refuses fails as it would on a device.
        ShadowMediaPlayer.setCreateListener { _, player -> player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE) }
        // Registered before any test plays, so the manager's first bind receives this service's
        // binder.
        service = offerPlayService(app)
    }

    @After
    fun resetManager() {
        manager.resetAfter(service)
        // The notification builder is not covered by resetAfter and is set only by the foreground
        // test, so it is cleared here.
        manager.notificationBuilder = null
    }

    /** A file the player can open, 3 s long unless info says otherwise. */
    private fun song(id: Int, info: MediaInfo = MediaInfo(3000, 0)): Song {
        // The file's bytes only make it exist; the shadow player takes the duration and
        // preparation delay from the MediaInfo registered for its data source.
        val uri = Uri.fromFile(File(app.filesDir, "song$id.mp3").apply { writeText("audio") })
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), info)
        // The id is what Song equality compares, and the title and artist are what the
        // notification test reads back.
        return Song(uri, Bundle().apply {
            putInt(MediaStore.Audio.Media._ID, id)
            putString(MediaStore.Audio.Media.TITLE, "Song $id")
            putString(MediaStore.Audio.Media.ARTIST, "Artist $id")
        })
    }

    /**
     * Advances the main looper's clock by ms and runs each task that falls due, which is how
     * player callbacks and delayed posts happen in these tests.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The views MainActivity gives ControllerViewUtils, registered as MainActivity.onResume does. */
    private fun controller(): ControllerViewUtils {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        return ControllerViewUtils(activity).apply {
            seekBar = SeekBar(activity)
            durationView = TextView(activity)
            positionView = TextView(activity)
            playButton = ImageView(activity).also { activity.setContentView(it) }
            playIconRes = R.drawable.ic_play
            pauseIconRes = R.drawable.ic_pause
            // Registering the views as state and progress listeners is what routes the manager's
            // updates to them; resetAfter clears both lists.
            manager.stateListeners.add(this)
            manager.progressListeners.add(this)
        }
    }

    private fun pressMediaKey(keyCode: Int) {
        // The broadcast is limited to the app's own package and carries only the key-up event.
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.packageName)
            .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_UP, keyCode)))
        // A short idle lets the receiver and the player work it triggers run before the caller
        // checks.
        idle(100)
    }

    @Test
    fun playsASongAndReportsItsProgress() {
        val views = controller()
        // MediaInfo(3000, 500) gives a 3000 ms song that takes 500 ms to prepare.
        val song = song(1, MediaInfo(3000, 500))
        manager.setPlayList(listOf(song), views)
        manager.prepareQueue()
        manager.playSong(song)
        idle(100)
        // MainActivity.onResume posts the ticks whatever the player does; here it is still preparing.
        manager.handler.post(manager.progressRunnable)
        // By the end about 2000 ms have passed since playSong. Playback began near 500 ms, so the
        // position is near 1500 ms and shows as 00:01. The 3000 ms duration shows as 00:03 and
        // sets the bar's maximum.
        idle(1900)

        assertTrue(manager.isPlaying())
        assertEquals(3000, views.seekBar!!.max)
        assertEquals("00:03", views.durationView!!.text)
        assertEquals("00:01", views.positionView!!.text)
        assertEquals(R.drawable.ic_pause, shadowOf((views.playButton!!).drawable).createdFromResId)
    }

    @Test
    fun togglePlayPausesAndResumes() {
        manager.playSong(song(1))
        idle(100)
        manager.togglePlay(manager.currentSong, "test")
        assertFalse(manager.isPlaying())
        // A pause by the user leaves the service in state 5 and sets isPausedByUser. The focus
        // test shows that this flag keeps a focus gain from resuming playback.
        assertEquals(5, manager.playService!!.state)
        assertTrue(manager.isPausedByUser)

        // A second toggle resumes playback and clears the user-pause flag.
        manager.togglePlay(manager.currentSong, "test")
        assertTrue(manager.isPlaying())
        assertFalse(manager.isPausedByUser)
    }

    @Test
    fun mediaButtonsDrivePlayback() {
        val first = song(1)
        manager.setPlayList(listOf(first, song(2)), null)
        // The current song is set without starting it, so the play-pause key is what begins
        // playback.
        manager.currentSong = first
        pressMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        assertTrue(manager.isPlaying())

        pressMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT)
        assertEquals(2, manager.currentSong!!.id)
        assertTrue(manager.isPlaying())

        // Stop differs from pause: the service ends in state 6, the same state an ORDER list
        // reaches after its last song.
        pressMediaKey(KeyEvent.KEYCODE_MEDIA_STOP)
        assertFalse(manager.isPlaying())
        assertEquals(6, manager.playService!!.state)
    }

    @Test
    fun focusLossPausesAndGainResumesUnlessThePauseWasTheUsers() {
        manager.playSong(song(1))
        idle(100)
        val audio = shadowOf(app.getSystemService(AudioManager::class.java))
        // The listener the manager handed to its last audio-focus request, taken from the shadow
        // AudioManager so focus changes can be fed in directly.
        val focus = audio.lastAudioFocusRequest.audioFocusRequest.onAudioFocusChangeListener!!

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertFalse(manager.isPlaying())
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertTrue(manager.isPlaying())

        manager.togglePlay(manager.currentSong, "test")
        // After a user pause, regaining focus leaves playback paused.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertFalse(manager.isPlaying())
    }

    @Test
    fun aPlaybackErrorStopsAndReleasesThePlayer() {
        val errors = mutableListOf<Int>()
        controller().playbackListener = object : ControllerViewUtils.PlaybackListener {
            override fun onSongSelected(song: Song, isCompleted: Boolean) {}
            override fun onPlaybackError(error: Int) { errors += error }
            override fun onPlayListChanged(list: List<Song>?) {}
            override fun start() {}
        }
        // The shadow player raises MEDIA_ERROR_UNKNOWN 500 ms into playback, inside the one-second
        // idle.
        manager.playSong(song(1, MediaInfo(3000, 0).apply { scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0) }))
        idle(1000)

        // The listener hears -1 once, the player stops, and the service has released and dropped
        // its MediaPlayer.
        assertEquals(listOf(-1), errors)
        assertFalse(manager.isPlaying())
        assertNull(manager.playService!!.mediaPlayer)
    }

    @Test
    fun playingKeepsTheServiceInTheForegroundWithTheSongsNotification() {
        manager.notificationBuilder = MediaNotificationBuilder()
        manager.playSong(song(1))
        idle(100)

        val foreground = shadowOf(service.get())
        val notification = foreground.lastForegroundNotification
        assertEquals("Song 1", notification.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString())
        assertEquals("Artist 1", notification.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString())
        assertEquals("musicplayer play", notification.channelId)
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)

        manager.togglePlay(manager.currentSong, "test")
        // Pausing takes the service out of the foreground.
        assertTrue(foreground.isForegroundStopped)
    }

    @Test
    fun theNavigatorFollowsThePlayModeAtBothEndsOfTheList() {
        val (first, middle, last) = listOf(song(1), song(2), song(3))
        manager.setPlayList(listOf(first, middle, last), null)
        val navigator = manager.navigator

        // The third argument lets ORDER wrap at either end; without it, ORDER returns null past
        // the last song or before the first.
        assertEquals(middle, navigator.next(first, PlayModes.ORDER, false))
        assertNull(navigator.next(last, PlayModes.ORDER, false))
        assertNull(navigator.previous(first, PlayModes.ORDER, false))
        assertEquals(first, navigator.next(last, PlayModes.ORDER, true))
        assertEquals(last, navigator.previous(first, PlayModes.ORDER, true))

        // REPEAT_LIST wraps at both ends whatever the third argument.
        assertEquals(first, navigator.next(last, PlayModes.REPEAT_LIST, false))
        assertEquals(last, navigator.previous(first, PlayModes.REPEAT_LIST, false))

        // REPEAT_ONE returns the same song unless the third argument is set, in which case it
        // wraps like a list.
        assertEquals(last, navigator.next(last, PlayModes.REPEAT_ONE, false))
        assertEquals(first, navigator.previous(first, PlayModes.REPEAT_ONE, false))
        assertEquals(first, navigator.next(last, PlayModes.REPEAT_ONE, true))
        assertEquals(last, navigator.previous(first, PlayModes.REPEAT_ONE, true))
    }

    @Test
    fun theLastSongEndingStopsInOrderAndWrapsWhenRepeatingTheList() {
        val (first, last) = listOf(song(1), song(2))
        manager.setPlayList(listOf(first, last), null)
        manager.playSong(last)
        // A 3000 ms song ends within 3500 ms, and in ORDER mode the last song ending stops
        // playback.
        idle(3500)
        assertFalse(manager.isPlaying())
        assertEquals(6, manager.playService!!.state)

        // With REPEAT_LIST the same ending wraps to the first song and keeps playing.
        manager.setPlayMode(PlayModes.REPEAT_LIST)
        manager.playSong(last)
        idle(3500)
        assertEquals(first, manager.currentSong)
        assertTrue(manager.isPlaying())
    }
}
