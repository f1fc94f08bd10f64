/*
 * Runs a single-song music player screen whose audio comes from the uri in the launching or new
 * intent, while playback state lives in the shared play manager from PlayManagerHolder. onCreate
 * and onCreateRest build the views, the click wiring, the user statement dialog and the speed
 * popup, then call resetToNewUri and handleIntent. handleIntent applies the stored play mode and
 * either shows the user statement dialog or calls checkPermissions. The permission result then
 * reaches onPermissionSuccess, which loads the song, fills the views through updateSongInfo and
 * starts playback unless the screen is being restored. ControllerViewUtils is added to the
 * manager's state and progress listeners in onResume and removed in onDestroy. Cover art and the
 * background gradient come from the song's thumbnail through setMainColor.
 */
package com.solmevia.musicplayer

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.SkyActivity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings

import util.AppUtils

import app.song.Song
import playmode.PlayModes
import app.notification.MediaNotificationBuilder

import com.solmevia.engine.player.manager.ContextManager
import com.solmevia.engine.player.manager.PlayManagerHolder
import com.solmevia.engine.player.utils.ControlClickListener
import com.solmevia.engine.player.utils.ControllerViewUtils
import com.solmevia.engine.player.utils.LogUtils
import com.solmevia.engine.player.utils.MediaUtils
import com.solmevia.engine.player.utils.PlayInfoStore
import com.solmevia.engine.player.utils.PlayModeClickListener
import com.solmevia.engine.player.utils.ViewClickHandler
import com.solmevia.musicplayer.common.ColorGradientUtils
import com.solmevia.musicplayer.common.ThumbnailUtil
import com.solmevia.skydesign.bottompanel.ButtonClickListener
import com.solmevia.skydesign.bottompanel.DismissClickListener
import com.solmevia.skydesign.bottompanel.PanelViewHolder
import com.solmevia.skydesign.bottompanel.SkyBottomPanelDialog
import com.solmevia.skydesign.menu.MenuItem
import com.solmevia.skydesign.menu.MenuPopupWindow
import com.solmevia.skydesign.menu.PopupListAdapter
import com.solmevia.skydesign.round.layout.SkyRoundCircleImageView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.system.exitProcess

import databinding.ControllerViews

class MainActivity : AppCompatActivity() {

    companion object {

        const val TAG = "SOLMEVIA-PLAYER-MUSIC"
        /**
         * Pixel sizes converted from dp once, when the companion is first used. Only onCreate's
         * sizing for a non-default display reads them; adjustMultiWindow declares its own local
         * bottomBarHeight.
         */
        val bottomBarHeight = AppUtils.dpToPx(124f)
        val controlHeight = AppUtils.dpToPx(66f)
        val margin = AppUtils.dpToPx(20f)

        /**
         * Fills the title, subtitle, duration and position texts for a song and reloads the cover
         * only when the song differs from the one shown last. It reaches the views through
         * activity.binding, so it must not run before onCreate has assigned it.
         */
        fun updateSongInfo(activity: MainActivity, song: Song, isStarted: Boolean) {
            val exists = MediaUtils.fileExists(ContextManager.InstanceHolder.instance.context, song.uri)
            LogUtils.logInfo(
                TAG, "${song.title} isExists:$exists"
            )
            // A missing file leaves every view as it was; nothing is reset here.
            if (!exists) {
                return
            }
            LogUtils.logInfo(TAG, "updateSongInfo getSafeTitle :${song.title}")
            LogUtils.logInfo(TAG, "updateSongInfo albumId :${song.albumId}")
            LogUtils.logInfo(TAG, "updateSongInfo path :${song.path}")
            val duration = song.duration
            LogUtils.logInfo(TAG, "updateSongInfo duration :$duration")
            val playManager = PlayManagerHolder.playManager
            LogUtils.logInfo(TAG, "updateSongInfo isPlaying :${playManager.isPlaying}")
            LogUtils.logInfo(
                TAG, "updateSongInfo speed :${playManager.playService?.playbackSpeed ?: -1f}"
            )
            LogUtils.logInfo(
                TAG, "updateSongInfo isStarted :$isStarted}"
            )

            activity.binding.also {
                it.tvTopSongName.text = song.title
                // TextUtils.isEmpty treats both null and "" as empty, so either one shows the
                // default info text.
                if (TextUtils.isEmpty(song.subtitle)) {
                    it.tvExtraInfo.text = activity.getString(R.string.text_song_info_default)
                } else {
                    it.tvExtraInfo.text = song.subtitle
                }
                // A duration of zero or less keeps whatever the duration view already shows, for
                // example the placeholder set by resetMainUI.
                if (duration > 0) {
                    it.tvDuration.text = MediaUtils.formatTime(duration.toLong())
                }
                // Only the placeholder is replaced. A position already written by progress updates
                // is kept, so a repeated call does not jump the label back to 0.
                if (it.tvPosition.text == activity.resources.getString(R.string.text_play_time_default)) {
                    it.tvPosition.text = MediaUtils.formatTime(0L)
                }
            }
            // onPermissionSuccess and playerAboutBlock both pass false, so the speed icon is
            // synced here only when a caller passes true.
            if (isStarted) {
                activity.updateSyncSpeedUI()
            }

            // Compared with Song equality. A repeated call for the same song skips the thumbnail
            // load and keeps the current cover and background.
            if (activity.currentSong != song) {
                val coverUri = song.uri
                // The coroutine belongs to the activity's lifecycleScope, so it is cancelled
                // together with the activity.
                activity.lifecycleScope.launch {
                    // A null uri or a null coverLoader gives a null thumbnail, which falls through
                    // to the default album image.
                    val thumbnail = coverUri?.let { uri ->
                        activity.coverLoader?.getAlbumThumbnail(activity, uri)
                    }
                    if (thumbnail != null) {
                        activity.binding.ivCover.setImageBitmap(thumbnail)
                        activity.setMainColor(thumbnail)
                    } else {
                        activity.binding.ivCover.setImageResource(R.drawable.ic_default_album)
                        activity.setMainColor(null)
                    }
                }
                // Set right away rather than when the load finishes, so a second call made while
                // the load is still running does not start another load.
                activity.currentSong = song
            }
        }
    }

