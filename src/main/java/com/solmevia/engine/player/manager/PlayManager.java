/*
 * Coordinates playback around a bound PlayService. playSong records the song and updates the
 * session metadata and listeners. It then plays through the service, or starts and binds the
 * service and parks the song in pendingSource until the connection arrives. The service reports
 * states back through serviceListener, which restarts the once-a-second progress loop on start,
 * refreshes the media session and notification, passes the state to listeners and, on completion,
 * lets complete pick the next song through Navigator. Media session buttons come in through
 * sessionCallback and reuse the same methods. Listener lists are copy-on-write, so a callback may
 * change them while being notified.
 */
package com.solmevia.engine.player.manager;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.solmevia.engine.player.service.PlayService;
import com.solmevia.engine.player.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.notification.NotificationFactory;
import app.song.Song;
import playmode.PlayMode;
import playmode.PlayModes;

/**
 * Drives PlayService: the play list and play order, audio focus, the media session, the media
 * notification and the progress ticks. Player states are those of PlayService: -2 file missing,
 * -1 error, 0 reset, 1 source set, 2 preparing, 3 prepared, 4 started, 5 paused, 6 stopped,
 * 7 completed, 8 released.
 */
public final class PlayManager {
    private static final String TAG = "MUSIC-PlayManager";
    /**
     * The same id is used by startForeground, notify and cancel, so each update replaces the one
     * notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final long PROGRESS_INTERVAL_MS = 1000L;

    public interface PlayStateListener {
        void onPlayListChanged(List<Song> songs);

        void onShutdown();

        void onPlayStateChanged(int playState);

        void onAlbumListPrepared();

        void onPlayModeChanged(PlayMode playMode);

        void onCompleted();

        /**
         * isCompleted is true only when complete chose the song after the previous one ended;
         * direct playSong calls pass false.
         */
        void onSongChanged(Song song, boolean isCompleted);
    }

    public interface ProgressListener {
        void onProgress(int position, int duration);
    }

    /**
     * Navigator steps from this song and session play restarts it; clearAll sets it to null.
     */
    public Song currentSong;
    /** The song to play once PlayService is bound. */
    public Song pendingSource;
    /** The play list as given. */
    public List<Song> originalList;
    /** The play list in play order. */
    public List<Song> playList;
    public List<PlayStateListener> stateListeners = new CopyOnWriteArrayList<>();
    public final List<ProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    /**
     * Null until the connection arrives and again after a disconnect or destroy, which is why most
     * methods check it first.
     */
    public PlayService playService;
    public PlayMode playMode = PlayModes.ORDER;
    public final Navigator navigator = new Navigator();
    /**
     * Set by pause from its byUser argument; playSong and resume clear it.
     */
    public boolean isPausedByUser;
    public NotificationFactory notificationBuilder;
    public MediaSessionCompat mediaSession;
    public Handler handler = new Handler(Looper.getMainLooper());
    public boolean isProgressRunning;

    /**
     * Prevents a second bind while one is pending; cleared when the service disconnects or is
     * destroyed, so the next playSong binds again.
     */
    private boolean bound;
    /** Set by complete() until the next start, so a second report of the same end is ignored. */
    private boolean completed;
    /**
     * Built on the first requestAudioFocus and reused, so release abandons the same request that
     * was made.
     */
    private AudioFocusRequest focusRequest;

    /** Reports the position while the player plays, then posts itself again. */
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            MediaPlayer player = playService == null ? null : playService.getMediaPlayer();
            // With no player, or a player that is not playing, the loop ends by not posting again;
            // the next state 4 restarts it.
            isProgressRunning = player != null && player.isPlaying();
            if (!isProgressRunning) {
                return;
            }
            for (ProgressListener listener : progressListeners) {
                listener.onProgress(player.getCurrentPosition(), player.getDuration());
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public final MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            // Only starts when idle, because togglePlay would pause a song that is already
            // playing.
            if (!isPlaying()) {
                togglePlay(currentSong, "session onPlay");
            }
        }

        @Override
        public void onPause() {
            pause(true);
        }

        @Override
        public void onSkipToNext() {
            // Skips from the session count as user actions, so REPEAT_ONE moves on and the list
            // wraps at either end.
            playNext(true);
        }

        @Override
        public void onSkipToPrevious() {
            playSong(navigator.previous(currentSong, playMode, true));
        }

        @Override
        public void onStop() {
            stop();
        }
    };

    private final PlayService.PlaybackListener serviceListener = new PlayService.PlaybackListener() {
        @Override
        public void onStateChanged(int state) {
            LogUtils.logInfo(TAG, "onStateChanged " + state);
            // State 4 (started) clears the completed guard so that the next end is handled, and
            // removes any queued tick before posting one so that only one progress loop runs.
            if (state == 4) {
                completed = false;
                handler.removeCallbacks(progressRunnable);
                handler.post(progressRunnable);
            }
            updatePlaybackState(state);
            updateNotification(state);
            for (PlayStateListener listener : stateListeners) {
                listener.onPlayStateChanged(state);
            }
            // State 7 advances with fromUser false, so REPEAT_ONE replays the song and modes other
            // than REPEAT_LIST stop after the last song.
            if (state == 7) {
                complete(false);
            }
        }

        @Override
        public void onServiceDestroyed() {
            playService = null;
            bound = false;
            for (PlayStateListener listener : stateListeners) {
                listener.onShutdown();
            }
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast requires the binder to be a PlayService.LocalBinder, which works only with
            // the service in this process.
            playService = ((PlayService.LocalBinder) binder).getService();
            playService.setListener(serviceListener);
            // The field is cleared before playing, so a song requested before the service existed
            // is played once.
            Song song = pendingSource;
            pendingSource = null;
            if (song != null) {
                playService.play(song, true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playService = null;
            bound = false;
        }
    };

    /** Steps through playList by the play mode. */
    public final class Navigator {
        /** The song after current; REPEAT_ONE repeats it unless the user asked. */
        public Song next(Song current, PlayMode mode, boolean fromUser) {
            // Automatic advance in REPEAT_ONE returns the same song; otherwise step wraps only for
            // user skips and REPEAT_LIST, so other modes get null past either end.
            if (mode == PlayModes.REPEAT_ONE && !fromUser) {
                return current;
            }
            return step(current, playList, 1, fromUser || mode == PlayModes.REPEAT_LIST);
        }

        public Song previous(Song current, PlayMode mode, boolean fromUser) {
            if (mode == PlayModes.REPEAT_ONE && !fromUser) {
                return current;
            }
            return step(current, playList, -1, fromUser || mode == PlayModes.REPEAT_LIST);
        }

        /** The song after current in list, wrapping to the first when wrap is set. */
        public Song getNext(Song current, List<Song> list, boolean wrap) {
            return step(current, list, 1, wrap);
        }

        /**
         * With three songs, index 2 plus 1 is 3, which gives song 0 with wrap and null without;
         * index 0 minus 1 gives song 2 with wrap. A song not in the list has index -1, so it steps
         * to song 0 going forward, or to -2, then the last song or null, going back.
         */
        private Song step(Song current, List<Song> list, int delta, boolean wrap) {
            if (list == null || list.isEmpty()) {
                return null;
            }
            int index = list.indexOf(current) + delta;
            if (index >= 0 && index < list.size()) {
                return list.get(index);
            }
            if (!wrap) {
                return null;
            }
            return list.get(index < 0 ? list.size() - 1 : 0);
        }
    }

    private Context getContext() {
        return ContextManager.InstanceHolder.instance.getContext();
    }

    public boolean isPlaying() {
        return playService != null && playService.getMediaPlayer() != null && playService.getMediaPlayer().isPlaying();
    }

    public void setPlayMode(PlayMode mode) {
        playMode = mode;
    }

    /**
     * Unlike setPlayMode, this also tells every state listener.
     */
    public void changePlayMode(PlayMode mode) {
        playMode = mode;
        for (PlayStateListener listener : stateListeners) {
            listener.onPlayModeChanged(mode);
        }
    }

    public void setPlayList(List<Song> list, PlayStateListener listener) {
        // Both fields point to the same list object until prepareQueue replaces playList with a
        // copy. The listener is added only once even if passed again, and every registered
        // listener hears about the new list.
        originalList = list;
        playList = list;
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
        for (PlayStateListener stateListener : stateListeners) {
            stateListener.onPlayListChanged(list);
            stateListener.onAlbumListPrepared();
        }
    }

    /** Builds the play order from the list as given; no mode reorders it. */
    public void prepareQueue() {
        playList = originalList == null ? null : new ArrayList<>(originalList);
    }

    public void playSong(Song song) {
        playSong(song, false);
    }

    private void playSong(Song song, boolean isCompleted) {
        // A null song, such as when Navigator finds none, is ignored, so an automatic next past
        // the end leaves playback as it is.
        if (song == null) {
            return;
        }
        LogUtils.logInfo(TAG, "playSong " + song.getTitle());
        // The current song, metadata and listeners change before the service is known to exist, so
        // the UI follows the request even while binding is pending.
        currentSong = song;
        isPausedByUser = false;
        if (mediaSession != null) {
            mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.getTitle())
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.getArtist())
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, song.getAlbumName())
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.getDuration())
                    .build());
        }
        for (PlayStateListener listener : stateListeners) {
            listener.onSongChanged(song, isCompleted);
        }
        // Without a service, the song waits in pendingSource, and later requests before the
        // connection overwrite it, so the last one plays. bound holds bindService's result, so a
        // failed bind is tried again on the next call.
        if (playService == null) {
            pendingSource = song;
            if (!bound) {
                Intent intent = new Intent(getContext(), PlayService.class);
                // Starting the service as well as binding keeps it running if every client
                // unbinds.
                getContext().startService(intent);
                bound = getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
            }
            return;
        }
        playService.resetPlayer();
        playService.play(song, true);
    }

    public void changeSong(Song song) {
        playSong(song);
    }

    public void playNext(boolean fromUser) {
        playSong(navigator.next(currentSong, playMode, fromUser));
    }

    public void togglePlay(Song song, String reason) {
        LogUtils.logInfo(TAG, "togglePlay " + reason);
        // Pause when playing, resume when the service reports state 5 (paused), and otherwise play
        // song.
        if (isPlaying()) {
            pause(true);
        } else if (playService != null && playService.getState() == 5) {
            resume();
        } else {
            playSong(song);
        }
    }

    public void pause(boolean byUser) {
        // Does nothing unless playing; pauses the MediaPlayer itself and records state 5 on the
        // service.
        if (!isPlaying()) {
            return;
        }
        playService.getMediaPlayer().pause();
        isPausedByUser = byUser;
        playService.setState(5);
    }

    public void resume() {
        if (playService == null) {
            return;
        }
        isPausedByUser = false;
        playService.doStartPlayer();
    }

    public void stop() {
        if (playService == null) {
            return;
        }
        // The MediaPlayer is stopped only from state 2 (preparing) upward, but state 6 is recorded
        // in every case.
        if (playService.getMediaPlayer() != null && playService.getState() >= 2) {
            playService.getMediaPlayer().stop();
        }
        playService.setState(6);
    }

    public void release() {
        // focusRequest is kept after it is abandoned, so a later requestAudioFocus reuses it.
        if (playService != null) {
            playService.releasePlayer();
        }
        if (focusRequest != null) {
            getContext().getSystemService(AudioManager.class).abandonAudioFocusRequest(focusRequest);
        }
    }

    /** Ends the current song: REPEAT_ONE plays it again, the list modes move on, ORDER stops at the end. */
    public void complete(boolean fromUser) {
        // Two reports of one end, say from state 7 and from a direct caller, would otherwise skip
        // two songs; the guard lasts until the next state 4.
        if (completed) {
            return;
        }
        completed = true;
        for (PlayStateListener listener : stateListeners) {
            listener.onCompleted();
        }
        // A null next means the list ended without a wrap, so playback stops instead.
        Song next = navigator.next(currentSong, playMode, fromUser);
        if (next == null) {
            stop();
        } else {
            playSong(next, true);
        }
    }

    public void seekTo(int position) {
        if (playService != null && playService.getMediaPlayer() != null) {
            playService.getMediaPlayer().seekTo(position);
        }
    }

    public void clearPlayList() {
        originalList = null;
        playList = null;
    }

    /** Clears the lists and the current song; all also drops the pending song and the notification. */
    public void clearAll(boolean all) {
        // Without all, a song waiting for the service still plays once it binds, and the
        // notification stays.
        clearPlayList();
        currentSong = null;
        if (all) {
            pendingSource = null;
            if (playService != null) {
                playService.stopForeground(Service.STOP_FOREGROUND_REMOVE);
                NotificationManagerCompat.from(playService).cancel(NOTIFICATION_ID);
            }
        }
    }

    /** One Song per row of uri, each row's int and text columns copied into its Bundle. */
    public List<Song> getSongs(Uri uri) {
        List<Song> songs = new ArrayList<>();
        // A null uri gives an empty list, not null.
        if (uri == null) {
            return songs;
        }
        // try-with-resources closes the cursor; a null cursor from the query just yields no songs.
        try (Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                Bundle bundle = new Bundle();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Only integer and string columns are copied, integers as 32-bit ints; float,
                    // blob and null columns are left out of the Bundle.
                    if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                        bundle.putInt(cursor.getColumnName(i), cursor.getInt(i));
                    } else if (cursor.getType(i) == Cursor.FIELD_TYPE_STRING) {
                        bundle.putString(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
                songs.add(new Song(uri, bundle));
            }
        }
        return songs;
    }

    public int requestAudioFocus() {
        // AudioFocusListener is given this manager, and the result of requestAudioFocus, such as
        // AUDIOFOCUS_REQUEST_GRANTED, goes back to the caller.
        if (focusRequest == null) {
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build())
                    .setOnAudioFocusChangeListener(new AudioFocusListener(this))
                    .build();
        }
        return getContext().getSystemService(AudioManager.class).requestAudioFocus(focusRequest);
    }

    public void setSessionActive(boolean active) {
        if (mediaSession != null) {
            mediaSession.setActive(active);
        }
    }

    public void updatePlaybackState(int state) {
        if (mediaSession == null) {
            return;
        }
        int sessionState;
        // States 6 and 7 both show as stopped, -1 and -2 as error, and 0 to 3 and 8 as none.
        switch (state) {
            case 4:
                sessionState = PlaybackStateCompat.STATE_PLAYING;
                break;
            case 5:
                sessionState = PlaybackStateCompat.STATE_PAUSED;
                break;
            case 6:
            case 7:
                sessionState = PlaybackStateCompat.STATE_STOPPED;
                break;
            case -1:
            case -2:
                sessionState = PlaybackStateCompat.STATE_ERROR;
                break;
            default:
                sessionState = PlaybackStateCompat.STATE_NONE;
        }
        // Only the playing and paused states carry the service's position; every other state
        // reports 0.
        long position = (state == 4 || state == 5) && playService != null ? playService.getCurrentPosition() : 0;
        // Every state gets the same six actions at speed 1, so controllers keep offering play,
        // pause, stop and skip.
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                .setState(sessionState, position, 1f)
                .build());
    }

    /**
     * Playing keeps PlayService in the foreground with the notification; any later state leaves
     * the notification as it is built for that state, no longer tied to the service.
     */
    private void updateNotification(int state) {
        // States 0 to 3, reset through prepared, leave the notification alone; -1, -2 and 4 upward
        // rebuild it when the service, builder and song are all present.
        if (playService == null || notificationBuilder == null || currentSong == null || (state >= 0 && state < 4)) {
            return;
        }
        NotificationCompat.Builder builder = notificationBuilder.buildNotification(playService, this, state, currentSong);
        if (builder == null) {
            return;
        }
        Notification notification = builder.build();
        if (state == 4) {
            playService.startForeground(NOTIFICATION_ID, notification);
        } else {
            // DETACH leaves the notification showing, and notify then replaces it under the same
            // id with the content built for this state.
            playService.stopForeground(Service.STOP_FOREGROUND_DETACH);
            NotificationManagerCompat.from(playService).notify(NOTIFICATION_ID, notification);
        }
    }
}
