// Stand-in for the device media player's playback speed, which Robolectric's ShadowMediaPlayer
// lacks: the player keeps the PlaybackParams it is given and, as a device does, a positive speed
// set on a prepared, paused or completed player starts it. Named in the @Config(shadows) of the
// launcher and of the tests that need it.
package host

import android.media.MediaPlayer
import android.media.PlaybackParams
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer

@Implements(MediaPlayer::class)
class PlayerSpeed : ShadowMediaPlayer() {
    private var params = PlaybackParams().setSpeed(1f)

    @Implementation
    protected fun getPlaybackParams(): PlaybackParams = params

    @Implementation
    protected fun setPlaybackParams(params: PlaybackParams) {
        this.params = params
        if (params.speed > 0 && state in setOf(State.PREPARED, State.PAUSED, State.PLAYBACK_COMPLETED)) start()
    }
}