    /**
     * Assigned in onCreate before anything else reads it. updateSongInfo and setMainColor reach
     * the views only through this field.
     */
    lateinit var binding: ControllerViews
    /**
     * Created in onCreateRest. onResume and onDestroy register it with, and remove it from, the
     * play manager's listener lists.
     */
    private lateinit var controllerViewUtils: ControllerViewUtils
    /**
     * Stays null until onCreateRest registers it; checkPermissions returns at once while it is
     * null.
     */
    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
    /**
     * The speed popup. updateSyncSpeedUI sets the checked flags of its items and resetToNewUri
     * closes it.
     */
    internal var popupMenu: MenuPopupWindow? = null
    /**
     * Set only by onPermissionSuccess. The permission callback reads it to decide whether a result
     * without an audio entry counts as granted.
     */
    internal var permissionGranted = false
    /**
     * True from onCreate or onNewIntent until onStop. onResume checks whether the file still
     * exists only when it is false.
     */
    private var isNewIntent = false
    /**
     * Written by handleIntent. onResume compares its data with the manager's current song, and
     * exitAll reports its data and packageName extra.
     */
    internal var lastIntent: Intent? = null
    private var userStatementDialog: SkyBottomPanelDialog? = null
    /**
     * The uri the screen is showing. resetToNewUri clears the manager's song, list and speeds only
     * when a different uri arrives.
     */
    private var currentUri: Uri? = null
    internal var songListDialog: PlayListDialog? = null
    /**
     * The song whose cover updateSongInfo loaded last.
     */
    private var currentSong: Song? = null
    /**
     * Starts false. onConfigurationChanged calls adjustMultiWindow only when the multi-window
     * state differs from this value.
     */
    private var wasInMultiWindow = false
    /**
     * True when onCreate received saved state, and cleared by onNewIntent when it carries data.
     * onPermissionSuccess reads it to choose between starting playback and only rebuilding the
     * list.
     */
    private var isRestore = false
    internal lateinit var songAdapter: SongListAdapter
    /**
     * speedLabels, speedValues, speedIcons and the popup items all share one index order. For
     * example 1.5f is at index 1, which gives ic_speed_150 and the second popup item;
     * updateSyncSpeedUI depends on that order.
     */
    private val speedLabels = arrayOf("2.0X", "1.5X", "1.0X", "0.5X")
    internal val speedValues = arrayOf(2.0f, 1.5f, 1.0f, 0.5f)
    /**
     * The only label that starts checked when onCreateRest builds the popup items.
     */
    private val defaultSpeedLabel = "1.0X"
    internal val speedIcons = intArrayOf(
        R.drawable.ic_speed_200,  // 2.0x
        R.drawable.ic_speed_150,  // 1.5x
        R.drawable.ic_speed_100,  // 1.0x
        R.drawable.ic_speed_050   // 0.5x
    )
    /**
     * Read from the "play_type" extra, or from saved state on restore; a missing value becomes "".
     * onBackPressed tears playback down only for "single_preview".
     */
    private var playType: String = ""
    /**
     * Loads album thumbnails; onDestroy closes its retriever.
     */
    private val coverLoader: ThumbnailUtil? = ThumbnailUtil()

    /**
     * Puts back the placeholder texts and the default cover, and recolours the background from the
     * default drawable through setMainColor(null). onSongNotFound calls it.
     */
    fun resetMainUI() {
        LogUtils.logWarn(TAG, "resetMainUI")
        binding.also {
            it.tvTopSongName.text = this@MainActivity.getString(R.string.text_default_song_name)
            it.tvExtraInfo.text = this@MainActivity.getString(R.string.text_song_info_default)
            it.tvPosition.text = this@MainActivity.getString(R.string.text_play_time_default)
            it.tvDuration.text = this@MainActivity.getString(R.string.text_play_time_default)
            binding.ivCover.setImageResource(R.drawable.ic_default_album)
            setMainColor(null)
        }
    }

    /**
     * A null uri returns before anything changes. onCreate and onNewIntent call this before
     * handleIntent, so the play_mode of 0 written here is the value handleIntent then reads, and
     * it maps to ORDER.
     */
    fun resetToNewUri(uri: Uri?) {
        if (uri == null) {
            return
        }
        LogUtils.logInfo(TAG, "resetToNewUri $uri")
        // The error flag is logged before the stored error uri is cleared below.
        LogUtils.logDebug(TAG, "isLastError:${PlayInfoStore.isLastErrorUri(uri.path)} clear")
        PlayInfoStore.getPrefs()?.edit()?.let { editor ->
            editor.putString("key_last_error_uri", "")
            // commit writes synchronously, so the cleared value is already stored when
            // handleIntent runs afterwards.
            editor.commit()
        }
        PlayInfoStore.getPrefs()?.edit()?.let { editor ->
            LogUtils.logDebug("SharePreferenceUtils", "SharePreference playMode save 0")
            editor.putInt("play_mode", 0)
            editor.commit()
        }
        LogUtils.logDebug("SharePreferenceUtils", "clearSongData")
        // An open speed popup is closed so it does not stay on screen for the previous song.
        popupMenu?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        // The same uri keeps the manager's song, list and speeds. A new one drops them and sets
        // both speed fields to -1.0f, a value that is not in speedValues.
        if (currentUri != uri) {
            PlayManagerHolder.playManager.let {
                it.currentSong = null
                it.playList = null
                it.playService?.let { service ->
                    service.pendingSpeed = -1.0f
                    service.lastSpeed = -1.0f
                }
            }
        }
        // Written even when the uri is unchanged; onPermissionSuccess reads this field.
        currentUri = uri
        // The play list dialog is closed as well, so it does not list the old song.
        this@MainActivity.songListDialog?.let {
            if (it.dialog?.isShowing == true) {
                it.dialog?.dismiss()
            }
        }
    }

