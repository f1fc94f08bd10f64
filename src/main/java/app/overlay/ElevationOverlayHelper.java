/*
 * Tints a color by elevation using Material theme attributes: the constructor reads the overlay
 * switch, the overlay, accent and surface colors and the display density once. compositeOverlay
 * then blends the overlay color over the opaque surface color by a fraction that grows
 * logarithmically with elevation, optionally adding a faint accent layer.
 */
package app.overlay;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import com.solmevia.musicplayer.R;

public final class ElevationOverlayHelper {
    public static final int DEFAULT_ACCENT_ALPHA;
    public final int accentColor;
    public final boolean enabled;
    public final float displayDensity;
    public final int overlayColor;
    public final int surfaceColor;

    static {
        // 2.0 × 2.55 = 5.1 rounds to 5, the alpha given to the accent layer.
        DEFAULT_ACCENT_ALPHA = (int) Math.round(2.0d * 2.55d);
    }

    public ElevationOverlayHelper(Context context) {
        TypedValue enabledValue = MaterialAttributes.resolve(context, R.attr.elevationOverlayEnabled);
        // Enabled only when the attribute resolves to a boolean with nonzero data; an unresolved
        // attribute leaves it off.
        this.enabled = enabledValue != null && enabledValue.type == TypedValue.TYPE_INT_BOOLEAN && enabledValue.data != 0;
        this.overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        this.accentColor = MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
        this.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        this.displayDensity = context.getResources().getDisplayMetrics().density;
    }

    // Tints the surface color by an amount that grows with the elevation.
    public final int compositeOverlay(int color, float elevation) {
        int overlay;
        // Only colors whose opaque form equals the surface color are tinted; others return
        // unchanged.
        if (!this.enabled || ColorUtils.setAlphaComponent(color, 255) != this.surfaceColor) {
            return color;
        }
        float density = this.displayDensity;
        float fraction = 0.0f;
        if (!(density <= 0.0f) && !(elevation <= 0.0f)) {
            // For density 2 and elevation 2, log1p(1) ≈ 0.693 gives (4.5 × 0.693 + 2) / 100 ≈
            // 0.051; the fraction stays 0 for nonpositive inputs and never exceeds 1.
            fraction = Math.min((((4.5f * ((float) Math.log1p(elevation / density))) + 2.0f) / 100.0f) * 1.0f, 1.0f);
        }
        int alpha = Color.alpha(color);
        int blended = MaterialColors.layer(ColorUtils.setAlphaComponent(color, 255), this.overlayColor, fraction);
        if (fraction > 0.0f && (overlay = this.accentColor) != 0) {
            blended = ColorUtils.compositeColors(ColorUtils.setAlphaComponent(overlay, DEFAULT_ACCENT_ALPHA), blended);
        }
        // The input's original alpha is put back after blending the opaque color.
        return ColorUtils.setAlphaComponent(blended, alpha);
    }
}
