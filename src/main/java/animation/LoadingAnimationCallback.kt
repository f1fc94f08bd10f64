package animation

import android.graphics.drawable.Animatable2
import com.solmevia.skydesign.button.SkyLoadingSwitch

/**
 * Callback for the loading thumb of the SkyLoadingSwitch shell.
 */
class LoadingAnimationCallback(val loadingSwitch: SkyLoadingSwitch) : Animatable2.AnimationCallback()
