// Stand-in for the device's media session service, which Robolectric lacks: the metadata a media
// session publishes reaches the controllers made from its token (the media notification reads it
// there). Named in the @Config(shadows) of the launcher and of the tests that need it.
package host

import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaController

object MediaSessionService {
    private val published = mutableMapOf<MediaSession.Token, MediaMetadata?>()

    @Implements(MediaSession::class)
    class Session {
        @RealObject
        private lateinit var session: MediaSession

        @Implementation
        protected fun setMetadata(metadata: MediaMetadata?) {
            published[session.sessionToken] = metadata
        }
    }

    @Implements(MediaController::class)
    class Controller : ShadowMediaController() {
        @RealObject
        private lateinit var controller: MediaController

        @Implementation
        public override fun getMetadata(): MediaMetadata? = published[controller.sessionToken] ?: super.getMetadata()
    }
}
