package interpolator

import android.view.animation.Interpolator
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

// Kind 0 eases in (hiding), 1 eases out (pressing, shifting up), any other eases in and out (releasing, scrolling).
class ScrollerConfig(kind: Int) : Interpolator by when (kind) {
    0 -> FastOutLinearInInterpolator()
    1 -> LinearOutSlowInInterpolator()
    else -> FastOutSlowInInterpolator()
}
