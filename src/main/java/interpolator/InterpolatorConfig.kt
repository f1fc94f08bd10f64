package interpolator

import android.view.animation.Interpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

// Kind 0, the only one used, is the standard ease in and out for showing and resizing.
class InterpolatorConfig(kind: Int) : Interpolator by FastOutSlowInInterpolator()
