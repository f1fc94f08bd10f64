// The start: boots the app from its manifest under Robolectric (SkyApplication runs), opens
// MainActivity with a VIEW intent for the audio file named by -Dplay.file (extras from -Dplay.type
// and -Dplay.package), or with -Dplay.example=true the library's controls example instead, then
// reads commands from stdin to act on the screen and prints the screen after each one. README.md
// gives the command and what can be typed. It runs in its own JVM
// (org.junit.runner.JUnitCore com.solmevia.musicplayer.Launcher) so that it has stdin.
package com.solmevia.musicplayer

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.media.AudioManager
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.Checkable
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.solmevia.appcom.monitor.debugui.SkyMonitorSettingActivity
import com.solmevia.engine.player.manager.PlayManagerHolder
import com.solmevia.engine.player.service.PlayService
import com.solmevia.example.ControlsExampleActivity
import com.solmevia.musicplayer.system.MusicPicker
import com.solmevia.skydesign.badge.BadgeView
import com.solmevia.skydesign.datepicker.picker.NumberPicker
import host.AudioFileProvider
import host.CoverPicture
import host.MediaSessionService
import host.PlayerSpeed
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAppTask
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaSessionService.Session::class, MediaSessionService.Controller::class, PlayerSpeed::class, CoverPicture::class])
class Launcher {
    /**
     * The application Robolectric built from the manifest; every service, system manager and
     * served file below is taken from it.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every activity controller started, in start order. The first one is the main screen, which
     * screen() and the commands use. roots() uses the list's indexes to order windows. Finished
     * controllers stay in the list and are told apart by isDestroyed.
     */
    private val activities = mutableListOf<ActivityController<out Activity>>()
    /**
     * How many toasts have already been reported, so that screen() prints a toast only once.
     */
    private var toasts = 0