    /**
     * Launches on the main dispatcher, so callers on any thread may use it. With a null bitmap it
     * draws the default album drawable into a new ARGB_8888 bitmap of the drawable's intrinsic
     * size. If the drawable is missing or has a width or height of 0, the coroutine returns and
     * the background stays as it was.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun setMainColor(bitmap: Bitmap?) {
        lifecycleScope.launch(Dispatchers.Main) {
            val cover = bitmap ?: this@MainActivity.getDrawable(R.drawable.ic_default_album)
                ?.takeIf { it.intrinsicWidth != 0 && it.intrinsicHeight != 0 }
                ?.let { drawable ->
                    Bitmap.createBitmap(
                        drawable.intrinsicWidth,
                        drawable.intrinsicHeight,
                        Bitmap.Config.ARGB_8888
                    ).also { albumBitmap ->
                        withContext(Dispatchers.IO) {
                            // The drawing into the new bitmap happens on the IO dispatcher, and
                            // the coroutine then continues on the main thread.
                            val canvas = Canvas(albumBitmap)
                            // A drawable draws only within its bounds, which start empty.
                            drawable.setBounds(0, 0, canvas.width, canvas.height)
                            drawable.draw(canvas)
                        }
                    }
                } ?: return@launch // 如果转换失败，直接返回

            // Night mode is read from the uiMode mask. If reading it throws, the light gradient is
            // used.
            val isNightMode = try {
                (resources.configuration.uiMode and
                        Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            } catch (e: Exception) {
                LogUtils.logWarn(TAG, "isNightMode $e")
                false
            }
            // The gradient depends on both the cover and the mode, so the same cover gives a
            // different background in night mode.
            val mainColor = ColorGradientUtils.createGradient(cover, isNightMode)

            LogUtils.logDebug(TAG, "updateSongInfo mainColor:${mainColor}")
            binding.also {
                // Each call replaces the background, so when launches overlap the one that
                // finishes last wins.
                it.rootLayout.background = mainColor
            }
        }
    }

    /**
     * Records that permission was granted, then checks that currentUri exists. A missing file goes
     * to onSongNotFound. Otherwise a coroutine looks up the song, fills the views and either plays
     * it or only rebuilds the list on restore. The cover load at the end runs in both cases.
     */
    fun onPermissionSuccess() {
        LogUtils.logDebug(TAG, "successPermission")
        permissionGranted = true
        LogUtils.logInfo(TAG, "successPermission mLastIntent:${lastIntent?.data}")
        // currentUri and isRestore are copied before the coroutine starts, so it works with the
        // values from the time of this call even if onNewIntent changes the fields meanwhile.
        val uri = currentUri
        val isRestore = this.isRestore
        val exists = MediaUtils.fileExists(ContextManager.InstanceHolder.instance.context, uri)
        LogUtils.logInfo(TAG, "playUri $this isExists $exists")
        if (!exists) {
            onSongNotFound()
        } else {
            // A null uri skips the song lookup completely; only the cover load below still runs.
            uri?.let { songUri ->
                lifecycleScope.launch {
                    val song = controllerViewUtils.getSong(songUri)
                    if (song != null) {
                        updateSongInfo(
                            this@MainActivity, song, false
                        )
                    }

                    // On a fresh open the song becomes a one-entry list, the queue is prepared and
                    // the song is played. The speed fields are set to -1.0f afterwards, as
                    // resetToNewUri does for a new uri.
                    if (!isRestore) {
                        if (song != null) {
                            LogUtils.logInfo(TAG, "[chooseSong] invoke")
                            val utils = controllerViewUtils
                            val playManager = PlayManagerHolder.playManager
                            // listOf(song) always has one element, so the block always runs.
                            listOf(song).takeIf { list ->
                                list.isNotEmpty()
                            }?.let { newPlayList ->
                                playManager.setPlayList(newPlayList, utils)
                                playManager.prepareQueue()
                                playManager.playSong(newPlayList[0])
                            }
                            playManager.playService?.let { service ->
                                service.pendingSpeed = -1.0f
                                service.lastSpeed = -1.0f
                            }
                        }
                    } else {
                        // On restore playback is not started. Both lists are set to the single
                        // song and every state listener is told about it, first with
                        // onPlayListChanged and then with onAlbumListPrepared.
                        if (song != null) {
                            PlayManagerHolder.playManager.let { playManager ->
                                val newPlayList = listOf(song)
                                playManager.originalList = newPlayList
                                playManager.playList = newPlayList
                                // A null listener list skips the notification without any error.
                                playManager.stateListeners?.forEach { listener ->
                                    listener.onPlayListChanged(newPlayList)
                                    listener.onAlbumListPrepared()
                                }
                                LogUtils.logInfo(
                                    "MUSIC-PlayManager", "getListSong:${playManager.originalList}"
                                )
                            }
                        }
                    }
                }
            }
        }
        // This load is separate from the song lookup and runs even when the file was missing. It
        // falls back to the default cover when no thumbnail is found.
        val coverUri = currentUri
        lifecycleScope.launch {
            val thumbnail = coverUri?.let { coverLoader?.getAlbumThumbnail(this@MainActivity, it) }

            if (thumbnail != null) {
                binding.ivCover.setImageBitmap(thumbnail)
                setMainColor(thumbnail)
            } else {
                binding.ivCover.setImageResource(R.drawable.ic_default_album)
                setMainColor(null)
            }
        }
    }

    /** Loads the song behind the uri and plays it as a new one-song play list. */
    suspend fun playerAboutBlock(uri: Uri) {
        // If no song is found for the uri, it returns before any view or play manager change.
        val song = controllerViewUtils.getSong(uri) ?: return
        // Unlike onPermissionSuccess, this path does not reset the service's speed fields after
        // playSong.
        updateSongInfo(this, song, false)
        val playManager = PlayManagerHolder.playManager
        playManager.setPlayList(listOf(song), controllerViewUtils)
        playManager.prepareQueue()
        playManager.playSong(song)
    }

    // UI 同步更新
    fun updateSyncSpeedUI() {
        // Without a play service the speed is -1f, which is not in speedValues, so the method
        // returns without changing anything.
        val currentSpeed = PlayManagerHolder.playManager.playService?.playbackSpeed ?: -1f
        // indexOf matches exact Float values only. A speed such as 1.25f gives -1 and leaves the
        // icon and the menu as they are.
        val index = speedValues.indexOf(currentSpeed)
        LogUtils.logInfo(
            TAG, "updateSyncSpeedUI: speed:$currentSpeed index:$index"
        )
        // The same index is used for the icon and for the menu items, so the arrays and the popup
        // items have to keep one order.
        if (index < 0) {
            return
        }

        // 更新图标
        if (index < speedIcons.size) {
            binding.ivSpeed.setImageResource(speedIcons[index])
        }

        // 更新菜单选中项
        popupMenu?.items?.forEachIndexed { i, item ->
            item.checked = (index == i)
        }
    }

    /**
     * In "single_preview" mode the activity finishes, is hidden from recents, and the shared
     * player is cleared, stopped and released, in that order. In every other mode the task only
     * moves to the back, so the activity and playback keep running.
     */
    override fun onBackPressed() {
        LogUtils.logDebug(TAG, "onBackPressed playType:$playType")
        if (playType == "single_preview") {
            super.onBackPressed()
            excludeFromRecents()
            val mgr = PlayManagerHolder.playManager
            mgr.clearAll(true)
            mgr.stop()
            mgr.release()
            return
        }
        moveTaskToBack(true)
    }

