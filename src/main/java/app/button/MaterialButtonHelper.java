/*
 * Builds a MaterialButton's background as a RippleDrawable with a white shape mask, whose content
 * is an InsetDrawable around two stacked MaterialShapeDrawables. updateBackground reads the public
 * style fields (insets, stroke, tint, ripple colour, elevation), so set them before it runs. The
 * getters walk that exact layer layout, and the update methods push new shape or stroke values
 * into the existing layers without rebuilding.
 */
package app.button;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;
import com.solmevia.musicplayer.R;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.Shapeable;
import com.google.android.material.shape.ShapeAppearanceModel;

import androidx.core.view.ViewCompat;

import androidx.core.graphics.drawable.DrawableCompat;

public final class MaterialButtonHelper {

    public final MaterialButton button;

    public ShapeAppearanceModel shapeAppearanceModel;

    public int insetTop;
    public int insetLeft;
    public int insetRight;
    public int insetBottom;

    public int strokeWidth;
    public int cornerRadius;
    public int elevation;

    public ColorStateList backgroundTintList;
    public PorterDuff.Mode tintMode;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;

    public boolean checked;

    /**
     * When true, the lower layer's stroke uses the theme's colorSurface instead of transparent.
     */
    public boolean useSurfaceColor = false;

    /**
     * While false, updateInsets rebuilds the background so new insets take effect; once true, only
     * padding is shifted.
     */
    public boolean isInitialized = false;

    /**
     * Set by updateBackground; while null every getter returns null and the update methods change
     * no drawable.
     */
    public RippleDrawable rippleDrawable;
    public MaterialShapeDrawable maskDrawable;

    public boolean isUpdating = false;

    public MaterialButtonHelper(MaterialButton button, ShapeAppearanceModel shapeAppearanceModel) {
        this.button = button;
        this.shapeAppearanceModel = shapeAppearanceModel;
    }

    /**
     * For the two-layer ripple from updateBackground (content at 0, mask at 1) this returns the
     * mask; a third layer, if present, wins. Fewer than two layers gives null.
     */
    public final Shapeable getStrokeDrawable() {
        if (rippleDrawable == null || rippleDrawable.getNumberOfLayers() <= 1) {
            return null;
        }
        if (rippleDrawable.getNumberOfLayers() > 2) {
            return (Shapeable) rippleDrawable.getDrawable(2);
        }
        return (Shapeable) rippleDrawable.getDrawable(1);
    }

    /**
     * Reaches through layer 0's InsetDrawable into its LayerDrawable: false gives index 1, the
     * tinted and stroked shape; true gives index 0, the transparent one. The casts assume
     * updateBackground's layout.
     */
    public final MaterialShapeDrawable getShapeDrawable(boolean forToggleable) {
        if (rippleDrawable == null || rippleDrawable.getNumberOfLayers() <= 0) {
            return null;
        }
        return (MaterialShapeDrawable)
                ((LayerDrawable) ((InsetDrawable) rippleDrawable.getDrawable(0)).getDrawable())
                        .getDrawable(!forToggleable ? 1 : 0);
    }

    /**
     * Update shape appearance of the shape drawables and the stroke drawable.
     *
     * @param shapeAppearanceModel shape appearance model to update to.
     */
    public final void updateShapeAppearance(ShapeAppearanceModel shapeAppearanceModel) {
        // Stored first so a later updateBackground also uses the new model.
        this.shapeAppearanceModel = shapeAppearanceModel;
        if (getShapeDrawable(false) != null) {
            getShapeDrawable(false).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (getShapeDrawable(true) != null) {
            getShapeDrawable(true).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (getStrokeDrawable() != null) {
            getStrokeDrawable().setShapeAppearanceModel(shapeAppearanceModel);
        }
    }

    /**
     * Sets the top and bottom insets and shifts the button's padding by the change.
     */
    public final void updateInsets(int top, int bottom) {
        // Read before updateBackground, since setting a new background can change the view's
        // padding.
        int paddingStart = ViewCompat.getPaddingStart(button);
        int paddingTop = button.getPaddingTop();
        int paddingEnd = ViewCompat.getPaddingEnd(button);
        int paddingBottom = button.getPaddingBottom();
        int oldTop = insetTop;
        int oldBottom = insetBottom;

        insetBottom = bottom;
        insetTop = top;

        if (!isInitialized) {
            updateBackground();
        }

        // Padding moves by the inset change: top padding 10 with insetTop going from 4 to 6
        // becomes 12.
        ViewCompat.setPaddingRelative(button,
                paddingStart,
                paddingTop + top - oldTop,
                paddingEnd,
                paddingBottom + bottom - oldBottom);
    }

    public final void updateBackground() {
        MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
        materialShapeDrawable.initializeElevationOverlay(button.getContext());
        DrawableCompat.setTintList(materialShapeDrawable, backgroundTintList);
        if (tintMode != null) {
            DrawableCompat.setTintMode(materialShapeDrawable, tintMode);
        }
        // The stroke color updates the drawable's state only when the color reference changes.
        materialShapeDrawable.setStroke(strokeWidth, strokeColor);

        MaterialShapeDrawable backgroundDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
        // Transparent fill, so only this lower layer's stroke shows beneath the tinted layer.
        backgroundDrawable.setTint(Color.TRANSPARENT);

        final int backgroundColor = useSurfaceColor ? MaterialColors.getColor(button, R.attr.colorSurface) : Color.TRANSPARENT;
        backgroundDrawable.setStroke(strokeWidth, ColorStateList.valueOf(backgroundColor));

        // Mask for the ripple
        maskDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
        // An opaque white mask confines the ripple to the shape.
        DrawableCompat.setTint(maskDrawable, Color.WHITE);

        // A null ripple colour becomes transparent, so presses show no ripple.
        ColorStateList rippleColorList = rippleColor == null ? ColorStateList.valueOf(Color.TRANSPARENT) : rippleColor;
        InsetDrawable insetDrawable = new InsetDrawable(
                new LayerDrawable(new Drawable[]{backgroundDrawable, materialShapeDrawable}),
                insetLeft,
                insetTop,
                insetRight,
                insetBottom);

        rippleDrawable = new RippleDrawable(
                rippleColorList,
                insetDrawable,
                maskDrawable);

        button.setBackground(rippleDrawable);

        // Runs after setBackground because getShapeDrawable reads rippleDrawable; elevation goes
        // to the tinted layer.
        final MaterialShapeDrawable toggleDrawable = getShapeDrawable(false);
        if (toggleDrawable != null) {
            toggleDrawable.setElevation(elevation);
        }
    }

    /**
     * Re-applies strokeWidth and strokeColor to the existing layers; the lower layer is restroked
     * only if the tinted one exists.
     */
    public final void updateStrokeColors() {
        MaterialShapeDrawable untoggledDrawable = getShapeDrawable(false);
        MaterialShapeDrawable toggledDrawable = getShapeDrawable(true);
        if (untoggledDrawable != null) {
            untoggledDrawable.setStroke(strokeWidth, strokeColor);

            if (toggledDrawable != null) {
                final int backgroundColor = useSurfaceColor ? MaterialColors.getColor(button, R.attr.colorSurface)
                        : Color.TRANSPARENT;
                toggledDrawable.setStroke(strokeWidth, ColorStateList.valueOf(backgroundColor));
            }
        }
    }

}