    @Test
    fun run() {
        // As the user granted them earlier in the device's settings.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        // The device creates PlayService when the player binds it.
        val service = Robolectric.buildService(PlayService::class.java).create().get()
        // The single PlayService instance created above answers every bind to its component,
        // before any activity exists to bind it.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayService::class.java), service.onBind(null))
        // The app's task in the recents list.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setAppTasks(listOf(ShadowAppTask.newInstance()))
        // The hook runs when the JVM exits, whether by quit, end of input or the test runner
        // finishing.
        Runtime.getRuntime().addShutdownHook(Thread { println("(the app ended)") })

        // property() treats an empty value as unset, so -Dplay.example= with nothing after it
        // still opens the player.
        val main = if (property("play.example") != null) {
            // The library's controls example (README) instead of the player.
            Robolectric.buildActivity(ControlsExampleActivity::class.java).setup()
        } else {
            // The file is handed over as a content URI from AudioFileProvider, as another app
            // would hand it, not as a file path.
            val uri = AudioFileProvider.serve(app, File(System.getProperty("play.file")))
            // setClass makes the VIEW intent explicit, so it reaches MainActivity without intent
            // resolution.
            val intent = Intent(Intent.ACTION_VIEW, uri).setClass(app, MainActivity::class.java)
            // The extras are added only when their properties are set and not empty.
            property("play.type")?.let { intent.putExtra("play_type", it) }
            property("play.package")?.let { intent.putExtra("packageName", it) }
            // setup() drives the activity through create, start and resume until it is visible.
            Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        }.also { activities += it }
        // Prints the opening screen before the first prompt.
        settle()
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            System.out.flush()
            // End of input (readLine gives null) ends the session just as quit does.
            val line = input.readLine()?.trim() ?: break
            // The command is the text before the first space and the argument is all text after
            // it: "pick /a b.wav" gives pick and "/a b.wav", while "back" gives an empty argument.
            val command = line.substringBefore(' ')
            val arg = line.substringAfter(' ', "")
            try {
                // wait moves the main looper's clock ahead by the given milliseconds. key sends
                // only the ACTION_UP of KEYCODE_MEDIA_ plus the uppercased argument, so play_pause
                // becomes KEYCODE_MEDIA_PLAY_PAUSE. focus calls the listener of the last audio
                // focus request; an unknown word makes getValue throw.
                when (command) {
                    "tap" -> tap(arg)
                    "seek" -> seek(arg.toInt())
                    "back" -> key(roots().last(), KeyEvent.KEYCODE_BACK)
                    "wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(arg.toLong()))
                    "key" -> app.sendBroadcast(Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.packageName).putExtra(Intent.EXTRA_KEY_EVENT,
                        KeyEvent(KeyEvent.ACTION_UP, KeyEvent.keyCodeFromString("KEYCODE_MEDIA_" + arg.uppercase()))))
                    "focus" -> shadowOf(app.getSystemService(AudioManager::class.java)).lastAudioFocusRequest.audioFocusRequest.onAudioFocusChangeListener!!.onAudioFocusChange(
                        mapOf("loss" to AudioManager.AUDIOFOCUS_LOSS, "transient" to AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, "gain" to AudioManager.AUDIOFOCUS_GAIN).getValue(arg))
                    "notification" -> notification(arg, main)
                    "leave" -> main.pause().stop()
                    "return" -> main.restart().resume()
                    "recreate" -> main.recreate()
                    "multiwindow" -> {
                        // The multi-window flag alone does not notify the activity; the
                        // configuration change that follows delivers a copy of the current
                        // configuration to it.
                        shadowOf(main.get()).setInMultiWindowMode(arg == "on")
                        main.configurationChange(Configuration(app.resources.configuration))
                    }
                    "picker" -> activities += Robolectric.buildActivity(MusicPicker::class.java).setup()
                    "pick" -> activities.last { it.get() is MusicPicker }.get().let { picker ->
                        val request = shadowOf(picker).peekNextStartedActivityForResult().intent
                        // Answers the system picker request that MusicPicker started, as if the
                        // user had chosen this file, served through the same provider as the
                        // opening file.
                        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, Intent().setData(AudioFileProvider.serve(app, File(arg))))
                    }
                    "debug" -> activities += Robolectric.buildActivity(SkyMonitorSettingActivity::class.java).setup()
                    "quit" -> break
                    "screen", "" -> {}
                    else -> println("commands: tap ID|TEXT, seek MS, back, wait MS, key play_pause|next|previous|stop, " +
                        "focus loss|transient|gain, notification open|remove, leave, return, recreate, multiwindow on|off, " +
                        "picker, pick FILE, debug, screen, quit")
                }
            } catch (e: Exception) {
                // Any failure, such as "seek abc" or a missing view, is printed with a leading "!"
                // and the loop carries on.
                println("! $e")
            }
            // Every line, including unknown ones, runs the main thread and reprints the screen.
            settle()
        }
    }

    /**
     * Gives null for a property that is unset or empty.
     */
    private fun property(name: String) = System.getProperty(name)?.takeIf { it.isNotEmpty() }

    /** Runs what is due on the main thread, letting the cover and gradient workers post back, then prints the screen. */
    private fun settle() {
        // Three rounds give worker threads time to post their results back; a post made during one
        // sleep runs in the next idle.
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // Activities that finished during the command are taken through pause, stop and destroy;
        // isDestroyed keeps each one from being handled twice.
        for (controller in activities.filter { it.get().isFinishing && !it.get().isDestroyed }) {
            // For MusicPicker the result code and the returned URI are printed with the finish
            // message.
            val result = shadowOf(controller.get()).let { if (controller.get() is MusicPicker) ", result ${it.resultCode} ${it.resultIntent?.data}" else "" }
            controller.pause().stop().destroy()
            println("(${controller.get().javaClass.simpleName} finished$result)")
        }
        screen()
    }

    /** The windows on the screen, bottom to top: each activity (in start order) with its dialogs and popups above it. */
    private fun roots(): List<View> {
        fun token(root: View) = (root.layoutParams as WindowManager.LayoutParams).token
        // Index of the activity that owns the window, matched by the window's token; a window no
        // activity owns gets −1 and so sorts below every activity.
        fun owner(root: View) = activities.map { it.get() }.indexOfFirst {
            token(root) == it.window.attributes.token || token(root) == it.window.decorView.windowToken
        }
        // Reads the window manager's private list of root views and keeps only the visible ones.
        // Sorting by owner and then by window type puts dialogs and popups above their activity,
        // so last() is the topmost window.
        return ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").filter { it.isShown }
            .sortedWith(compareBy({ owner(it) }, { (it.layoutParams as WindowManager.LayoutParams).type }))
    }

    /**
     * Null when the view has no id or its id has no resource entry name.
     */
    private fun idName(view: View) =
        if (view.id == View.NO_ID) null else runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()

    private fun find(view: View, name: String): View? {
        if (!view.isShown) return null
        // A view matches by its id's entry name exactly, or by its text trimmed and compared
        // ignoring case, so "play" matches a label "Play ".
        if (idName(view) == name || (view as? TextView)?.text?.trim()?.toString().equals(name, ignoreCase = true)) return view
        // Depth-first in child order, so the first match found wins; hidden views are skipped
        // along with their subtrees by the check above.
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), name)?.let { return it }
        return null
    }

    /** Taps the view of the topmost window with that id name or text, or the nearest of its parents that takes taps. */
    private fun tap(name: String) {
        var view = find(roots().last(), name) ?: return println("! the topmost window shows no $name")
        // Climbs to the nearest ancestor with a click listener. If none has one, the loop stops at
        // the window's root view, the last ancestor that is a View, and the click goes there.
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
    }

    private fun key(root: View, code: Int) {
        // Down then up, as one full key press.
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    /** Drags the seek bar's thumb to the point of the bar that stands for this position. */
    private fun seek(position: Int) {
        val bar = roots().firstNotNullOf { it.findViewById<SeekBar>(R.id.seek_bar) }
        // Maps the position onto the track between the paddings: with padding 10 on each side,
        // width 220, max 1000 and position 500, x = 10 + 200 × 0.5 = 110.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * position.toFloat() / bar.max
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            // Down, move and up all happen at the same time and at the bar's vertical middle. If
            // no seek bar is shown, firstNotNullOf throws and the loop prints the error.
            bar.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, bar.height / 2f, 0))
        }
    }

    private fun notification(arg: String, main: ActivityController<out Activity>) {
        val manager = app.getSystemService(NotificationManager::class.java)
        // Only the most recent active notification is acted on.
        val shown = manager.activeNotifications.lastOrNull() ?: return println("! no notification")
        when (arg) {
            "open" -> main.newIntent(shadowOf(shown.notification.contentIntent).savedIntent)
            "remove" -> if (shown.notification.flags and Notification.FLAG_ONGOING_EVENT != 0) println("! it is ongoing") else {
                manager.cancel(shown.id)
                shown.notification.deleteIntent.send()
            }
        }
    }

    private fun screen() {
        for (root in roots()) {
            // The heading names the activity whose decor view this root is; other windows are
            // labelled dialog when of application type, otherwise popup.
            println("== " + (activities.map { it.get() }.firstOrNull { it.window.decorView === root }?.javaClass?.simpleName
                ?: if ((root.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION) "dialog" else "popup"))
            print(root, "")
        }
        // A system picker request that has not been answered is shown as open, with its action and
        // type.
        for (picker in activities.map { it.get() }.filter { it is MusicPicker && !it.isDestroyed }) {
            shadowOf(picker).peekNextStartedActivityForResult()?.let { println("system picker open: ${it.intent.action} ${it.intent.type}") }
        }
        // Only a toast shown since the last screen is printed.
        if (ShadowToast.shownToastCount() > toasts) println("toast: " + ShadowToast.getTextOfLatestToast())
        toasts = ShadowToast.shownToastCount()
        for (shown in app.getSystemService(NotificationManager::class.java).activeNotifications) {
            val extras = shown.notification.extras
            println("notification: ${extras.getCharSequence(Notification.EXTRA_TITLE)} / ${extras.getCharSequence(Notification.EXTRA_TEXT)}" +
                if (shown.notification.flags and Notification.FLAG_ONGOING_EVENT != 0) " (ongoing)" else "")
        }
        val manager = PlayManagerHolder.playManager
        // The first controller is the main screen; the player line is printed only when it is
        // MainActivity and not the controls example.
        val main = activities.first().get()
        if (main is MainActivity) println("player: ${if (manager.isPlaying()) "playing" else "not playing"}, state ${manager.playService?.state}")
        if (shadowOf(main).isTaskMovedToBack) println("task: moved to back")
        // The one task set up in run().
        if (shadowOf(app.getSystemService(ActivityManager::class.java).appTasks.first()).isExcludedFromRecents) println("task: excluded from recents")
    }

    private fun print(view: View, indent: String) {
        // Hidden views are skipped, except Guidelines, which are printed even when not shown.
        if (!view.isShown && view !is Guideline) return
        // A view with nothing to show gets no line, but its children are still walked.
        val shows = when (view) {
            is SeekBar -> "${view.progress} of ${view.max}"
            is TextView -> "\"${view.text}\"" + if (view is Checkable && view.isChecked) " (checked)" else ""
            is ImageView -> "[${drawableName(view.drawable)}]"
            is Guideline -> "at ${(view.layoutParams as ConstraintLayout.LayoutParams).guidePercent}"
            is BadgeView -> "count ${view.count}"
            is NumberPicker -> "${view.getValue()} of ${view.getMinValue()}..${view.getMaxValue()}"
            else -> (view.background as? GradientDrawable)?.colors?.joinToString(" to ", "gradient ") { "#%08X".format(it) }
        }
        // A percent width is added only when it is not 1.
        val width = (view.layoutParams as? ConstraintLayout.LayoutParams)?.matchConstraintPercentWidth?.takeIf { it != 1f }
        if (shows != null) println("$indent${idName(view) ?: view.javaClass.simpleName} $shows" + (width?.let { " width $it" } ?: ""))
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }

    private fun drawableName(drawable: Drawable?) = when {
        drawable == null -> "none"
        // Robolectric records −1 when a drawable did not come from a resource. A bitmap of that
        // kind, such as a cover, prints as picture; other such drawables print their class name;
        // resource drawables print their entry name, or ? if the lookup fails.
        drawable is BitmapDrawable && shadowOf(drawable).createdFromResId == -1 -> "picture"
        shadowOf(drawable).createdFromResId == -1 -> drawable.javaClass.simpleName
        else -> runCatching { app.resources.getResourceEntryName(shadowOf(drawable).createdFromResId) }.getOrDefault("?")
    }
}