    /**
     * Layout is adapted here rather than in onMultiWindowModeChanged. The stored flag changes only
     * after adjustMultiWindow has run, so a configuration change that keeps the same mode does
     * nothing.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (this.wasInMultiWindow != isInMultiWindowMode) {
            adjustMultiWindow(isInMultiWindowMode)
            this.wasInMultiWindow = isInMultiWindowMode
        }
    }

    /**
     * Finds every required view by hand and throws when one is missing. It then makes the status
     * and navigation bars transparent, with content drawn under them, and hands the night-mode
     * flag to onCreateRest.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set before handleIntent runs, so the next onResume skips the check for a missing file.
        this.isNewIntent = true
        val root = layoutInflater.inflate(R.layout.activity_main, null, false)
        // Returns Nothing, so each elvis below has a non-null type. The message names the missing
        // view by its resource name.
        fun missingView(id: Int): Nothing = throw NullPointerException(
            "Missing required view with ID: " + root.resources.getResourceName(id)
        )
        val flBack = ViewBindings.findChildViewById<FrameLayout>(root, R.id.flBack)
            ?: missingView(R.id.flBack)
        val guideline = ViewBindings.findChildViewById<Guideline>(root, R.id.guideline)
            ?: missingView(R.id.guideline)
        val guideline2 = ViewBindings.findChildViewById<Guideline>(root, R.id.guideline2)
            ?: missingView(R.id.guideline2)
        val ivCover = ViewBindings.findChildViewById<SkyRoundCircleImageView>(root, R.id.ivCover)
            ?: missingView(R.id.ivCover)
        val ivNext = ViewBindings.findChildViewById<ImageView>(root, R.id.ivNext)
            ?: missingView(R.id.ivNext)
        val ivPlayList = ViewBindings.findChildViewById<ImageView>(root, R.id.ivPlayList)
            ?: missingView(R.id.ivPlayList)
        val ivPlayMode = ViewBindings.findChildViewById<ImageView>(root, R.id.ivPlayMode)
            ?: missingView(R.id.ivPlayMode)
        val ivPlayPause = ViewBindings.findChildViewById<ImageView>(root, R.id.ivPlayPause)
            ?: missingView(R.id.ivPlayPause)
        val ivPrevious = ViewBindings.findChildViewById<ImageView>(root, R.id.ivPrevious)
            ?: missingView(R.id.ivPrevious)
        val ivSpeed = ViewBindings.findChildViewById<ImageView>(root, R.id.ivSpeed)
            ?: missingView(R.id.ivSpeed)
        // Looked up only to require that the view exists; the result is not kept.
        ViewBindings.findChildViewById<LinearLayout>(root, R.id.llPlayTime)
            ?: missingView(R.id.llPlayTime)
        // The inflated root must be a ConstraintLayout; any other root type throws
        // ClassCastException here.
        val rootLayout = root as ConstraintLayout
        ViewBindings.findChildViewById<LinearLayout>(root, R.id.rlPlayBar)
            ?: missingView(R.id.rlPlayBar)
        val seekBar = ViewBindings.findChildViewById<SeekBar>(root, R.id.seek_bar)
            ?: missingView(R.id.seek_bar)
        val topMenuGuideline = ViewBindings.findChildViewById<Guideline>(root, R.id.top_menu_guideline)
            ?: missingView(R.id.top_menu_guideline)
        val tvDuration = ViewBindings.findChildViewById<TextView>(root, R.id.tvDuration)
            ?: missingView(R.id.tvDuration)
        val tvExtraInfo = ViewBindings.findChildViewById<TextView>(root, R.id.tvExtraInfo)
            ?: missingView(R.id.tvExtraInfo)
        val tvPosition = ViewBindings.findChildViewById<TextView>(root, R.id.tvPosition)
            ?: missingView(R.id.tvPosition)
        val tvTopSongName = ViewBindings.findChildViewById<TextView>(root, R.id.tvTopSongName)
            ?: missingView(R.id.tvTopSongName)
        // The same ConstraintLayout goes into two constructor slots, the first one and the one
        // before seekBar.
        this.binding = ControllerViews(
            rootLayout,
            flBack, guideline, guideline2,
            ivCover, ivNext,
            ivPlayList, ivPlayMode, ivPlayPause, ivPrevious, ivSpeed,
            rootLayout,
            seekBar, topMenuGuideline, tvDuration, tvExtraInfo, tvPosition, tvTopSongName
        )
        setContentView(binding.root)

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS makes the transparent colours below take effect. The
        // layout flags let content extend behind both bars, and turning off the contrast
        // requirement keeps the navigation bar fully transparent.
        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            decorView.systemUiVisibility =
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            statusBarColor = Color.TRANSPARENT
            isNavigationBarContrastEnforced = false
            navigationBarColor = Color.TRANSPARENT
            // The visibility flags build up through OR, so this second assignment keeps the first
            // one's bits and adds HIDE_NAVIGATION.
            decorView.systemUiVisibility =
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // If reading uiMode throws, the screen is treated as being in light mode.
        val isNightMode = try {
            (resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        } catch (e: Exception) {
            LogUtils.logWarn(TAG, "isNightMode $e")
            false
        }
        LogUtils.logWarn(TAG, "isNightMode $isNightMode")
        onCreateRest(savedInstanceState, isNightMode)
    }

    /**
     * Sets the bar icon flags and then reads playType and the uri, from saved state first or from
     * the intent. It registers the result launchers, wires the controls to ControllerViewUtils,
     * and builds the user statement dialog, the speed popup and the play list dialog. Last it
     * resets the uri, handles the intent and sizes the cover for the display.
     */
    private fun onCreateRest(savedInstanceState: Bundle?, isNightMode: Boolean) {
        val isLightIcons = !isNightMode
        // Outside night mode the light-status-bar flag is set, which the platform draws as dark
        // icons. In night mode the flag is removed by masking with its inverse, and the navigation
        // bar below follows the same rule.
        window.decorView.systemUiVisibility = if (isLightIcons) {
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        window.decorView.systemUiVisibility = if (isLightIcons) {
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        } else {
            window.decorView.systemUiVisibility and
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        }
        this.controllerViewUtils = ControllerViewUtils(this)
        // Saved state takes priority over the intent. A fresh start uses the play_type extra and
        // the intent's data uri.
        val parcelableUri: Uri? =
            if (savedInstanceState != null) {
                this.playType = savedInstanceState.getString("play_type") ?: ""
                LogUtils.logDebug(TAG, "playType:${this.playType}")
                savedInstanceState.getInt("progress", 0)
                savedInstanceState.getBoolean("isPlaying", false)
                // This typed getParcelable overload is available only from API 33.
                savedInstanceState.getParcelable("uri", Uri::class.java)
            } else {
                val intent = getIntent()
                this.playType = (intent?.getStringExtra("play_type") ?: "")
                LogUtils.logDebug(TAG, "playType:${this.playType}")
                getIntent()?.data
            }
        this.currentUri = parcelableUri
        this.registerForActivityResult(ActivityResultContracts.GetContent()) {
            currentUri?.let { uri ->
                lifecycleScope.launch {
                    controllerViewUtils.getSong(uri)
                }
            }
        }
        // Every launch made by checkPermissions lands here. Playback starts only on SDK 33 or
        // higher, with audio granted and notifications granted at that moment.
        this.permissionLauncher = this.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            var allGranted = false
            try {
                // Each launch from checkPermissions delivers only the keys it asked for. A
                // notifications-only result has no READ_MEDIA_AUDIO entry, so it takes the audio
                // grant already held, unless onPermissionSuccess has run: the notification answer
                // that follows a granted audio one starts playback, and the one that follows an
                // audio result with both granted does not start it again. Below SDK 33 allGranted
                // stays false, so onPermissionSuccess is never reached from here.
                val isAudioPermissionGranted =
                    result["android.permission.READ_MEDIA_AUDIO"] ?: (!permissionGranted &&
                            checkSelfPermission("android.permission.READ_MEDIA_AUDIO") ==
                            PackageManager.PERMISSION_GRANTED)

                // The SDK check sits in the same expression, so below SDK 33 the result never
                // starts playback.
                allGranted = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        && isAudioPermissionGranted == true)
                LogUtils.logDebug(TAG, "permissionLauncher $isAudioPermissionGranted")
            } catch (e: Exception) {
                LogUtils.logWarn(TAG, "permissionLauncher $e")
            }
            if (allGranted) {
                // The notification state is read from checkSelfPermission, not from the result
                // map. An audio result while notifications are still denied therefore waits for
                // the later notification result.
                var isNotifyPermissionGranted = true
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        val notifyGranted =
                            checkSelfPermission("android.permission.POST_NOTIFICATIONS") ==
                                    PackageManager.PERMISSION_GRANTED
                        LogUtils.logDebug(TAG, "permissionLauncher notifyGranted isGranted.")
                        isNotifyPermissionGranted = notifyGranted
                    }
                } catch (e: Exception) {
                    // If the check throws, the flag keeps its starting value of true and playback
                    // goes ahead.
                    LogUtils.logDebug(TAG, "permissionLauncher $e")
                }
                if (isNotifyPermissionGranted) {
                    LogUtils.logDebug(TAG, "permissionLauncher isGranted.")
                    onPermissionSuccess()
                }
            }
        }
        this.binding.flBack.setOnClickListener(ActivityClickListener(this, 0))
        this.binding.ivPlayList.setOnClickListener(ControlClickListener(1, this))
        this.binding.ivSpeed.setOnClickListener(ViewClickHandler(this, binding, 2))
        val viewUtils = this.controllerViewUtils
        val seekBarView = this.binding.seekBar
        // The same SeekBar instance is stored on the controller and gets the controller's
        // listener.
        viewUtils.seekBar = seekBarView
        seekBarView.setOnSeekBarChangeListener(viewUtils.seekBarListener)
        this.binding.ivNext.setOnClickListener(ViewClickHandler(this.binding.ivNext, viewUtils, 0))
        this.binding.ivPrevious.setOnClickListener(ViewClickHandler(this.binding.ivPrevious, viewUtils, 1))
        val playPauseButton = binding.ivPlayPause
        // The button and both icon resources go to the controller, which onResume asks to refresh
        // the icon through onChangePlayIcon.
        viewUtils.playButton = playPauseButton
        viewUtils.playIconRes = R.drawable.ic_play
        viewUtils.pauseIconRes = R.drawable.ic_pause
        playPauseButton.setOnClickListener(ControlClickListener(0, viewUtils))
        viewUtils.durationView = binding.tvDuration
        viewUtils.positionView = binding.tvPosition
        val playModeButton = binding.ivPlayMode
        // Slots 0 to 2 follow the order handleIntent uses for the stored play_mode: 0 ORDER, 1
        // REPEAT_LIST, 2 REPEAT_ONE. changeModeValue receives that same number.
        val playModeIcons = viewUtils.playModeIcons
        playModeIcons[0] = R.drawable.ic_mode_order
        playModeIcons[1] = R.drawable.ic_mode_repeat_list
        playModeIcons[2] = R.drawable.ic_mode_repeat_one
        viewUtils.playModeIcon = playModeButton
        // Every onCreate puts a new notification builder on the shared play manager.
        PlayManagerHolder.playManager.notificationBuilder = MediaNotificationBuilder()
        playModeButton.setOnClickListener(PlayModeClickListener())
        viewUtils.playbackListener = PlaybackCallback(this)
        // The dialog text is the two statement strings with a blank line between them.
        val less = this.getString(R.string.user_statement_text)
        val more = this.getString(R.string.user_statement_text_second)
        val content = "$less\n\n$more"
        val viewHolder = PanelViewHolder(this)
        val appIcon = AppCompatResources.getDrawable(this, R.drawable.ic_launcher)
        viewHolder.iconView.let {
            it.visibility = View.VISIBLE
            it.setImageDrawable(appIcon)
        }
        viewHolder.titleView.text = this.getString(R.string.app_name)
        viewHolder.contentView.text = content
        val exitBtnText = this.getString(R.string.exit)
        val exitBtnListener = ExitDialogClickListener(this)
        viewHolder.negativeButton.let {
            it.visibility = View.VISIBLE
            it.text = exitBtnText
        }
        viewHolder.negativeClickListener = exitBtnListener
        val acceptBtnText = this.getString(R.string.agree_user_state)
        val acceptBtnListener = UserStatementAcceptListener(this)
        val yesButton = viewHolder.positiveButton
        yesButton.let {
            it.visibility = View.VISIBLE
            it.text = acceptBtnText
        }
        viewHolder.acceptClickListener = acceptBtnListener
        // The positive button is given code 0 and the negative button code 1 on the same dialog.
        // The exit and accept listeners were stored on the view holder above.
        val buttonClickListener: ButtonClickListener
        val dialog = SkyBottomPanelDialog(viewHolder.context)
        val panelLayout = dialog.templateLayout
        dialog.setContentView(viewHolder.rootView)
        // The panel is locked and its drag handle hidden, so it cannot be swiped away.
        dialog.behavior.locked = true
        panelLayout?.setDragVisibility(false)
        dialog.insetsHelper?.enabled = false
        viewHolder.positiveButton.let {
            buttonClickListener = ButtonClickListener(
                viewHolder, dialog,
                0
            )
            it.setOnClickListener(buttonClickListener)
        }
        val dismissClickListener = DismissClickListener(viewHolder, dialog)
        viewHolder.neutralButton.setOnClickListener(dismissClickListener)
        viewHolder.negativeButton.let {
            it.setOnClickListener(
                ButtonClickListener(
                    viewHolder,
                    dialog, 1
                )
            )
        }
        // Together with the locked behavior, taps outside the panel do not close it either.
        dialog.setCanceledOnTouchOutside(false)
        this.userStatementDialog = dialog
        dialog.setCanceledOnTouchOutside(false)
        // The dismiss listener is given the activity and is attached once the dialog is kept in
        // userStatementDialog.
        this.userStatementDialog?.setOnDismissListener(UserStatementDismissListener(this))
        // Only "1.0X" starts checked, which is index 2 in the shared speed order.
        val lstItems: ArrayList<MenuItem> = ArrayList()
        for (label in this.speedLabels) {
            val checked = defaultSpeedLabel == label
            lstItems.add(
                MenuItem(
                    label,
                    checked
                )
            )
        }
        val popup = MenuPopupWindow(this)
        popup.setOutsideTouchable(true)
        popup.alignRight = true
        popup.items = lstItems
        val popupItemClickListener: PopupMenuItemClickListener
        var items = ArrayList<MenuItem>()
        // With a header and footer the adapter gets the items without the first and the last. With
        // four labels size is 3, so indices 1 and 2 are added, "1.5X" and "1.0X", while
        // popup.items keeps all four.
        if (popup.needsHeaderFooter()) {
            val size = (lstItems.size) - 1
            for (index in 1 until size) {
                items.add(lstItems[index])
            }
        } else {
            items = ArrayList(lstItems)
        }
        val hasHeaderFooter = popup.needsHeaderFooter()
        popup.mDefaultAdapter = PopupListAdapter(
            popup.mContext,
            items,
            hasHeaderFooter
        )
        popup.popupId = 101
        popup.also {
            // The click listener gets the full four-item list, so its indices keep the speedValues
            // order whatever subset the adapter shows.
            popupItemClickListener = PopupMenuItemClickListener(lstItems, this, it)
            it.setOnPopupItemClickListener(popupItemClickListener)
        }
        this.popupMenu = popup
        // One play list dialog and adapter live for the whole activity; item clicks go to
        // SongChangeListener.
        this.songListDialog = PlayListDialog(this)
        this.songAdapter = SongListAdapter(this)
        this.songAdapter.setOnItemClickListener(SongChangeListener(this))
        this.songListDialog?.recyclerView?.adapter = this.songAdapter
        // On restore resetToNewUri is skipped, so the stored play mode and error uri stay as they
        // were.
        this.isRestore = savedInstanceState != null
        LogUtils.logDebug(TAG, "onCreate: isRestore:${this.isRestore}")
        LogUtils.checkUriFilter(intent.data?.path)
        LogUtils.logInfo(TAG, "onCreate:${intent.data?.path}")
        if (!this.isRestore) {
            resetToNewUri(this.getIntent().data)
        }
        // handleIntent returns at once when the intent has no data uri, so no dialog and no
        // permission request appear.
        handleIntent(intent, this.isRestore)
        // Without a display nothing is resized. The default display uses the multi-window sizing;
        // any other display uses the fixed-bar calculation below.
        val display = this.display
        if (display == null) {
            return
        }
        // The cover is treated as square, so its bottom is its width fraction times the window
        // width plus the guideline offset. With a 1000 x 2000 px window, guidePercent 0.1 and 1 px
        // per dp, the cover bottom is 875 + 200 = 1075. The control row ends at 1141, and the bar
        // top is 1836 - 124 = 1712. Since 1141 < 1692, the normal ratio of 0.875 is kept.
        if (display.displayId != Display.DEFAULT_DISPLAY) {
            try {
                val guidelineParams = this.binding.guideline.layoutParams as ConstraintLayout.LayoutParams
                val coverParams = this.binding.ivCover.layoutParams as ConstraintLayout.LayoutParams
                val coverTop = guidelineParams.guidePercent
                val systemService = getSystemService(Context.WINDOW_SERVICE)
                val bounds = (systemService as WindowManager).currentWindowMetrics.bounds
                val coverBottom = coverParams.matchConstraintPercentWidth * bounds.width() + coverTop * bounds.height()
                val controlBarBottom = controlHeight + coverBottom
                val bottomBarTop = bounds.height() * 0.918f - bottomBarHeight
                val currentBottom = bounds.height() * coverTop
                if (controlBarBottom < bottomBarTop - margin) {
                    LogUtils.logInfo(TAG, "adapt normal display")
                    coverParams.matchConstraintPercentWidth = 0.875f
                } else {
                    // For a 1000 x 1000 window with the same values, 1041 is not below 774, so the
                    // cover height becomes 794 - 100 - 66 - 20 = 608 px and the width fraction
                    // 0.608.
                    val newGuidelineY = bottomBarTop - currentBottom - controlHeight.toFloat() - margin.toFloat()
                    coverParams.matchConstraintPercentWidth = newGuidelineY / bounds.width()
                    LogUtils.logInfo(TAG, "adapt vehicle screen")
                }
            } catch (th: Exception) {
                // Any failure here, such as layout params of another type, is logged and the
                // layout stays as inflated.
                LogUtils.logWarn(TAG, "[adaptVehicleScreen] failed " + th.stackTraceToString())
            }
        } else {
            this.adjustMultiWindow(this.isInMultiWindowMode)
        }
    }

    /**
     * Reverses onResume's registrations, so the shared play manager stops calling into this
     * activity's controller. The listeners stay registered through onStop until this point.
     */
    override fun onDestroy() {
        super.onDestroy()
        val utils = this.controllerViewUtils
        LogUtils.logInfo("ControllerViewUtils", "onDestroy")
        val playManager = PlayManagerHolder.playManager
        val listeners = playManager.stateListeners
        if (listeners != null && listeners.contains(utils)) {
            listeners.remove(utils)
        }
        val progressListeners = playManager.progressListeners
        if (progressListeners.contains(utils)) {
            progressListeners.remove(utils)
        }
        LogUtils.logWarn(TAG, "onDestroy")
        // Closes the thumbnail loader's retriever.
        this.coverLoader?.let {
            it.retriever.close()
        }
    }

    /**
     * Only forwards to super; cover and guideline changes happen in onConfigurationChanged.
     */
    @SuppressLint("MissingSuperCall")
    override fun onMultiWindowModeChanged(
        isInMultiWindowMode: Boolean,
        newConfig: Configuration
    ) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
    }

    /**
     * A new intent with data clears isRestore, so the next onPermissionSuccess plays the song
     * instead of only rebuilding the list. getIntent() still returns the launching intent here;
     * handleIntent stores the new one in lastIntent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        LogUtils.logDebug(TAG, "onNewIntent")
        if (intent.data != null) {
            this.isRestore = false
            if (LogUtils.checkUriFilter(intent.data?.path)) {
                LogUtils.logWarn(TAG, "onNewIntent limit  message output")
            }
        }
        // A missing extra resets playType to "", so back navigation returns to moving the task to
        // the back.
        this.playType = (intent.getStringExtra("play_type") ?: "")
        LogUtils.logInfo(TAG, "onNewIntent:${intent.data?.path}")
        this.isNewIntent = true
        // Restore is always false here, so handleIntent keeps the new intent's uri and does not
        // replace it with the manager's current song.
        resetToNewUri(intent.data)
        handleIntent(intent, false)
    }

    /**
     * Reads the "song" entry written by onSaveInstanceState. Its volume field carries the saved
     * speed, and its uri replaces the currentUri that onCreateRest set.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        LogUtils.logWarn(TAG, "onRestoreInstanceState")
        // 恢复当前歌曲信息
        val currentSong: Song? = savedInstanceState.getParcelable("song", Song::class.java)
        this.currentUri = currentSong?.uri
        currentSong?.let { song ->
            val speed = song.volume
            // Any speed not in this list, including -1.0f, shows the 1.0x icon.
            val speedIcon = when (speed) {
                1.0f -> R.drawable.ic_speed_100
                1.5f -> R.drawable.ic_speed_150
                2.0f -> R.drawable.ic_speed_200
                0.5f -> R.drawable.ic_speed_050
                else -> R.drawable.ic_speed_100
            }
            binding.ivSpeed.setImageResource(speedIcon)
            // Posted so updateSyncSpeedUI runs after layout. If the service reports a known speed,
            // it replaces the icon chosen above and sets the matching menu check.
            binding.root.post {
                updateSyncSpeedUI()
            }
        }

        // 恢复进度
        val savedProgress = savedInstanceState.getInt("progress", 0)
        val savedDuration = savedInstanceState.getInt("duration", 0)

        // 设置 SeekBar 最大值
        if (savedDuration > 0) {
            // The max is set before progress, because SeekBar clamps progress to its current max.
            // A saved duration of 0 keeps the old max.
            binding.seekBar.max = savedDuration
        }
        binding.seekBar.progress = savedProgress
    }

    /**
     * Marks the shared context as initialized, refreshes the play icon and registers the
     * controller for state and progress once. It starts the progress runnable when it is not
     * already running. Only when resuming after a stop does it check that the playing file still
     * exists.
     */
    override fun onResume() {
        super.onResume()
        LogUtils.logDebug(TAG, "onResume")
        val context = ContextManager.InstanceHolder.instance
        context.initialized = true
        val utils = this.controllerViewUtils
        LogUtils.logInfo("ControllerViewUtils", "onResume")
        LogUtils.logInfo("ControllerViewUtils", "updateIcon onChangePlayIcon")
        val mgr = PlayManagerHolder.playManager
        utils.onChangePlayIcon(mgr.isPlaying)
        val listeners = mgr.stateListeners
        // The contains checks keep the controller from being added twice across repeated resumes.
        if (listeners != null && !listeners.contains(utils)) {
            listeners.add(utils)
        }
        val progressListeners = mgr.progressListeners
        if (!progressListeners.contains(utils)) {
            progressListeners.add(utils)
            if (!mgr.isProgressRunning) {
                // The handler must be non-null here, or the !! throws.
                mgr.handler!!.post(mgr.progressRunnable)
            }
        }
        val songUri = mgr.currentSong?.uri
        songUri?.path?.let { path ->
            LogUtils.checkUriFilter(path)
        }
        val isNewUriIn = isNewIntent
        val lastUri = lastIntent?.data

        LogUtils.logInfo(
            TAG,
            "onResume curr uri $songUri isNewUriIn $isNewUriIn lastUri $lastUri ",
        )

        // The check runs only when this resume does not follow onCreate or onNewIntent and the
        // manager still plays the intent's uri. A file deleted while the app was stopped then
        // calls onSongNotFound.
        if (!isNewIntent && songUri != null && lastIntent?.data == songUri) {
            val exists = MediaUtils.fileExists(context.context, songUri)
            if (!exists) {
                onSongNotFound()
            }
            return
        }
        LogUtils.logDebug(TAG, "onResume needn't check exists")
    }


    /**
     * Saves the seek position and duration, then a Song built from the service's media item with
     * lastSpeed stored in its volume field. Without a media item or uri, the return ends the whole
     * method and no song is saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt("progress", binding.seekBar.progress)

        val mgr = PlayManagerHolder.playManager
        val songInfo = mgr.currentSong
        // With no current song the saved duration is 0, and onRestoreInstanceState then keeps the
        // SeekBar's max.
        outState.putInt("duration", songInfo?.duration ?: 0)

        mgr.playService?.let { service ->
            val mediaItem = service.mediaItem ?: return
            val song = Song(
                mediaItem.uri ?: return,
                mediaItem.bundle
            )
            service.mediaPlayer?.isPlaying
            service.getCurrentPosition()
            // The volume field carries the speed; onRestoreInstanceState maps it back to a speed
            // icon.
            song.volume = service.lastSpeed

            // 存储歌曲信息
            outState.putParcelable("song", song)
        }
    }

    override fun onStop() {
        super.onStop()
        // Cleared here and set again in onResume.
        ContextManager.InstanceHolder.instance.initialized = false
        LogUtils.logWarn(TAG, "onStop")
        // Cleared so the next onResume runs the check for a missing file.
        this.isNewIntent = false
    }

    /**
     * Shrinks the cover and moves the bottom guideline in proportion when the window is split;
     * otherwise it restores the full-screen values. For a 1080 x 2400 display and a 1080 x 1200
     * window, the width fraction is 1200 x 0.875 / 2400 = 0.4375. The bar height 196.8 px scales
     * to 98.4, so guideline2 is (2400 - 98.4) / 2400, about 0.959.
     */
    fun adjustMultiWindow(isInMultiWindowMode: Boolean) {
        LogUtils.logInfo(TAG, "[adjustMultiWindow] isInMultiWindowMode is $isInMultiWindowMode")
        val realSize = Point()

        val systemService = getSystemService(Context.WINDOW_SERVICE)
        @Suppress("DEPRECATION")
        (systemService as WindowManager).defaultDisplay.getRealSize(realSize)

        val bounds = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).currentWindowMetrics.bounds
        // True when the window is no taller for its width than the whole display. A full-screen
        // window gives equal ratios and is also true, so the isInMultiWindowMode check below
        // decides.
        val isTwoPane = bounds.height().toFloat() / bounds.width() <= realSize.y.toFloat() / realSize.x

        LogUtils.logInfo(
            TAG,
            "[adjustMultiWindow] bounds width is ${bounds.width()} bounds height is ${bounds.height()}"
        )
        val coverParams = (this.binding.ivCover.layoutParams as ConstraintLayout.LayoutParams)

        if (isInMultiWindowMode && isTwoPane) {
            val coverHeight = bounds.height() * 0.875f / realSize.y
            val coverBottom = coverHeight * realSize.x / bounds.width()
            coverParams.matchConstraintPercentWidth = coverBottom
        } else {
            coverParams.matchConstraintPercentWidth = 0.875f
        }

        LogUtils.logInfo(TAG, "[adaptMultiWindow] cover ratio is ${coverParams.matchConstraintPercentWidth}")
        // Assigning the params back applies the new width fraction.
        binding.ivCover.layoutParams = coverParams

        val realHeight = realSize.y.toFloat()
        // This local bottomBarHeight is the part of the real display below the 0.918 guideline and
        // hides the companion value.
        val bottomBarHeight = realHeight - realHeight * 0.918f
        val newBottomBarHeight = bounds.height().toFloat() / realSize.y * realSize.x / bounds.width() * bottomBarHeight

        if (isInMultiWindowMode && isTwoPane) {
            val guideline2Percent = (realSize.y.toFloat() - newBottomBarHeight) / realSize.y
            LogUtils.logInfo(TAG, "[adaptMultiWindow] guideline2 percent is $guideline2Percent")
            binding.guideline2.setGuidelinePercent(guideline2Percent)

            binding.topMenuGuideline.setGuidelinePercent(0.0745f)
        } else {
            LogUtils.logInfo(TAG, "[adaptMultiWindow] guideline2 percent is 0.918")
            // Outside split mode the fixed guideline values are used.
            binding.guideline2.setGuidelinePercent(0.918f)
            binding.topMenuGuideline.setGuidelinePercent(0.0445f)
        }
    }

    /**
     * Only intents with a data uri continue. The stored play mode is applied to the manager and
     * the controller icon, and the intent is kept in lastIntent. Then the user statement dialog is
     * shown if the statement was not accepted, or permissions are requested if it was.
     */
    fun handleIntent(intent: Intent, isRestore: Boolean) {
        if (intent.data == null) {
            return
        }
        // The preferences are created on first use; checkPermissions repeats the same setup.
        if (PlayInfoStore.prefs == null) {
            PlayInfoStore.prefs = ContextManager.InstanceHolder.instance.context.getSharedPreferences(
                "nio_music_play_info", Context.MODE_PRIVATE
            )
        }
        // Stored values of 1 and 2 map to the repeat modes, and any other value to ORDER. After
        // resetToNewUri this is 0 on every path that is not a restore.
        val playMode = PlayInfoStore.prefs?.getInt("play_mode", 0) ?: 0
        LogUtils.logDebug(TAG, "SharePreference playMode $playMode")
        val playManager = PlayManagerHolder.playManager
        playManager.setPlayMode(
            when (playMode) {
                1 -> PlayModes.REPEAT_LIST
                2 -> PlayModes.REPEAT_ONE
                else -> PlayModes.ORDER
            }
        )

        // 更新控制器图标
        controllerViewUtils.changeModeValue(playMode)
        val songUri = playManager.currentSong?.uri
        // On restore with a song already loaded, the intent's uri is replaced by that song's uri,
        // so lastIntent points at what is playing.
        if (isRestore && songUri != null) {
            intent.data = songUri
        }
        LogUtils.logDebug(
            TAG,
            "checkPermissionAll isRestore $isRestore  LIMIT_VERSION 23-0825-1600"
        )
        lastIntent = intent
        if (PlayInfoStore.prefs == null) {
            PlayInfoStore.prefs = ContextManager.InstanceHolder.instance.context.getSharedPreferences(
                "nio_music_play_info", Context.MODE_PRIVATE
            )
        }
        val isClickAgree = PlayInfoStore.prefs?.getBoolean("key_user_statement", false) ?: false
        // Until the statement is accepted no permission is requested. A dialog that is already
        // showing is not shown a second time.
        if (!isClickAgree) {
            LogUtils.logDebug(TAG, "showUserStatement")
            val dialog = this.userStatementDialog
            if (dialog != null && dialog.isShowing()) {
                LogUtils.logDebug(TAG, "showUserStatementDialog is showing")
            } else {
                this.userStatementDialog?.show()
            }
        } else {
            LogUtils.logDebug(TAG, "getPermission")
            checkPermissions()
        }
    }

    /**
     * Only the first app task is flagged; with no tasks nothing happens.
     */
    fun excludeFromRecents() {
        val activityManager = this.getSystemService(ACTIVITY_SERVICE)
        if (activityManager != null) {
            val tasks = (activityManager as ActivityManager).appTasks
            if (!tasks.isEmpty()) {
                tasks[0].setExcludeFromRecents(true)
            }
        }
    }

    /**
     * Reports the rejection with the last intent's uri, or "" without one, and its packageName
     * extra, or "default". It then hides the task from recents and ends the whole process at once
     * with status 0.
     */
    fun exitAll() {
        AppUtils.reportEvent(
            this.lastIntent?.data?.toString() ?: "",
            "reject user statement",
            this.lastIntent?.getStringExtra("packageName") ?: "default",
        )
        LogUtils.logWarn(TAG, "exitAll")
        this.excludeFromRecents()
        exitProcess(0)
    }


    /**
     * Asks for audio access first and then for notifications. When notifications are denied it
     * tries the SkyActivity request, and only if that throws does it use the launcher again, and
     * then only while notify_permission is not set. When notifications are already granted, the
     * launcher still runs with them, so the callback receives a second, notification-only result.
     */
    fun checkPermissions() {
        if (this.permissionLauncher == null) {
            return
        }
        if (PlayInfoStore.prefs == null) {
            PlayInfoStore.prefs = ContextManager.InstanceHolder.instance.context.getSharedPreferences(
                "nio_music_play_info", Context.MODE_PRIVATE
            )
        }
        val isRejectNotifyPermission =
            PlayInfoStore.prefs?.getBoolean("notify_permission", false) ?: false
        LogUtils.logDebug(
            TAG,
            "checkPermissionAll Build.VERSION.SDK_INT:${Build.VERSION.SDK_INT}"
        )
        LogUtils.logDebug(
            TAG,
            "checkPermissionAll isRejectNotifyPermission:$isRejectNotifyPermission"
        )

        LogUtils.logDebug(TAG, "checkPermissionAll READ_MEDIA_AUDIO")
        this.permissionLauncher?.launch(arrayOf("android.permission.READ_MEDIA_AUDIO"))
        val notifyPermission = checkSelfPermission("android.permission.POST_NOTIFICATIONS")
        LogUtils.logDebug(TAG, "checkSelfNotify POST_NOTIFICATIONS $notifyPermission")
        if (notifyPermission == PackageManager.PERMISSION_DENIED) {
            LogUtils.logDebug(
                TAG,
                "SkyActivity requestPermissions POST_NOTIFICATIONS"
            )
            try {
                SkyActivity.requestPermissions(
                    this, arrayOf("android.permission.POST_NOTIFICATIONS"),
                    100,
                    this.getString(R.string.used_for_playing_notification_display)
                )
            } catch (th: Throwable) {
                if (!isRejectNotifyPermission) {
                    this.permissionLauncher?.launch(
                        arrayOf(
                            "android.permission.POST_NOTIFICATIONS",
                        )
                    )
                }
                LogUtils.logWarn(TAG, "SkyActivity currVersion not support")
            }
        } else {
            this.permissionLauncher?.launch(arrayOf("android.permission.POST_NOTIFICATIONS"))
        }
    }

    /**
     * Shows a long toast on the UI thread, then clears and releases the shared player, resets the
     * views and drops the manager's song and list. resetMainUI runs on the calling thread, and
     * both callers shown run on the main thread.
     */
    fun onSongNotFound() {
        val notFind = this.getString(R.string.not_find_song)
        runOnUiThread {
            Toast.makeText(this, notFind, Toast.LENGTH_LONG).show()
        }
        PlayManagerHolder.playManager.let {
            it.clearPlayList()
            it.release()
            resetMainUI()
            it.currentSong = null
            it.playList = null
        }
    }
}
