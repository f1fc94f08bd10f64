package interpolator

import android.view.animation.Interpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

// Kind 1 fades fast and then slowly (a release that lingers), any other eases in and out.
class FadeInterpolator(kind: Int) : Interpolator by if (kind == 1) LinearOutSlowInInterpolator() else FastOutSlowInInterpolator()
